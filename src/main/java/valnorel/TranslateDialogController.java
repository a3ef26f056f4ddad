/*
 * Controller for a translation invitation with a title, a message, and yes and no buttons; yes
 * closes the dialog and opens a web page from the owner activity. No tag is set, so it keeps the
 * empty default.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.hayo.android.app.R;

public class TranslateDialogController extends BaseDialogController {

    public TranslateDialogController( Context context ) {
        super();
        getDialogData()
            .setTitle( context.getString( R.string.config_label_translate ) )
            .setMessage( context.getString( R.string.translation_dialog_text ) )
            .setNegativeText( context.getString( R.string.translation_dialog_no ) )
            .setPositiveText( context.getString( R.string.translation_dialog_yes ) );
    }

    @Override
    public void onPositiveClick( View view, Dialog dialog ) {
        super.onPositiveClick( view, dialog );
        Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://translate.example" ) );
        // Needs an owner activity on the dialog to start the browser.
        dialog.getOwnerActivity().startActivity( browserIntent );
    }
}
