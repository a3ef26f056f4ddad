/*
 * Styles the QR button inside a given view from a ViewItem. The text, background colour and text
 * colour are each set only when the item supplies a non-empty value. The enabled state is passed
 * to applyEnabled on every call.
 */
package valnorel;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hayo.android.app.R;

public class QrButtonRenderer implements ScreenElementStyler {

  @Override
  public String getId() {
    return "qr-button";
  }

  @Override
  public void render(View view, ViewItem option) {
    // Both lookups expect these ids inside the view; findViewById returns null when one is
    // missing, and the setters below would then throw.
    LinearLayout qrButton = view.findViewById(R.id.qr_button);
    TextView qrButtonText = view.findViewById(R.id.qr_button_text);

    if (!TextUtils.isEmpty(option.getText())) {
      qrButtonText.setText(option.getText());
    }

    if (!TextUtils.isEmpty(option.getBackgroundColor())) {
      // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a colour name, and throws
      // IllegalArgumentException for anything else, e.g. "#12345".
      qrButton.setBackgroundColor(Color.parseColor(option.getBackgroundColor()));
    }

    if (!TextUtils.isEmpty(option.getTextColor())) {
      qrButtonText.setTextColor(Color.parseColor(option.getTextColor()));
    }

    applyEnabled(qrButton, option.getEnabled());
  }

}
