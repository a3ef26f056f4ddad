/*
 * Passes the ViewItem's enabled value to applyEnabled for the username_wrapper TextInputLayout,
 * and reads no text or colour from the item.
 */
package valnorel;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.hayo.android.app.R;

public class UsernameRenderer implements ScreenElementStyler {

  @Override
  public String getId() {
    return "username";
  }

  @Override
  public void render(View view, ViewItem option) {
    TextInputLayout username = view.findViewById(R.id.username_wrapper);
    applyEnabled(username, option.getEnabled());
  }

}
