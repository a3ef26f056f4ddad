/*
 * Builds a ConfigLoader for a ConfigLoaderType, using the context, config services, HTTP client
 * and Configuration given to the constructor. Each create call returns a new loader.
 * COMMON_CONFIG_LOADER gets a repository built from those services and the client, plus a
 * DefaultConfigInitializer as its completion callback. Every other type gets an
 * AndroidConfigLoader.
 */
package valnorel;

import android.content.Context;

import okhttp3.OkHttpClient;

public final class ConfigLoaderFactory {

    private final AccountRepository2 configServices;
    private ConfigInitializer loadCallback = new DefaultConfigInitializer();
    private final OkHttpClient httpClient;
    private final Configuration configuration;
    private final Context context;

    public ConfigLoaderFactory(final Context context, final AccountRepository2 configServices,
                               final OkHttpClient httpClient,
                               final Configuration configuration) {
        this.context = context;
        this.configServices = configServices;
        this.httpClient = httpClient;
        this.configuration = configuration;
    }

    public ConfigLoader create(final ConfigLoaderType type) {
        ConfigLoader loader;
        // A null type throws NullPointerException here instead of reaching default.
        switch (type) {
            case COMMON_CONFIG_LOADER:
                final ConfigRepositoryProvider source = new ConfigRepositoryProvider(context,
                        configServices.getConfigService(), httpClient);
                loader = new CommonConfigLoader(configuration, context, source.getRepository(), loadCallback);
                break;
            case LOCAL_FILE_ANDROID_SPECIFIC_CONFIG_LOADER:
                loader = new AndroidConfigLoader(configuration, context);
                break;
            default:
                loader = new AndroidConfigLoader(configuration, context);
                break;
        }
        return loader;
    }

}
