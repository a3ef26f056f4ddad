/*
 * Builds the twelve keypad buttons in code inside the layout's grid and sends each press to a tone
 * and to the digits field. The Call button passes the trimmed text to the static call, which needs
 * no fragment instance. The ToneController lives from onCreateView until onDestroyView.
 */
package valnorel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;

import androidx.fragment.app.Fragment;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

/**
 * The dialpad: the keys enter digits with their DTMF tone, and Call places a call to the number
 * from the default account.
 */
public class DialpadFragment extends Fragment {

    /**
     * In ToneGenerator's order: TONE_DTMF_0 to TONE_DTMF_9 are 0 to 9, then * (TONE_DTMF_S) and
     * # (TONE_DTMF_P).
     */
    private static final String TONES = "0123456789*#";
    /**
     * The order in which buttons fill the grid, row by row; each key's tone is its index in TONES,
     * so '0', the eleventh button here, plays index 0, and '*' plays index 10.
     */
    private static final String KEYS = "123456789*0#";

    private EditText digits;
    private ToneController toneController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialpad_fragment, container, false);
        digits = view.findViewById(R.id.dialpad_digits);
        GridLayout keys = view.findViewById(R.id.dialpad_keys);
        for (char key : KEYS.toCharArray()) {
            Button button = new Button(inflater.getContext());
            button.setText(String.valueOf(key));
            button.setOnClickListener(v -> onKey(key));
            // Undefined row and column let the grid place the buttons in order; a column weight of
            // 1 with width 0 makes the columns share the width equally.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            keys.addView(button, params);
        }
        view.findViewById(R.id.dialpad_dial).setOnClickListener(v -> dial());
        toneController = new ToneController(inflater.getContext());
        return view;
    }

    @Override
    public void onDestroyView() {
        // Released with the view; onCreateView makes a new one.
        toneController.release();
        super.onDestroyView();
    }

    private void onKey(char key) {
        toneController.playShortTone(TONES.indexOf(key));
        digits.append(String.valueOf(key));
    }

    private void dial() {
        // The field is cleared only when the call was placed, so a refused number stays for
        // editing.
        if (call(digits.getText().toString().trim())) {
            digits.setText("");
        }
    }

    /**
     * Calls number from the default account; false when it refuses (no number, no account, or
     * PhoneUtils.canDial says no).
     */
    public static boolean call(String number) {
        // An empty number, which includes a blank one once dial has trimmed it, is refused before
        // any account lookup.
        if (number.isEmpty() || !PhoneUtils.canDial(true)) {
            return false;
        }
        Account4 account = AccountRegistry.getInstance().getDefaultAccount();
        if (account == null) {
            ToastHelper.show(R.string.toast_no_account_to_dial);
            return false;
        }
        // makeCall takes the settings store's user id, so the account id is mapped to it first.
        int userId = ValnorelApp.getInstance().settingsStore.getUserIdByAccountId(account.getAccountId());
        EventManager.getInstance().makeCall(userId, number);
        return true;
    }
}
