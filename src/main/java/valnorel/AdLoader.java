package valnorel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.hayo.android.app.R;

/**
 * Skip-confirmation screen: "yes" closes the combo flow through the listener, "no" returns to the
 * previous fragment.
 */
public class AdLoader extends Fragment  {

    private ComboSubscriptionView closeListener;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = inflater.inflate(R.layout.combo_skip_confirmation_layout, viewGroup, false);

        AdLoader fragment = this;
        ((Button)inflate.findViewById(R.id.combo_skip_confirm_button_yes)).setOnClickListener(v -> fragment.onConfirmClicked(v));
        ((Button)inflate.findViewById(R.id.combo_skip_confirm_button_no)).setOnClickListener(v -> fragment.onCancelClicked(v));
        return inflate;
    }

    private void onConfirmClicked(View view) {
        closeDialog();
    }

    private void onCancelClicked(View view) {
        popBackStack();
    }

    private void popBackStack() {
        // getFragmentManager() is null once the fragment is detached, so the pop is skipped then.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    private void closeDialog() {
        // Without a listener, "yes" does nothing.
        if (this.closeListener != null) {
            this.closeListener.close();
        }
    }

    public void setCloseListener(ComboSubscriptionView focusEngine) {
        this.closeListener = focusEngine;
    }

    public static void show(Context context, int i, ComboSubscriptionView focusEngine) {
        AppCompatActivity activity = AccountUtils.getAppCompatActivity(context);
        if (activity != null) {
            AdLoader comboSkipConfirmationFragment = new AdLoader();
            if (focusEngine != null) {
                comboSkipConfirmationFragment.setCloseListener(focusEngine);
            }
            // Replacing container i and adding to the back stack lets "no" or Back restore the
            // previous fragment; the same slide animations run in both directions.
            activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right).replace(i, comboSkipConfirmationFragment).addToBackStack("ComboSkipConfirmationFragment").commit();
        }
    }
}
