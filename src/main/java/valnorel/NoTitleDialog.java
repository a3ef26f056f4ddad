/*
 * Message dialog that takes the title view out of the inflated layout after the base class has
 * built it.
 */
package valnorel;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media.R;

/**
 * Message dialog with no title.
 */
public class NoTitleDialog extends MessageDialog {


    public NoTitleDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        // Must run first: the title view exists only once the base onCreate has set the content
        // layout.
        super.onCreate(savedInstance);

        TextView title = findViewById(R.id.title);
        ViewGroup parent = (ViewGroup) title.getParent();
        parent.removeView(title);
    }
}
