/*
 * Copies the login screen's current input into a LoginInfo. It stores the username and password
 * with surrounding whitespace trimmed, the hint text of each field's wrapper, and the
 * save-credentials checkbox state.
 */
package valnorel;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hayo.android.app.R;
import com.valnorel.android.widget.TextInputLayoutHelper;

public class LoginFormReader
{
    public void readForm(LoginInfo loginInfo, View rootView)
    {
        EditText usernameField = rootView.findViewById(R.id.username);
        EditText passwordField = rootView.findViewById(R.id.password);
        TextInputLayoutHelper passwordFieldWrapper = rootView.findViewById(R.id.password_wrapper);
        TextInputLayoutHelper usernameFieldWrapper = rootView.findViewById(R.id.username_wrapper);
        CheckBox saveCheckBox = rootView.findViewById(R.id.save_credentials);

        // A field absent from the inflated layout leaves its LoginInfo values untouched. Either
        // variant of the login layout can therefore be read.
        if(usernameField != null)
        {
            loginInfo.setUsernameHint(usernameFieldWrapper.getHint().toString());
            // trim() turns an all-whitespace entry into an empty string, which LoginValidator then
            // reports as missing.
            loginInfo.setUsername(usernameField.getEditableText().toString().trim());
        }
        if(passwordField != null)
        {
            loginInfo.setPasswordHint(passwordFieldWrapper.getHint().toString());
            loginInfo.setPassword(passwordField.getEditableText().toString().trim());
        }
        if(saveCheckBox != null)
        {
            // Without the checkbox, saveCredentials keeps its previous value, false on a new
            // LoginInfo.
            loginInfo.setSaveCredentials(saveCheckBox.isChecked());
        }
    }
}
