/*
 * Only passes the ViewItem's enabled value to applyEnabled for the providers_list spinner; the
 * item's text and colour fields are not read.
 */
package valnorel;

import android.view.View;
import android.widget.Spinner;

import com.hayo.android.app.R;

public class ServerListRenderer implements ScreenElementStyler {

  @Override
  public String getId() {
    return "server-list";
  }

  @Override
  public void render(View view, ViewItem option) {
    Spinner spinner = view.findViewById(R.id.providers_list);
    applyEnabled(spinner, option.getEnabled());
  }


}
