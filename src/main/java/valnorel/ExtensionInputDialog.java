/*
 * Dialog for entering a voicemail extension whose positive button stays disabled, with the
 * disabled text color, until the text field holds at least one character. Each text change
 * recomputes both the enabled state and the color.
 */
package valnorel;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.hayo.android.app.R;

public class ExtensionInputDialog extends GenericCustomDialog implements TextWatcher {
    private EditText editText;
    private Button positiveButton;
    /**
     * Last color applied to the positive button, so setTextColor is only called when the color
     * changes.
     */
    private int currentTextColor;

    public ExtensionInputDialog( Context context ) {
        super( context );
    }

    @Override
    public void afterTextChanged( Editable s ) {
    }

    @Override
    public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
    }

    @Override
    public void onTextChanged( CharSequence s, int start, int before, int count ) {
        positiveButton.setEnabled( !isEmpty( editText ) );
        updatePositiveButtonColor();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        // Must run first, since the root view is only set inside the base onCreate.
        super.onCreate( savedInstanceState );
        this.editText = getRootView().findViewById( R.id.voicemail_extension_edittext );
        editText.addTextChangedListener( this );
        this.positiveButton = getRootView().findViewById( R.id.posButton );
        positiveButton.setEnabled( false );
        ModuleRegistry colorResolver = ModuleRegistry.getInstance();
        // Starts as the enabled color, so the call below sees a mismatch on the still empty field
        // and applies the disabled color.
        currentTextColor = colorResolver.getColor( R.color.dialog_buttons_text_color );
        updatePositiveButtonColor();
    }

    private void updatePositiveButtonColor() {
        ModuleRegistry colorResolver = ModuleRegistry.getInstance();
        int color;
        if ( !isEmpty( editText ) ) {
            color = colorResolver.getColor( R.color.dialog_buttons_text_color );
        } else {
            color = colorResolver.getColor( R.color.disable_button_text_color );
        }
        // For example, typing 1 switches to the enabled color, while typing a second digit finds
        // the same color and changes nothing.
        if ( currentTextColor != color ) {
            positiveButton.setTextColor( color );
            currentTextColor = color;
        }
    }

    private boolean isEmpty( EditText editText ) {
        // A missing field counts as empty.
        return editText == null || editText.getText().toString() == null ||
                editText.getText().toString().equals( "" );
    }
}
