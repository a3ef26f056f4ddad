/*
 * Base dialog that builds a shared frame, fills it from a DialogController and forwards button
 * clicks to registered listeners. setController must be called before the dialog is created,
 * because onCreate reads the layout id, DialogData and cancel flag from the controller and then
 * calls its content and creation hooks. A positive click only notifies listeners, which decide
 * whether to dismiss. A negative click notifies them and then dismisses.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hayo.android.app.R;

import java.util.ArrayList;
import java.util.List;

public class GenericCustomDialog extends Dialog implements View.OnClickListener {

    private DialogController controller;
    private View rootView;
    private LinearLayout messagePanel;
    private LinearLayout titlePanel;
    private TextView titleView;
    private Button positiveButton;
    private Button negativeButton;
    private TextView messageView;
    private boolean dismissed = false; // so the controller's onDismiss runs only once
    /**
     * Notified in the order added; GenericDialogFragment adds the controller first.
     */
    private List<DialogActionListener> listeners = new ArrayList<>();

    public GenericCustomDialog( Context context ) {
        this( context, R.style.GenericCustomDialogStyle );
    }

    public GenericCustomDialog( Context context, int theme ) {
        super( context, theme );
    }


    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
        case R.id.negButton:
            notifyNegative();
            // The negative path closes the dialog itself, so listeners need not dismiss it.
            dismiss();
            break;
        case R.id.posButton:
            notifyPositive();
            break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if ( !dismissed ) {
            controller.onDismiss();
            dismissed = true;
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // The no-title feature is requested before setContentView, because window features must be
        // requested before content is set.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.generic_custom_dialog );
        // Inflating the custom layout needs the empty panel from the frame set just above.
        inflateCustomLayout();
        setupButtons();

        setCancelable( controller.isCancelable() );
        // rootView is only set here, after the panels are built, so getRootView returns null until
        // this point and subclasses must read it after super.onCreate.
        rootView = findViewById( androidx.preference.R.id.parentPanel );
        // The content hook runs before the creation hook and receives the panel view, not the
        // dialog.
        controller.onContentViewCreated( rootView );
        controller.onDialogCreated( this );
    }

    public void addListener( DialogActionListener listener ) {
        listeners.add( listener );
    }

    public void setController( DialogController controller ) {
        this.controller = controller;
    }

    public View getRootView() {
        return rootView;
    }

    private void notifyNegative() {
        for ( DialogActionListener listener : listeners ) {
            listener.onNegativeClick( rootView, this );
        }
    }

    private void notifyPositive() {
        for ( DialogActionListener listener : listeners ) {
            listener.onPositiveClick( rootView, this );
        }
    }

    private void setupButtons() {
        DialogData dialogData = controller.getDialogData();
        // The title and message panels are only made visible when their text is non-null.
        if ( dialogData.getTitle() != null ) {
            titlePanel = findViewById( R.id.titlePanel );
            titlePanel.setVisibility( View.VISIBLE );
            titleView = findViewById( androidx.preference.R.id.alertTitle );
            titleView.setText( dialogData.getTitle() );
        }

        if ( dialogData.getMessage() != null ) {
            messagePanel = findViewById( R.id.messagePanel );
            messagePanel.setVisibility( View.VISIBLE );
            messageView = findViewById( androidx.preference.R.id.message );
            messageView.setText( dialogData.getMessage() );
        }

        // The positive button is always labelled and wired; the negative one only when negative
        // text is set.
        positiveButton = findViewById( R.id.posButton );
        positiveButton.setText( dialogData.getPositiveText() );
        positiveButton.setOnClickListener( this );

        if ( dialogData.getNegativeText() != null ) {
            negativeButton = findViewById( R.id.negButton );
            negativeButton.setText( dialogData.getNegativeText() );
            negativeButton.setVisibility( View.VISIBLE );
            negativeButton.setOnClickListener( this );
        }
    }

    private void inflateCustomLayout() {
        int layoutId = controller.getLayoutId();
        // A layout id of 0 means no custom content; otherwise the layout is inflated straight into
        // the empty panel.
        if ( layoutId != 0 ) {
            View view = findViewById( R.id.emptyPanel );
            getLayoutInflater().inflate( layoutId, ( ViewGroup ) view, true );
        }
    }

    public interface DialogActionListener {
        void onNegativeClick( View dialogView, Dialog dialog );

        void onPositiveClick( View dialogView, Dialog dialog );
    }
}
