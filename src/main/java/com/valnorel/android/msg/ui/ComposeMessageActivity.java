/*
 * The two createIntent variants put either a thread id or an address into the intent. onCreate
 * prefers a non-zero thread id, which fills the recipient from the thread row and marks the thread
 * read; otherwise it copies the address extra. send trims both fields, returns when either is
 * empty, and otherwise inserts one row into the conversations provider and closes the screen.
 */
package com.valnorel.android.msg.ui;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Telephony;
import android.widget.EditText;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import valnorel.BaseActivity;
import valnorel.ConversationThreads;
import valnorel.MessagingContract;

/**
 * Writes a message: recipient and text; Send stores it as a sent message of the recipient's
 * thread. Opened on a thread, it fills in the thread's address and marks its messages read.
 */
public class ComposeMessageActivity extends BaseActivity {

    private static final String EXTRA_THREAD_ID = "thread_id";
    private static final String EXTRA_ADDRESS = "address";

    private EditText recipient;
    private EditText text;

    /**
     * @param threadId the thread to write in, or 0 for a new message
     */
    public static Intent createIntent(Context context, long threadId) {
        return new Intent(context, ComposeMessageActivity.class).putExtra(EXTRA_THREAD_ID, threadId);
    }

    /**
     * A new message to address.
     */
    public static Intent createIntent(Context context, String address) {
        return new Intent(context, ComposeMessageActivity.class).putExtra(EXTRA_ADDRESS, address);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compose_message_activity);
        recipient = findViewById(R.id.compose_recipient);
        text = findViewById(R.id.compose_text);
        findViewById(R.id.compose_send).setOnClickListener(v -> send());

        // 0 is the default when the extra is missing, so an intent built with an address takes the
        // else branch.
        long threadId = getIntent().getLongExtra(EXTRA_THREAD_ID, 0L);
        if (threadId != 0L) {
            openThread(threadId);
        } else {
            // getStringExtra may return null here, and setText(null) leaves the field empty.
            recipient.setText(getIntent().getStringExtra(EXTRA_ADDRESS));
        }
    }

    private void openThread(long threadId) {
        // Only the address column is requested, so it is column 0 below.
        Cursor thread = getContentResolver().query(ContentUris.withAppendedId(MessagingContract.Threads.CONTENT_URI, threadId),
                new String[]{"address"}, null, null, null);
        if (thread != null) {
            // When no row matches the id, the recipient stays empty, but the thread is still
            // marked read below.
            if (thread.moveToFirst()) {
                recipient.setText(thread.getString(0));
            }
            thread.close();
        }
        ContentValues read = new ContentValues();
        read.put("read", 1);
        // No selection is passed, so which rows change depends on how the provider handles the
        // thread URI.
        getContentResolver().update(ContentUris.withAppendedId(MessagingContract.Conversations.CONTENT_URI, threadId), read, null, null);
        // The unread broadcast is sent only when the id was among the app's pending ids, so
        // reopening an already read thread sends nothing.
        if (ValnorelApp.getInstance().getPendingIds().remove(threadId)) {
            sendBroadcast(new Intent(ConversationThreads.ACTION_UNREAD_CHANGED));
        }
    }

    private void send() {
        // Because of the trim, a message of only spaces counts as empty and is not stored.
        String to = recipient.getText().toString().trim();
        String message = text.getText().toString().trim();
        if (to.isEmpty() || message.isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("address", to);
        values.put("message", message);
        // The row is stored already read and typed as sent, with the current time in epoch
        // milliseconds.
        values.put("date", System.currentTimeMillis());
        values.put("type", Telephony.TextBasedSmsColumns.MESSAGE_TYPE_SENT);
        values.put("read", 1);
        getContentResolver().insert(MessagingContract.Conversations.CONTENT_URI, values);
        finish();
    }
}
