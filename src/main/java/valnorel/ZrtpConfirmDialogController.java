/*
 * Controller for a non-cancelable ZRTP accept-or-reject prompt whose message is formatted with the
 * given security method. Accept and reject each dispatch a matching action carrying the stored
 * PhoneEvent through a new ActionDispatcher.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.hayo.android.app.R;

public class ZrtpConfirmDialogController extends BaseDialogController {

    private PhoneEvent phoneEvent;

    public ZrtpConfirmDialogController( PhoneEvent phoneEvent, Context context, String securityMethod ) {
        super();
        this.phoneEvent = phoneEvent;
        FRAGMENT_TAG = "ZrtpConfirmDialogFragment";
        getDialogData()
            .setMessage( context.getString( R.string.zrtp_dialog_msg, securityMethod ) )
            .setNegativeText( context.getString( R.string.zrtp_reject_button ) )
            .setPositiveText( context.getString( R.string.zrtp_accept_button ) )
            .setTitle( context.getString( R.string.zrtp_dialog_title ) );
        setCancelable( false );
    }

    @Override
    public void onPositiveClick( View view, Dialog dialog ) {
        super.onPositiveClick( view, dialog );
        // The base call dismisses the dialog before the accept action is dispatched.
        new ActionDispatcher().dispatch( new ZrtpAcceptAction( phoneEvent ) );
    }

    @Override
    public void onNegativeClick( View view, Dialog dialog ) {
        super.onNegativeClick( view, dialog );
        // The dialog closes itself after a negative click, so only the reject action is dispatched
        // here.
        new ActionDispatcher().dispatch( new ZrtpRejectAction( phoneEvent ) );
    }
}
