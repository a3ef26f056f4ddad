/*
 * Button dialog whose body is one padded, styled TextView. The TextView is created in the
 * constructor and registered as the custom view, so setMessage can be called before the dialog is
 * shown.
 */
package valnorel;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.hayo.android.app.R;

/**
 * Uniform message dialog.
 */
public class MessageDialog extends ButtonDialog {

    private TextView textView;
    private String text;

    public MessageDialog(Context context) {
        super(context);
        init(context);
    }

    public void setMessage(String message) {
        this.textView.setText(message);
        this.text = message;
    }

    private void init(Context context) {
        Resources res = context.getResources();
        // getDimension returns pixels as a float, and the int cast truncates, so 12.7 becomes 12.
        int left = (int) res.getDimension(R.dimen.preference_dialog_text_padding_left);
        int right = (int) res.getDimension(R.dimen.preference_dialog_text_padding_right);
        int top = (int) res.getDimension(R.dimen.preference_dialog_text_padding_top);
        int bottom = (int) res.getDimension(R.dimen.preference_dialog_text_padding_bottom);

        this.textView = new TextView(context);
        textView.setPadding(left, top, right, bottom);
        textView.setTextAppearance(context, R.style.TextPreferenceDialogStyle);

        setCustomView(textView);
    }
}
