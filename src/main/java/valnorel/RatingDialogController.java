/*
 * Controller for a rate-this-app dialog with three custom buttons, Yes, Later and Never, whose
 * choices are written to the given SharedPreferences editor. Yes opens the store listing and, like
 * Never, sets the dontshowagain and alreadyrated flags and marks the user as opted out. Later
 * records a laterPressed flag with the current time. Every click commits and then closes the
 * dialog, and onDismiss records a later choice again unless the user opted out.
 */
package valnorel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

public class RatingDialogController extends BaseDialogController implements View.OnClickListener {

    /**
     * Read once when the class loads, from the app instance's context.
     */
    private static final String packageName = ValnorelApp.getInstance().getApplicationContext().getPackageName();

    private long laterTimestamp = 0;
    private boolean userOptedOut;
    private SharedPreferences.Editor prefsEditor;

    public RatingDialogController( Context context, SharedPreferences.Editor prefsEditor ) {
        super();
        getDialogData().setTitle( context.getString( R.string.leave_recomendation ) );
        this.prefsEditor = prefsEditor;
        FRAGMENT_TAG = "WouldYouLikeToRateDialogFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.rating_check_buttons;
    }

    @Override
    public void onContentViewCreated( View view ) {
        Context context = view.getContext();
        // The three custom buttons replace the generic button panel, and the title may wrap onto
        // several lines.
        view.findViewById( androidx.preference.R.id.buttonPanel ).setVisibility( View.GONE );
        TextView titleTextView = ( TextView ) view.findViewById( androidx.preference.R.id.alertTitle );
        titleTextView.setSingleLine( false );

        TextView yesButton = ( TextView ) view.findViewById( R.id.rating_button_yes );
        TextView yesButNoButton = ( TextView ) view.findViewById( R.id.rating_button_yes_but_no );
        TextView noButton = ( TextView ) view.findViewById( R.id.rating_button_no );
        yesButton.setText( context.getString( R.string.yes ) );
        yesButNoButton.setText( context.getString( R.string.later ) );
        noButton.setText( context.getString( R.string.never ) );
        yesButton.setOnClickListener( this );
        yesButNoButton.setOnClickListener( this );
        noButton.setOnClickListener( this );
    }

    @Override
    public void onDismiss() {
        // Unless the user opted out, any dismissal counts as a later choice. This includes one
        // after tapping Later at time T, where the timestamp is then written again with the
        // dismissal time, which is T or later. Opting out only takes effect when an editor was
        // given, since userOptedOut is set inside that check.
        laterTimestamp = System.currentTimeMillis();
        if ( prefsEditor != null && !userOptedOut ) {
            prefsEditor.putBoolean( "laterPressed", true );
            prefsEditor.putLong( "timelaterinitalized", laterTimestamp );
            prefsEditor.commit();
        }
    }

    @Override
    public void onClick( View v ) {
        final AppCompatActivity activity = AccountUtils.getAppCompatActivity( v.getContext() );

        switch ( v.getId() ) {
        case R.id.rating_button_yes:
            // With no activity the store is not opened, but the flags below are still written.
            if ( activity != null ) {
                try {
                    // Tries the store app first. If nothing handles that URI, the web store URL is
                    // passed to startActivitySafely with a message id.
                    activity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + packageName ) ) );
                } catch ( ActivityNotFoundException e ) {
                    AccountUtils.startActivitySafely( activity,
                            new Intent( Intent.ACTION_VIEW, Uri.parse( "http://play.google.com/store/apps/details?id=" + packageName ) ),
                            R.string.no_activity_to_handle_msg );
                }
            }

            if ( prefsEditor != null ) {
                prefsEditor.putBoolean( "dontshowagain", true );
                prefsEditor.putBoolean( "alreadyrated", true );
                userOptedOut = true;
                prefsEditor.commit();
            }
            break;
        case R.id.rating_button_yes_but_no:
            laterTimestamp = System.currentTimeMillis();
            if ( prefsEditor != null ) {
                prefsEditor.putBoolean( "laterPressed", true );
                // Not committed here; the commit after the switch writes it.
                prefsEditor.putLong( "timelaterinitalized", laterTimestamp );
            }
            break;
        case R.id.rating_button_no:
            if ( prefsEditor != null ) {
                prefsEditor.putBoolean( "dontshowagain", true );
                prefsEditor.putBoolean( "alreadyrated", true );
                userOptedOut = true;
            }
            break;
        }

        if ( prefsEditor != null ) {
            prefsEditor.commit();
        }

        // Closing through the fragment dismisses the dialog, which leads to onDismiss above.
        if ( activity != null ) {
            dismissFragment( activity.getSupportFragmentManager() );
        }
    }
}
