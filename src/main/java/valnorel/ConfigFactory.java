package valnorel;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Builds the AppConfig injector with its REST clients. The requests carry their full URLs, so the
 * base URL only satisfies Retrofit.
 */
public final class ConfigFactory {

    private static final ConfigFactory instance = new ConfigFactory();

    private ConfigFactory() {
    }

    public static ConfigFactory getInstance() {
        return instance;
    }

    public AppConfig createConfig() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .client(new OkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build();
        ProvisioningRestApi provisioningRestApi = retrofit.create(ProvisioningRestApi.class);
        RestApi restApi = retrofit.create(RestApi.class);
        return new AppConfig(() -> provisioningRestApi, () -> restApi);
    }

}
