/*
 * Controller for an incoming request to upgrade a call to video, with accept and reject buttons
 * that report the choice to StatusBarNotifier using the dialog's context.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.hayo.android.app.R;

public class VideoUpgradeDialogController extends BaseDialogController {

    public VideoUpgradeDialogController( Context context ) {
        super();
        getDialogData()
            .setTitle( context.getString( R.string.video_request_dialog_title ) )
            .setNegativeText( context.getString( R.string.call_request_dialog_reject ) )
            .setPositiveText( context.getString( R.string.call_request_dialog_accept ) );

        // Cancel is turned off, so back presses do not close the request; only accept or reject
        // do.
        setCancelable( false );
        FRAGMENT_TAG = "VideoUpgradeRequestDialogController";
    }

    @Override
    public void onPositiveClick( View view, Dialog dialog ) {
        super.onPositiveClick( view, dialog );
        StatusBarNotifier.getInstance().onVideoAccepted( dialog.getContext() );
    }

    @Override
    public void onNegativeClick( View view, Dialog dialog ) {
        // Rejection does not dismiss here; the dialog closes itself after notifying a negative
        // click.
        super.onNegativeClick( view, dialog );
        StatusBarNotifier.getInstance().onVideoRejected( dialog.getContext() );
    }
}
