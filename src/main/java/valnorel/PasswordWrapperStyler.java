package valnorel;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.hayo.android.app.R;

/**
 * Applies only the enabled state to the password field's wrapper layout; text and color settings
 * are ignored.
 */
public class PasswordWrapperStyler implements ScreenElementStyler
{
    @Override
    public void apply(View rootView, ViewItem viewData)
    {
        final TextInputLayout wrapper = (TextInputLayout) rootView.findViewById(R.id.password_wrapper);
        applyEnabled(wrapper, viewData.getEnabled());
    }

    @Override
    public String getId()
    {
        return "password";
    }
}
