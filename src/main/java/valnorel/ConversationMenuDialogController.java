/*
 * Dialog controller for a thread menu with two rows: delete this thread or delete all threads.
 * Each row passes either the stored thread id or -1, together with the delete listener, to
 * ConversationThreads and then closes the dialog.
 */
package valnorel;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.hayo.android.app.R;

public class ConversationMenuDialogController extends BaseDialogController implements View.OnClickListener {

    private long threadId;
    private ConversationThreads.ThreadDeleteListener threadDeleteListener;

    public ConversationMenuDialogController( String title, long threadId, ConversationThreads.ThreadDeleteListener threadDeleteListener ) {
        super();
        this.threadId = threadId;
        this.threadDeleteListener = threadDeleteListener;
        setLayoutId( R.layout.conversation_list_dialog_menu );
        FRAGMENT_TAG = "ConversationListMenuDialogFragment";
        getDialogData().setTitle( title );
    }

    @Override
    public void onContentViewCreated( View view ) {
        view.findViewById( R.id.delete_single_thread ).setOnClickListener( this );
        view.findViewById( R.id.delete_all_threads ).setOnClickListener( this );
        // The rows act as the buttons, so the generic OK button panel is hidden.
        view.findViewById( androidx.preference.R.id.buttonPanel ).setVisibility( View.GONE );
    }

    @Override
    public void onClick( View v ) {
        AppCompatActivity activity = AccountUtils.getAppCompatActivity( v.getContext() );

        // Without an AppCompatActivity nothing is deleted and the dialog stays open.
        if ( activity != null ) {
            switch ( v.getId() ) {
            case R.id.delete_single_thread:
                ConversationThreads.deleteThreads( threadId, threadDeleteListener, activity );
                break;
            case R.id.delete_all_threads:
                // -1 selects all threads
                ConversationThreads.deleteThreads( -1L, threadDeleteListener, activity );
                break;
            }

            // Runs for any clicked view once an activity is found, including ids that neither case
            // matches.
            dismissFragment( activity.getSupportFragmentManager() );
        }
    }
}
