/*
 * Built by AppComponentBuilder around one application. inject first gives the DaggerApplication an
 * android injector, then reads the configuration from Config. It also builds an account repository
 * and a config loader factory, which share a new OkHttpClient and that configuration.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import java.util.Collections;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import okhttp3.OkHttpClient;

/**
 * The application's injector, written by hand: fills ValnorelApp's @Inject fields and the
 * (empty) dispatching injector that DaggerApplication requires.
 */
public final class AppComponent implements AndroidInjector<ValnorelApp> {

    private final ValnorelApp application;

    AppComponent(ValnorelApp application) {
        this.application = application;
    }

    @Override
    public void inject(ValnorelApp app) {
        // This runs before the app's own fields are set. Both factory maps are empty, so the
        // dispatching injector has no injector for any class.
        DaggerApplication_MembersInjector.injectAndroidInjector(app,
                DispatchingAndroidInjector_Factory.newInstance(Collections.emptyMap(), Collections.emptyMap()));
        Configuration configuration = Config.getConfiguration();
        AccountRepository2 accountRepository = new AccountRepository2(application);
        app.configuration = configuration;
        app.accountRepository = accountRepository;
        // The repository and loader factory are built on the constructor's application, while the
        // fields are set on the app argument.
        app.configLoaders = new ConfigLoaderFactory(application, accountRepository,
                new OkHttpClient(), configuration);
    }

}
