package valnorel;

import com.valnorel.android.accounts.ProvisioningConfig;
import com.valnorel.android.accounts.ProvisioningConfig_MembersInjector;

import javax.inject.Provider;

/**
 * The injector that ValnorelApp.getAppConfig() hands out: fills the @Inject REST clients of
 * ProvisioningConfig and OemRequest through their hand-written members injectors.
 */
public final class AppConfig {

    private final ProvisioningConfig_MembersInjector provisioningConfigInjector;
    private final OemRequestInjector oemRequestInjector;

    AppConfig(Provider<ProvisioningRestApi> provisioningRestApi, Provider<RestApi> restApi) {
        provisioningConfigInjector = new ProvisioningConfig_MembersInjector(provisioningRestApi);
        oemRequestInjector = new OemRequestInjector(restApi);
    }

    public void inject(ProvisioningConfig provisioningConfig) {
        provisioningConfigInjector.injectMembers(provisioningConfig);
    }

    public void inject(OemRequest oemRequest) {
        oemRequestInjector.injectMembers(oemRequest);
    }

}
