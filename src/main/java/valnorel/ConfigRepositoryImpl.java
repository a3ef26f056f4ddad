package valnorel;

import androidx.lifecycle.LiveData;

/**
 * Pure delegation: each getter returns its loader's LiveData. Nothing is cached or combined here,
 * so every call reaches the loader.
 */
public class ConfigRepositoryImpl implements ConfigRepository {

    private ConfigLoader2<Options> drawerLoader;
    private ConfigLoader2<ValnorelConfig> accountLoader;
    private ConfigLoader2<ValnorelLicenseConfig> licenseLoader;
    private ConfigLoader2<Provisioning> provisioningLoader;

    /**
     * Each loader backs exactly one getter and is stored as given.
     */
    public ConfigRepositoryImpl(ConfigLoader2<Options> drawerLoader, ConfigLoader2<ValnorelConfig> accountLoader, ConfigLoader2<ValnorelLicenseConfig> licenseLoader, ConfigLoader2<Provisioning> provisioningLoader) {
        this.drawerLoader = drawerLoader;
        this.accountLoader = accountLoader;
        this.licenseLoader = licenseLoader;
        this.provisioningLoader = provisioningLoader;
    }


    @Override
    public LiveData<ValnorelConfig> getAccountConfig() {
        return accountLoader.getConfigXml();
    }

    @Override
    public LiveData<ValnorelLicenseConfig> getLicenseConfig() {
        return licenseLoader.getConfigXml();
    }

    @Override
    public LiveData<Options> getDrawerConfig() {
        return drawerLoader.getConfigXml();
    }

    @Override
    public LiveData<Provisioning> getProvisioning() {
        return provisioningLoader.getConfigXml();
    }
}
