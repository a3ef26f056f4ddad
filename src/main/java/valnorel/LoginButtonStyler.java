/*
 * Applies server-supplied settings to the login button: label, background color and text color
 * when each is non-empty, then the enabled state.
 */
package valnorel;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.hayo.android.app.R;

public class LoginButtonStyler implements ScreenElementStyler
{
    @Override
    public void apply(View rootView, ViewItem viewData)
    {
        final Button loginButton = rootView.findViewById(R.id.login_button);
        if(!TextUtils.isEmpty(viewData.getText()))
        {
            loginButton.setText(viewData.getText());
        }
        if(!TextUtils.isEmpty(viewData.getBackgroundColor()))
        {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            loginButton.setBackgroundColor(Color.parseColor(viewData.getBackgroundColor()));
        }
        if(!TextUtils.isEmpty(viewData.getTextColor()))
        {
            loginButton.setTextColor(Color.parseColor(viewData.getTextColor()));
        }
        applyEnabled(loginButton, viewData.getEnabled());
    }

    @Override
    public String getId()
    {
        // Fixed id string that ties this styler to the login view item.
        return "login";
    }
}
