/*
 * Action that removes the reprovisioning fragment from an activity if the fragment is still
 * attached and the fragment manager is not destroyed. ReprovisioningListener queues it after a
 * response is handled or a request fails.
 */
package valnorel;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;

import com.valnorel.android.phone.ValnorelApp;

public class RemoveProvisioningFragmentAction implements ActivityAction
{
    private static final boolean DBG = ValnorelApp.getAppMode() >= 1;

    @Override
    public void execute(Activity activity)
    {
        if(DBG)
        {
            Logger.log("RemoveProvisionigFragmentAction", "execute");
        }

        final FragmentManager fragmentManager = activity.getFragmentManager();
        // FragmentManager.isDestroyed() exists only from API 17 (JELLY_BEAN_MR1), so older devices
        // skip that check.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !fragmentManager.isDestroyed())
        {
            ReprovisioningFragment reprovisioningFragment = (ReprovisioningFragment) activity.getFragmentManager()
                    .findFragmentByTag(ReprovisioningFragment.TAG);
            if(reprovisioningFragment != null)
            {
                // commitAllowingStateLoss lets the removal proceed after the activity saved its
                // state, where commit() would throw IllegalStateException.
                fragmentManager.beginTransaction()
                        .remove(reprovisioningFragment).commitAllowingStateLoss();
            }
        }
    }
}
