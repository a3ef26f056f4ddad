/*
 * Base screen class. It applies the user's theme before the superclass onCreate, sets up the
 * window, and registers a receiver for the ExitIntents action that finishes the screen. The
 * receiver is unregistered in onDestroy.
 */
package valnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Every open screen closes when the app quits (PhoneUtils.quitValnorel).
     */
    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme the user chose (CustomizePreferencesFragment recreates a screen to apply it).
        ThemeUtils.setActivityTheme(this, false);
        // The theme must be set before super.onCreate so that the views created afterwards use it.
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        ViewFinder.setupWindow(window);
        registerReceiver(exitReceiver, new IntentFilter(ExitIntents.getExitAction()));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. Each screen holds its own receiver for its
        // whole lifetime.
        unregisterReceiver(exitReceiver);
        super.onDestroy();
    }

}
