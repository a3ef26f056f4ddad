/*
 * Loads four configuration parts from a ConfigRepository as LiveData and applies each one through
 * its own applier into a shared ConfigValueSetter, counting parts down as they arrive. At zero it
 * marks the Configuration loaded and hands it to the completion callback. If the branding-config
 * resource flag is off, it skips the repository and completes at once. A missing part is logged
 * only in debug mode but still counts, so it does not hold up completion.
 */
package valnorel;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;

public class CommonConfigLoader implements ConfigLoader {

    /**
     * Computed once, when the class loads, from the app mode at that moment.
     */
    private static final boolean DBG = ValnorelApp.getAppMode() >= 1;

    /**
     * Passed to configWriter, which all four appliers share.
     */
    private final List<Integer> invalidIds = new ArrayList<>();
    /**
     * One per part; this is never reset, so load must run only once per instance.
     */
    private int pendingCount = 4;
    private final Context context;
    private final Configuration configuration;
    private final ConfigRepository configSource;
    private final ConfigInitializer loadCallback;

    private LiveData<ValnorelConfig> appConfigLiveData;
    private LiveData<Options> accountConfigLiveData;
    private LiveData<ValnorelLicenseConfig> licenseConfigLiveData;
    private LiveData<Provisioning> provisioningLiveData;
    private final ConfigValueSetter configWriter;

    CommonConfigLoader(final Configuration configuration, final Context context,
                       final ConfigRepository configSource, final ConfigInitializer loadCallback) {
        this.context = context;
        this.configSource = configSource;
        this.configuration = configuration;
        this.loadCallback = loadCallback;
        configWriter = new ConfigValueSetter(configuration, invalidIds);
    }

    @Override
    public void load() {
        if (shouldSkipBranding()) {
            notifyLoadComplete();
            return;
        }
        appConfigLiveData = configSource.getApplicationConfig();
        accountConfigLiveData = configSource.getAccountsConfig();
        licenseConfigLiveData = configSource.getLicenseConfig();
        provisioningLiveData = configSource.getProvisioning();
        // observeForever must be called on the main thread, so load must be too; these observers
        // are not removed here.
        appConfigLiveData.observeForever(this::onAppConfigLoaded);
        accountConfigLiveData.observeForever(this::onAccountConfigLoaded);
        licenseConfigLiveData.observeForever(this::onLicenseConfigLoaded);
        provisioningLiveData.observeForever(this::onProvisioningLoaded);
    }

    private void onAppConfigLoaded(ValnorelConfig appXml) {
        if (appXml != null) {
            new AppConfigApplier(appXml, configWriter, context).apply();
        } else if (DBG) {
            Logger.log("CommonConfigLoader", "AppConfigXml file is missing!");
        }
        onConfigPartLoaded();
    }

    private void onAccountConfigLoaded(Options accountsXml) {
        if (accountsXml != null) {
            // Only the first account in the list is applied.
            new AccountConfigApplier(accountsXml.getAccountList().get(0), configWriter, context).apply();
        } else if (DBG) {
            Logger.log("CommonConfigLoader", "AccountConfigXml file is missing!");
        }
        onConfigPartLoaded();
    }

    private void onLicenseConfigLoaded(ValnorelLicenseConfig licenseXml) {
        if (licenseXml != null) {
            new LicenseConfigApplier(licenseXml, configWriter, context).apply();
        } else if (DBG) {
            Logger.log("CommonConfigLoader", "LicenseConfigXml file is missing!");
        }
        onConfigPartLoaded();
    }

    private void onProvisioningLoaded(Provisioning provisioningXml) {
        if (provisioningXml != null) {
            new ProvisioningConfigApplier(provisioningXml, configWriter, context).apply();
        } else if (DBG) {
            Logger.log("CommonConfigLoader", "LicenseConfigXml file is missing!");
        }
        onConfigPartLoaded();
    }

    private boolean shouldSkipBranding() {
        return !context.getResources().getBoolean(R.bool.load_branding_config);
    }

    private void onConfigPartLoaded() {
        // With one emission from each source, the last emission brings this to exactly zero and
        // completes the load. Any further emission takes it below zero and does nothing.
        if (--pendingCount == 0) {
            notifyLoadComplete();
        }
    }

    private void notifyLoadComplete() {
        configuration.setLoaded(true);
        loadCallback.configure(configuration, context);
    }

}
