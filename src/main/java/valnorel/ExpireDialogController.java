/*
 * Controller for a non-cancelable notice that this build has expired, built from its own layout
 * with the generic title, message and button panels hidden. One button just closes the dialog; the
 * other opens a store page when some app can handle it. Both then close the dialog and, when
 * exitOnDismiss is set, quit the app through PhoneUtils.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

public class ExpireDialogController extends BaseDialogController {

    private boolean exitOnDismiss;

    public ExpireDialogController( boolean exitOnDismiss ) {
        super();
        this.exitOnDismiss = exitOnDismiss;
        FRAGMENT_TAG = "ValnorelExpireDialogFragment";
        // With cancel turned off, back presses do not close the dialog, so the two buttons are the
        // way out.
        setCancelable( false );
    }

    @Override
    public int getLayoutId() {
        // Overrides the layoutId field, so setLayoutId has no effect on this controller.
        return R.layout.valnorel_expire_dialog;
    }

    @Override
    public void onContentViewCreated( View view ) {
        final Context context = view.getContext();
        AppCompatActivity activity = AccountUtils.getAppCompatActivity( view.getContext() );

        // Without an AppCompatActivity the buttons get no listeners and the generic panels stay as
        // built.
        if ( activity == null ) {
            return;
        }

        final FragmentManager fragmentManager = activity.getSupportFragmentManager();

        TextView messageTextView = ( TextView ) view.findViewById( R.id.valnorel_expire_msg );
        // The message string takes the formatted build date as its format argument.
        messageTextView.setText( context.getString( R.string.limited_version_expired_msg, PhoneUtils.getFormattedBuildDate() ) );

        ( ( Button ) view.findViewById( R.id.valnorel_expire_dilaog_button ) ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                dismissFragment( fragmentManager );
                if ( exitOnDismiss ) {
                    PhoneUtils.quitValnorel();
                }
            }
        } );

        ( ( Button ) view.findViewById( R.id.valnorel_expire_get_stable_version ) ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                Intent intent = new Intent( Intent.ACTION_VIEW );
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                intent.setData( Uri.parse( "market://details?id=com.example.android.app" ) );
                // Checks that some activity resolves the intent before starting it; otherwise a
                // toast is shown, and the dialog closes either way.
                if ( intent.resolveActivity( ValnorelApp.getContext().getPackageManager() ) != null ) {
                    context.startActivity( intent );
                } else {
                    ToastHelper.showToast( context, R.string.can_not_access_google_play_store );
                }

                dismissFragment( fragmentManager );
                if ( exitOnDismiss ) {
                    PhoneUtils.quitValnorel();
                }
            }
        } );

        view.findViewById( R.id.titlePanel ).setVisibility( View.GONE );
        view.findViewById( R.id.messagePanel ).setVisibility( View.GONE );
        view.findViewById( androidx.preference.R.id.buttonPanel ).setVisibility( View.GONE );
    }
}
