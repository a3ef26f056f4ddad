/*
 * Implements ConfigRepository by delegating each getter to one of four injected ConfigLoader2
 * instances, one per configuration type. Nothing is cached or combined here, so each call returns
 * whatever that loader's getConfigXml hands back.
 */
package valnorel;

import androidx.lifecycle.LiveData;

public class ConfigRepositoryImpl implements ConfigRepository {

    private ConfigLoader2<Options> accountsLoader;
    private ConfigLoader2<ValnorelConfig> applicationLoader;
    private ConfigLoader2<ValnorelLicenseConfig> licenseLoader;
    private ConfigLoader2<Provisioning> provisioningLoader;

    /**
     * Stores the loaders without checks, so a null loader surfaces as a NullPointerException only
     * when its matching getter is called. Argument order is accounts, application, license,
     * provisioning.
     */
    public ConfigRepositoryImpl(ConfigLoader2<Options> accountsLoader, ConfigLoader2<ValnorelConfig> applicationLoader, ConfigLoader2<ValnorelLicenseConfig> licenseLoader, ConfigLoader2<Provisioning> provisioningLoader) {
        this.accountsLoader = accountsLoader;
        this.applicationLoader = applicationLoader;
        this.licenseLoader = licenseLoader;
        this.provisioningLoader = provisioningLoader;
    }


    @Override
    public LiveData<ValnorelConfig> getApplicationConfig() {
        return applicationLoader.getConfigXml();
    }

    @Override
    public LiveData<ValnorelLicenseConfig> getLicenseConfig() {
        return licenseLoader.getConfigXml();
    }

    @Override
    public LiveData<Options> getAccountsConfig() {
        return accountsLoader.getConfigXml();
    }

    @Override
    public LiveData<Provisioning> getProvisioning() {
        return provisioningLoader.getConfigXml();
    }
}
