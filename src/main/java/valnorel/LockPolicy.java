/*
 * Decides whether a preference is shown as locked by its layout resource, so each lockable setting
 * is identified by the layout it uses rather than by its key. Each listed layout maps to one
 * feature gate or flag, and layouts not listed are never locked.
 */
package valnorel;

import androidx.preference.Preference;

import com.hayo.android.app.R;

public class LockPolicy {
    /**
     * Determines if a preference is locked (non-clickable).
     */
    public static boolean isLocked(Preference preference) {
        switch (preference.getLayoutResource()) {
            case R.layout.auto_answer_preference_title_layout:
                return !new ConfigFlag2822Gate().isEnabled();
            case R.layout.change_colors_preference_layout:
                return !FeatureFlags.isProFeatureG();
            case R.layout.enable_global_push_preference_title_layout:
                return !new PoeFeatureGate().isEnabled();
            case R.layout.enable_publish_presence_preference_title_layout:
            // Both presence layouts share one flag, as do the two QoS layouts below.
            case R.layout.enable_subscribe_presence_preference_title_layout:
                return !FeatureFlags.isProFeatureD();
            case R.layout.enable_zrtp_preference_title_layout:
                return !new ConfigFlag2803Gate().isEnabled();
            case R.layout.mwi_preference_layout:
                return !FeatureFlags.isProFeatureA();
            case R.layout.qos_dscp_media_preference_layout:
            case R.layout.qos_dscp_signaling_preference_layout:
                return !FeatureFlags.isProFeatureQ();
            case R.layout.record_all_calls_preference_title_layout:
            case R.layout.record_mp3_preference_title_layout:
                return FeatureFlags.isProFeatureM();
            // Any other layout falls through to unlocked.
            default:
                break;
        }
        return false;
    }
}
