/*
 * Declares observable access to the four configuration documents: application, license, accounts
 * and provisioning.
 */
package valnorel;

import androidx.lifecycle.LiveData;

public interface ConfigRepository {
     LiveData<ValnorelConfig> getApplicationConfig();
     LiveData<ValnorelLicenseConfig> getLicenseConfig();
     LiveData<Options> getAccountsConfig();
     LiveData<Provisioning> getProvisioning();
}
