/*
 * One startup step that works with the current activity and may fail with StartupException.
 */
package valnorel;

import android.app.Activity;

public interface StartupTask {
    void trigger(Activity activity) throws StartupException;
}
