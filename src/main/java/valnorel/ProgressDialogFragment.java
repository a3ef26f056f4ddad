/*
 * Platform DialogFragment showing a spinner ProgressDialog whose content is replaced by the
 * progress_loading layout with a wait text.
 */
package valnorel;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hayo.android.app.R;

public class ProgressDialogFragment extends DialogFragment {

    private String text;

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        ProgressDialog dialog = new ProgressDialog( getActivity() );
        dialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        dialog.show();

        View view = View.inflate( getActivity(), R.layout.progress_loading, null );
        TextView screenWaitText = ( TextView ) view.findViewById( R.id.screen_wait_text );
        // setText must be called before the dialog is created; otherwise the default loading
        // string is used and kept in the field.
        if ( text == null ) {
            text = getString( R.string.dialog_loading );
        }
        screenWaitText.setText( text );
        dialog.setContentView( view );

        return dialog;
    }

    public void setText( String text ) {
        this.text = text;
    }
}
