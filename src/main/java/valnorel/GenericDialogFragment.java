/*
 * DialogFragment that builds a GenericCustomDialog from a DialogController and keeps the
 * controller in a helper fragment tagged saveInstanceFragmentTag, so it can be read back when the
 * fragment is recreated. onCreateDialog first finds or adds that helper and stores the current
 * controller unless this is a restart. It then reads the controller back from the helper and
 * builds the dialog, or a plain error alert if no controller comes back. Log lines only run while
 * StateChecks.isActiveState() is true.
 */
package valnorel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.hayo.android.app.R;

public class GenericDialogFragment extends DialogFragment {

    private DialogController controller;
    private DialogStateFragment helperFragment;
    /**
     * Set by BaseDialogController.showDialog before show and applied to the dialog in
     * initializeDialog.
     */
    private boolean canceledOnTouchOutside = false;

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        if ( StateChecks.isActiveState() ) {
            Logger.logDebug( "GenericDialogFragment", "onCreateDialog, savedInstanceState != null " + ( savedInstanceState != null ) );
        }
        createHelperFragment( savedInstanceState != null );
        return initializeDialog();
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
        if ( StateChecks.isActiveState() ) {
            Logger.logDebug( "GenericDialogFragment", "onSaveInstanceState" );
        }

        if ( controller != null && StateChecks.isActiveState() ) {
            Logger.logDebug( "GenericDialogFragment", "onSaveInstanceState, controller class= " + controller.getClass().getCanonicalName() );
        }
        // Stores the controller held since initializeDialog in the helper on each save.
        helperFragment.saveController( controller );
    }

    public void setController( DialogController controller ) {
        if ( StateChecks.isActiveState() ) {
            Logger.logDebug( "GenericDialogFragment", "setController= " + ( controller != null ) );
        }

        if ( controller != null && StateChecks.isActiveState() ) {
            Logger.logDebug( "GenericDialogFragment", "setController, class= " + controller.getClass().getCanonicalName() );
        }

        this.controller = controller;
    }

    private void createHelperFragment( boolean restartOfFragment ) {
        if ( StateChecks.isActiveState() ) {
            Logger.logDebug( "GenericDialogFragment", "createHelperFragment(boolean restartOfFragment)= " + restartOfFragment );
        }
        // The helper is looked up under a fixed tag, so one helper is shared by every
        // GenericDialogFragment on this manager.
        FragmentManager fm = getFragmentManager();
        helperFragment =
                ( DialogStateFragment ) fm.findFragmentByTag( "saveInstanceFragmentTag" );

        if ( helperFragment == null ) {
            if ( StateChecks.isActiveState() ) {
                Logger.logDebug( "GenericDialogFragment", "createHelperFragment(), saveStateFragment == null " );
            }

            helperFragment = new DialogStateFragment();
            // The add is committed asynchronously, yet the controller is stored on the instance at
            // once, so initializeDialog can read it in this same call.
            fm.beginTransaction().add( helperFragment, "saveInstanceFragmentTag" ).commit();
            helperFragment.saveController( controller );
        }

        // When savedInstanceState exists, the helper's stored controller is kept, since this
        // fragment's own field may never have been set. On a first show, the controller from
        // setController replaces whatever the helper held.
        if ( !restartOfFragment ) {
            if ( StateChecks.isActiveState() ) {
                Logger.logDebug( "GenericDialogFragment", "createHelperFragment(), (!restartOfFragment), controller= " + controller );
            }

            helperFragment.saveController( controller );
        }
    }

    private Dialog initializeDialog() {
        if ( StateChecks.isActiveState() ) {
            Logger.logDebug( "GenericDialogFragment", "initializeDialog()" );
        }

        controller = ( DialogController ) helperFragment.getData();
        if ( controller == null ) {
            return createErrorDialog();
        }

        GenericCustomDialog dialog = controller.createDialog( getActivity() );
        dialog.setController( controller );
        dialog.setCanceledOnTouchOutside( canceledOnTouchOutside );
        // The controller must also implement DialogActionListener, as BaseDialogController does,
        // or this cast throws.
        dialog.addListener( ( GenericCustomDialog.DialogActionListener ) controller );

        // The activity is added as a second listener only when the data asks for it and the
        // activity implements the interface.
        if ( controller.getDialogData().isListenToActivity() && getActivity() instanceof GenericCustomDialog.DialogActionListener ) {
            dialog.addListener( ( GenericCustomDialog.DialogActionListener ) getActivity() );
        }

        return dialog;
    }

    private Dialog createErrorDialog() {
        if ( StateChecks.isActiveState() ) {
            Logger.logDebug( "GenericDialogFragment", "getErrorDialog()" );
        }

        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
        builder.setMessage( R.string.dialog_error_message )
                .setPositiveButton( R.string.ok, new DialogInterface.OnClickListener() {
                    // Empty handler; the alert closes on its own when OK is tapped.
                    public void onClick( DialogInterface dialog, int id ) {
                    }
                } );
        return builder.create();
    }

    public void setCanceledOnTouchOutside( boolean canceledOnTouchOutside ) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }
}
