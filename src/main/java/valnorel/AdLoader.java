/*
 * Asks the user to confirm skipping the combo offer. "Yes" calls close on the
 * ComboSubscriptionView given to show, and "no" pops this fragment off the back stack to return to
 * the previous screen. If no close listener was supplied, "yes" does nothing.
 */
package valnorel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.hayo.android.app.R;

public class AdLoader extends Fragment  {

    /**
     * Null unless it was passed to show or set through setCloseListener.
     */
    private ComboSubscriptionView closeListener;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.combo_skip_confirmation_layout, viewGroup, false);

        view.findViewById(R.id.combo_skip_confirm_button_yes).setOnClickListener(v -> onConfirmClicked(v));
        view.findViewById(R.id.combo_skip_confirm_button_no).setOnClickListener(v -> onCancelClicked(v));
        return view;
    }

    private void onConfirmClicked(View view) {
        closeDialog();
    }

    private void onCancelClicked(View view) {
        popBackStack();
    }

    private void popBackStack() {
        // Without a fragment manager, for example once the fragment is detached, the tap is
        // ignored.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    private void closeDialog() {
        if (this.closeListener != null) {
            this.closeListener.close();
        }
    }

    public void setCloseListener(ComboSubscriptionView closeListener) {
        this.closeListener = closeListener;
    }

    public static void show(Context context, int containerId, ComboSubscriptionView closeListener) {
        AppCompatActivity activity = AccountUtils.getAppCompatActivity(context);
        // If the context yields no AppCompatActivity, nothing is shown.
        if (activity != null) {
            AdLoader comboSkipConfirmationFragment = new AdLoader();
            if (closeListener != null) {
                comboSkipConfirmationFragment.setCloseListener(closeListener);
            }
            // Replacing container containerId and adding to the back stack lets "no" or Back restore the
            // previous fragment; the same slide animations run in both directions.
            activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right).replace(containerId, comboSkipConfirmationFragment).addToBackStack("ComboSkipConfirmationFragment").commit();
        }
    }
}
