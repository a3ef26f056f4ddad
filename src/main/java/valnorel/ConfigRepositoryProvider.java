package valnorel;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * Builds the branding repository: the application and license configs at the locations the index
 * names, the index's own provisioning section, and the default account of the bundled accounts
 * XML.
 */
public class ConfigRepositoryProvider {

    private static final String ACCOUNTS = "file:///android_asset/branding/accounts.xml";

    private final Context context;
    private final ValnorelConfig2 index;
    private final OkHttpClient httpClient;

    public ConfigRepositoryProvider(Context context, ValnorelConfig2 index, OkHttpClient httpClient) {
        this.context = context;
        this.index = index;
        this.httpClient = httpClient;
    }

    public ConfigRepository getRepository() {
        ConfigLoader2<Provisioning> provisioningLoader =
                new ConfigLoader2<Provisioning>(context, Provisioning.class, null, httpClient) {
                    @Override
                    Provisioning read() {
                        return index.getProvisioning();
                    }
                };
        return new ConfigRepositoryImpl(
                new ConfigLoader2<>(context, Options.class, ACCOUNTS, httpClient),
                new ConfigLoader2<>(context, ValnorelConfig.class, index.getApplicationUri(), httpClient),
                new ConfigLoader2<>(context, ValnorelLicenseConfig.class, index.getLicenseUri(), httpClient),
                provisioningLoader);
    }

}
