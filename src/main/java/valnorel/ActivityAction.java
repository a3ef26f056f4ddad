/*
 * Contract for deferred work that runs against a given Activity.
 */
package valnorel;

import android.app.Activity;

interface ActivityAction
{
    void execute(Activity activity);
}
