/*
 * Default DialogController that also listens for the dialog's button clicks, holding a fragment
 * tag, layout id, DialogData and cancel flags. showDialog wraps the controller in a new
 * GenericDialogFragment shown under FRAGMENT_TAG. dismissFragment later finds that fragment by the
 * same tag, so the tag must not change between the two calls. Subclasses override the hooks to
 * fill in content and react to clicks.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.FragmentManager;

public class BaseDialogController implements DialogController, GenericCustomDialog.DialogActionListener {


    /**
     * Subclasses assign this in their constructors; if no constructor sets it, the tag stays the
     * empty string.
     */
    public String FRAGMENT_TAG = "";
    private boolean cancelable = true;
    private DialogData dialogData;
    /**
     * Zero means no custom layout is inflated into the dialog.
     */
    private int layoutId = 0;
    private boolean canceledOnTouchOutside = false;

    public BaseDialogController() {
    }

    public BaseDialogController( String fragmentTag ) {
        this.FRAGMENT_TAG = fragmentTag;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId( int layoutId ) {
        this.layoutId = layoutId;
    }

    @Override
    public void onDialogCreated( GenericCustomDialog dialog ) {
        //empty
    }

    @Override
    public void onContentViewCreated( View view ) {
        //empty
    }

    @Override
    public GenericCustomDialog createDialog( Context context ) {
        return new GenericCustomDialog( context );
    }

    public void showDialog( FragmentManager fragmentManager ) {
        if ( StateChecks.isActiveState() ) {
            Logger.logDebug( "DefaultDialogController", "showFragment - " + FRAGMENT_TAG );
        }

        // Showing commits a fragment transaction, which throws once the manager has saved its
        // state, so the request is dropped instead.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                ( fragmentManager.isDestroyed() || fragmentManager.isStateSaved() ) ) {
            return;
        }
        GenericDialogFragment fragment = new GenericDialogFragment();
        fragment.setCanceledOnTouchOutside( canceledOnTouchOutside );
        fragment.setController( this );
        fragment.show( fragmentManager, FRAGMENT_TAG );
    }

    public DialogData getDialogData() {
        // Created lazily, so subclass constructors can chain setters on it; after
        // setDialogData(null) a fresh default is created here.
        if ( dialogData == null ) {
            dialogData = new DialogData();
        }

        return dialogData;
    }

    public void setDialogData( DialogData data ) {
        this.dialogData = data;
    }

    public boolean isCancelable() {
        return this.cancelable;
    }

    public void setCancelable( boolean cancelable ) {
        this.cancelable = cancelable;
    }

    @Override
    public void onDismiss() {
        //empty
    }

    @Override
    public void onPositiveClick( View view, Dialog dialog ) {
        // The negative hook stays empty because GenericCustomDialog dismisses itself after
        // notifying a negative click.
        dialog.dismiss();
    }

    @Override
    public void onNegativeClick( View view, Dialog dialog ) {
        //empty
    }

    public void dismissFragment( FragmentManager fragmentManager ) {
        GenericDialogFragment fragment = ( GenericDialogFragment ) fragmentManager.findFragmentByTag( FRAGMENT_TAG );
        if ( fragment != null ) {
            fragment.dismiss();
        }
    }

    public void setCanceledOnTouchOutside( boolean canceledOnTouchOutside ) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }
}
