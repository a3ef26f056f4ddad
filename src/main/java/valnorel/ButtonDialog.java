/*
 * Dialog with a title, a body area and up to two buttons, built from a shared preference dialog
 * layout. Callers set the title, custom view and buttons before the dialog is created. onCreate
 * then inflates the layout, moves the custom view into the slot of the layout's content view, and
 * binds only the buttons that were set. A button click is passed to that button's listener
 * together with this dialog.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.hayo.android.app.R;

/**
 * Dialog that can have up to two buttons.
 */
public class ButtonDialog extends Dialog {

    private ButtonProps button1;
    private ButtonProps button2;
    private View customView;

    /**
     * The layout's placeholder body is only assigned in onCreate, so removeContentView and the
     * custom view insertion work only after the layout is inflated.
     */
    private View contentView;
    private CharSequence title;

    public ButtonDialog(Context context) {
        super(context);
    }

    public ButtonDialog(Context context, CharSequence title) {
        super(context);
        this.title = title;
    }

    public void removeContentView() {
        getContentParent().removeView(contentView);
    }

    public void setButton1(ButtonProps button) {
        this.button1 = button;
    }

    /**
     * Enforces the order: calling this before setButton1 throws IllegalStateException.
     */
    public void setButton2(ButtonProps button) {
        if (button1 == null) {
            throw new IllegalStateException("Button 1 must be added first.");
        }

        this.button2 = button;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);

        setContentView(R.layout.preference_dialog);

        TextView txtTitle = findViewById(androidx.media.R.id.title);
        txtTitle.setText(title);
        txtTitle.setTextColor(ModuleRegistry.getInstance().getColor(R.color.reverse_primary_background));

        contentView = findViewById(androidx.preference.R.id.content);

        if (customView != null) {
            insertCustomView(customView);
        }

        TextView btn1 = findViewById(R.id.button_1);
        View btnDiv = findViewById(R.id.button_divider);
        TextView btn2 = findViewById(R.id.button_2);

        if (button1 != null) {
            bindButton(btn1, button1);
        }

        // The divider between the buttons is made visible only when a second button is bound.
        if (button2 != null) {
            bindButton(btn2, button2);
            btnDiv.setVisibility(View.VISIBLE);
        }
    }

    private void bindButton(TextView btn, final ButtonProps props) {
        btn.setText(props.getName());
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                props.getListener().onClick(ButtonDialog.this);
            }
        });
        btn.setVisibility(View.VISIBLE);
    }

    private void insertCustomView(View customView) {
        ViewGroup parent = getContentParent();
        // The index is read before the content view is removed, so the custom view takes its exact
        // slot; content at index 1 puts the custom view at index 1.
        int contentIndex = parent.indexOfChild(contentView);

        // A view can have only one parent, and addView throws if the child is still attached
        // elsewhere, so the view is first detached from any earlier parent.
        ViewGroup vParent = (ViewGroup)customView.getParent();
        if (vParent != null) {
            vParent.removeView(customView);
        }

        removeContentView();

        parent.addView(customView, contentIndex);
    }

    private ViewGroup getContentParent() {
        return (ViewGroup) contentView.getParent();
    }

    /**
     * Name and listener for one button; both are required, and a null for either throws
     * IllegalArgumentException.
     */
    public static class ButtonProps {
        private String name;
        private ButtonListener listener;

        public ButtonProps(String name, ButtonListener listener) {
            if (name == null || listener == null) {
                throw new IllegalArgumentException("Missing argument to create Button properties.");
            }

            this.name = name;
            this.listener = listener;
        }

        public String getName() {
            return name;
        }

        public ButtonListener getListener() {
            return listener;
        }
    }

    public interface ButtonListener {
        void onClick(Dialog d);
    }

    /**
     * Button action that only closes the dialog it was clicked in.
     */
    public static class DismissListener implements ButtonListener {
        @Override
        public void onClick(Dialog d) {
            d.dismiss();
        }
    }
}
