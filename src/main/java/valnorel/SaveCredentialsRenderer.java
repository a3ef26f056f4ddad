/*
 * Styles a save-credentials row from a ViewItem: the label text and colour, the checkbox tint, the
 * enabled state of the wrapping layout and the initial checked state. Each value is applied only
 * when the item supplies it, except the enabled state, which is passed to applyEnabled on every
 * call.
 */
package valnorel;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hayo.android.app.R;
import com.valnorel.android.util.themeframework.customviews.CustomCheckBox;

public class SaveCredentialsRenderer implements ScreenElementStyler {

  @Override
  public String getId() {
    return "save-credentials";
  }

  @Override
  public void render(View view, ViewItem option) {
    LinearLayout wrapper = view.findViewById(R.id.save_credentials_wrapper);
    TextView saveCredentialsText = view.findViewById(R.id.save_credentials_text);
    CustomCheckBox saveCredentials = view.findViewById(R.id.save_credentials);

    if (!TextUtils.isEmpty(option.getText())) {
      saveCredentialsText.setText(option.getText());
    }

    if (!TextUtils.isEmpty(option.getTextColor())) {
      saveCredentialsText.setTextColor(Color.parseColor(option.getTextColor()));
    }

    if (!TextUtils.isEmpty(option.getBackgroundColor())) {
      // The item's background colour tints the checkbox itself, not the wrapper layout.
      saveCredentials.setTintColor(Color.parseColor(option.getBackgroundColor()));
    }

    // The enabled state goes to the wrapper layout rather than to the checkbox or label directly.
    applyEnabled(wrapper, option.getEnabled());

    if (option.getDefaultValue() != null) {
      // Boolean.parseBoolean yields true only for "true" in any letter case. Any other non-null
      // value, such as "", "1" or "yes", unchecks the box, while a null default leaves the current
      // state.
      saveCredentials.setChecked(Boolean.parseBoolean(option.getDefaultValue()));
    }
  }

}
