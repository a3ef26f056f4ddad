/*
 * Tab for the call log: supplies a CallLogFragment as its page, the dial icon for its floating
 * button, and the string and drawable resources TabItem uses for the button's description, the tab
 * title and the tab icon.
 */
package valnorel;

import android.content.Context;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.hayo.android.app.R;

/**
 * Call log tab: its page lists the app's call log, and its FAB opens the dialpad.
 */
public class CallLogTabItem extends TabItem {

    public CallLogTabItem(Context context) {
        super(context);
    }

    @Override
    public Fragment createFragment() {
        // Each call builds a fresh fragment.
        return new CallLogFragment();
    }

    @Override
    public void setupFabIcon(Context context, ImageButton imageButton) {
        imageButton.setImageDrawable(getDialFabIcon(context));
    }

    @Override
    protected int getFabDescriptionRes() {
        return R.string.content_description_fab_open_dialpad;
    }

    @Override
    protected int getTabTitleRes() {
        return R.string.content_description_tab_call_log;
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_tab_call_log;
    }
}
