/*
 * Checks a LoginInfo against the provisioning form in the order server, username, password, and
 * stops at the first failure. A field check applies only when the form has that field and it is
 * enabled. Each failure shows a toast and clears the valid flag, which callers read through
 * isValid after validate.
 */
package valnorel;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.hayo.android.app.R;

public class LoginValidator
{
    /**
     * Starts true and only ever becomes false. After a failure, a second validate() checks
     * nothing.
     */
    private boolean valid = true;

    private LoginInfo loginInfo;
    private ProvisioningForm provisioningForm;
    private Context context;

    public LoginValidator(LoginInfo loginInfo, ProvisioningForm provisioningForm, Context context)
    {
        this.loginInfo = loginInfo;
        this.provisioningForm = provisioningForm;
        this.context = context;
    }

    public void validate()
    {
        checkServer();
        checkUsername();
        checkPassword();
    }

    public boolean isValid()
    {
        return valid;
    }

    private void checkPassword()
    {
        if(!valid)
        {
            return;
        }

        ViewItem passwordField = provisioningForm.getField("password");
        // An absent or disabled password field skips this check, even when the password is empty.
        if(passwordField != null && passwordField.getEnabled() && TextUtils.isEmpty(loginInfo.getPassword()))
        {
            // The field's hint is passed as the format argument, so the toast names the field as
            // labelled on screen.
            ToastHelper.showToast(context, context.getString(R.string.missing_password, loginInfo.getPasswordHint()), Toast.LENGTH_LONG);
            valid = false;
        }
    }

    private void checkServer()
    {
        if(!valid)
        {
            return;
        }

        ViewItem serverList = provisioningForm.getField("server-list");
        if(serverList != null && serverList.getEnabled() && TextUtils.isEmpty(loginInfo.getServerName()))
        {
            ToastHelper.showToastRes(context, R.string.no_server_selected_toast, Toast.LENGTH_LONG);
            valid = false;
        }

        // Runs whether or not the server field exists or is enabled. It also runs right after the
        // empty-server toast, so one call can set valid false twice.
        if(ServerPolicy.isServerBlocked(loginInfo.getServerName()))
        {
            ServerPolicy.notifyBlocked();
            valid = false;
        }
    }

    private void checkUsername()
    {
        if(!valid)
        {
            return;
        }

        ViewItem usernameField = provisioningForm.getField("username");
        if(usernameField != null && usernameField.getEnabled() && TextUtils.isEmpty(loginInfo.getUsername()))
        {
            ToastHelper.showToast(context, context.getString(R.string.missing_username, loginInfo.getUsernameHint()), Toast.LENGTH_LONG);
            valid = false;
        }
    }
}
