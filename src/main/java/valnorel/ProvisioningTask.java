package valnorel;

import android.app.Activity;

/**
 * Start-time reprovisioning: with reprovisioning enabled (1724 and the "reprovision" feature 2325)
 * and accounts stored, the provisioning URL (1904) is asked again and ReprovisioningListener
 * updates the stored accounts from the answer. Otherwise nothing happens.
 */
public class ProvisioningTask implements StartupTask {

    @Override
    public void trigger(Activity activity) {
        Configuration configuration = Config.getConfiguration();
        if (configuration.getBoolean(1724) && configuration.getBoolean(2325)
                && AccountManager3.getInstance().getAccountCount() > 0
                && activity.getFragmentManager().findFragmentByTag(ReprovisioningFragment.TAG) == null) {
            ReprovisioningFragment.start(activity, ProvisioningUtils.fillCustomParameter(configuration.getString(1904)));
        }
    }
}
