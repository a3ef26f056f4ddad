package valnorel;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;

public final class ActionBarHelper {

    private ActionBarHelper() {
    }

    /**
     * A screen's action bar: Up leads back (the screen handles android.R.id.home).
     */
    public static void setup(ActionBar actionBar, Activity activity) {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

}
