/*
 * Applies server-supplied settings to the create-account button in order: label, background color,
 * text color, then enabled state. Each empty text or color setting leaves the layout's own value
 * in place.
 */
package valnorel;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.hayo.android.app.R;

public class CreateAccountButtonStyler implements ScreenElementStyler
{
    @Override
    public void apply(View rootView, ViewItem viewData)
    {
        final Button createAccountButton = rootView.findViewById(R.id.create_account_button);
        if(!TextUtils.isEmpty(viewData.getText()))
        {
            createAccountButton.setText(viewData.getText());
        }
        if(!TextUtils.isEmpty(viewData.getBackgroundColor()))
        {
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // for a string it cannot parse.
            createAccountButton.setBackgroundColor(Color.parseColor(viewData.getBackgroundColor()));
        }
        if(!TextUtils.isEmpty(viewData.getTextColor()))
        {
            createAccountButton.setTextColor(Color.parseColor(viewData.getTextColor()));
        }
        applyEnabled(createAccountButton, viewData.getEnabled());
    }

    @Override
    public String getId()
    {
        // Fixed id string that ties this styler to the create-account view item.
        return "create-account";
    }
}
