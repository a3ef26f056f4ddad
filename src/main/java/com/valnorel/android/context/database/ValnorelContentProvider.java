/*
 * Serves the messaging, error, statistics, account and call-log tables of the database held by
 * AccountManager3 through a ContentProvider. Each URI is mapped to an integer code by URI_MATCHER,
 * and query, update, insert and delete each switch on that code; a code a method does not handle
 * gives null or 0. Path ids and fixed type filters are merged into the caller's selection by
 * buildUriSelection and appendSelection. After conversation writes the provider calls notifyChange
 * on the simple-threads URI and on the per-thread conversation URI, so cursors registered by query
 * can reload.
 */
package com.valnorel.android.context.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import valnorel.AccountManager3;
import valnorel.CallLogContract;
import valnorel.Logger;
import valnorel.MessagingContract;
import valnorel.StateChecks;

public class ValnorelContentProvider extends ContentProvider {
	/**
	 * This authority is the one every URI_MATCHER entry is registered under, so URIs with any
	 * other authority get NO_MATCH.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.hayo.android.app.provider");

	/**
	 * Used when only the thread of matching conversation rows matters, as in the draft check and
	 * queryThreadId.
	 */
	private static final String[] THREAD_ID_PROJECTION = { "thread_id" };
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI("com.hayo.android.app.provider", "threads/simple", 1);
		URI_MATCHER.addURI("com.hayo.android.app.provider", "conversations/draft", 2);
		URI_MATCHER.addURI("com.hayo.android.app.provider", "conversations", 3);
		// "#" matches only numeric segments, so paths such as conversations/inbox or
		// conversations/draft never fall into this thread-id case.
		URI_MATCHER.addURI("com.hayo.android.app.provider", "conversations/#", 4);
		URI_MATCHER.addURI("com.hayo.android.app.provider", "conversations/inbox", 5);
		URI_MATCHER.addURI("com.hayo.android.app.provider", "conversations/undelivered", 6);
		URI_MATCHER.addURI("com.hayo.android.app.provider", "conversations/msgId/#", 7);
		URI_MATCHER.addURI("com.hayo.android.app.provider", "conversations/queued", 8);
		URI_MATCHER.addURI("com.hayo.android.app.provider", "conversations/outbox", 9);
		URI_MATCHER.addURI("com.hayo.android.app.provider", "threads/#", 10);
		URI_MATCHER.addURI("com.hayo.android.app.provider", "conversations/draft/#", 11);
		URI_MATCHER.addURI("com.hayo.android.app.provider", "threads/obsolete", 12);
		URI_MATCHER.addURI("com.hayo.android.app.provider", "threads", 13);
		URI_MATCHER.addURI("com.hayo.android.app.provider", "errors", 14);
		URI_MATCHER.addURI("com.hayo.android.app.provider", "errors/#", 15);
		URI_MATCHER.addURI("com.hayo.android.app.provider", "conversations/search", 16);
		URI_MATCHER.addURI("com.hayo.android.app.provider", "call_statistics", 17);
		URI_MATCHER.addURI("com.hayo.android.app.provider", "account", 18);
		URI_MATCHER.addURI("com.hayo.android.app.provider", "network_statistics", 19);
		URI_MATCHER.addURI("com.hayo.android.app.provider", "remote_network_statistics", 23);
		URI_MATCHER.addURI("com.hayo.android.app.provider", "call_log", 20);
		URI_MATCHER.addURI("com.hayo.android.app.provider", "call_log/limit/#", 21);
		URI_MATCHER.addURI("com.hayo.android.app.provider", "call_log/#", 22);
	}

	@Override
	public boolean onCreate() {
		// Nothing is opened here; every operation fetches the database from AccountManager3 when
		// it runs.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Stays null for unmatched URIs and for codes this switch does not list, such as 9, 11,
		// 12, 13, 14 and 20.
		Cursor ret = null;
		SQLiteDatabase db = AccountManager3.getInstance().getDatabase();

		if (StateChecks.isElevatedState()) {
			Logger.log("ValnorelContentProvider", " - query : uri=" + uri + " path=" + uri.getPath() + " match=" + URI_MATCHER.match(uri));
		}

		switch (URI_MATCHER.match(uri)) {
		// this is the case when querying the "simple thread" view
			case 1:
				// The cursor is registered on the queried URI, so a later notifyChange for that
				// URI makes the list reload.
				ret = db.query("im_thread", projection, selection, selectionArgs, null, null, sortOrder);
				Context ctx = getContext();
				if (ctx != null) {
					ret.setNotificationUri(ctx.getContentResolver(), uri);
				}
				break;
			// fetches all draft conversations
			case 2:
				// Across this class the type column uses 1 for inbox, 3 for draft, 4 for outbox
				// and 6 for queued; undelivered covers 5 and 6.
				ret = db.query("im_conversation", projection, appendSelection("type=3", selection), selectionArgs, null, null, sortOrder);
				break;
			// fetches all conversations
			case 3:
				ret = db.query("im_conversation", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			// fetches the conversations of a thread
			case 4:
				// The thread id comes from the path: conversations/42 with selection "read=0"
				// becomes "thread_id = 42 AND read=0".
				ret = db.query("im_conversation", projection, buildUriSelection(uri, "thread_id", selection), selectionArgs, null, null, sortOrder);
				ctx = getContext();
				if (ctx != null) {
					ret.setNotificationUri(ctx.getContentResolver(), uri);
				}
				break;
			// fetches all inbox messages
			case 5:
				ret = db.query("im_conversation", projection, appendSelection("type=1", selection), selectionArgs, null, null, sortOrder);
				break;

			// fetches all undelivered messages
			case 6:
				ret = db.query("im_conversation", projection, appendSelection("(type=5 OR type=6)", selection), selectionArgs, null, null, sortOrder);
				break;

			// fetches a conversation for a message id
			case 7:
				ret = db.query("im_conversation", projection, buildUriSelection(uri, "_id", selection), selectionArgs, null, null, sortOrder);
				break;

			// fetches all queued messages
			case 8:
				ret = db.query("im_conversation", projection, appendSelection("type=6", selection), selectionArgs, null, null, sortOrder);
				break;

			// fetches a certain thread
			case 10:
				ret = db.query("im_thread", projection, buildUriSelection(uri, "_id", selection), selectionArgs, null, null, sortOrder);
				break;

			// fetches a certain error message
			case 15:
				ret = db.query("im_error", projection, buildUriSelection(uri, "_id", selection), selectionArgs, null, null, sortOrder);
				break;

			// simple search queries
			case 16:
				// The caller's projection, selection and sort order are ignored here, and if the
				// pattern parameter is absent, string concatenation puts the literal text null
				// into each argument.
				String queryPattern = uri.getQueryParameter("pattern");
				String columns[] = new String[] { "thread_id", "address", "message", "_id" };
				ret = db.query("im_conversation", columns, "message LIKE ? OR message LIKE ? OR message LIKE ?", new String[] { "%" + queryPattern + "%", queryPattern + "%", "%" + queryPattern }, null, null, "thread_id ASC, date DESC");
				break;

			// call quality statistics entries
			case 17:
				ret = db.query("call_statistics_table", projection, selection, selectionArgs, null, null, sortOrder);
				break;

			case 18:
				ret = db.query("account", projection, selection, selectionArgs, null, null, sortOrder);
				break;

			// the last path segment is the row limit
			case 21:
				// The numeric last segment becomes the SQL LIMIT, so call_log/limit/50 returns at
				// most 50 rows.
				ret = db.query("call_log", projection, selection, selectionArgs, null, null, sortOrder, uri.getLastPathSegment());
				break;

			case 22:
				ret = db.query("call_log", projection, buildUriSelection(uri, "_id", selection), selectionArgs, null, null, sortOrder);
				break;

			// network statistics entries
			case 19:
				ret = db.query("network_statistic_table", projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case 23:
				ret = db.query("remote_network_statistics", projection, selection, selectionArgs, null, null, sortOrder);
				break;
		}
		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int ret = 0;
		SQLiteDatabase db = AccountManager3.getInstance().getDatabase();
		String updateSelection;
		int threadId;
		// Only codes 4, 5, 7, 9 and 20 update anything; every other URI returns 0 rows.
		switch (URI_MATCHER.match(uri)) {
		// updates the conversations of a thread
			case 4:
				ret = db.update("im_conversation", values, buildUriSelection(uri, "thread_id", selection), selectionArgs);
				// For this route the last segment is the thread id itself, so no lookup is needed
				// before notifying.
				notifyAfterUpdate(ret, Integer.valueOf(uri.getLastPathSegment()));
				break;

			// updates all inbox conversations with the same selection
			case 5:
				updateSelection = appendSelection("type=1", selection);
				// The thread id is read before updating, because the new values may change the
				// columns the selection tests. If several rows match, only the first row's thread
				// is notified, and 0 is used when none match.
				threadId = queryThreadId(updateSelection, selectionArgs);
				ret = db.update("im_conversation", values, updateSelection, selectionArgs);
				notifyAfterUpdate(ret, threadId);
				break;

			// updates one conversation by id
			case 7:
				updateSelection = buildUriSelection(uri, "_id", selection);
				threadId = queryThreadId(updateSelection, selectionArgs);
				ret = db.update("im_conversation", values, updateSelection, selectionArgs);
				notifyAfterUpdate(ret, threadId);
				break;

			// updates all outbox conversations with the same selection
			case 9:
				updateSelection = appendSelection("type=4", selection);
				threadId = queryThreadId(updateSelection, selectionArgs);
				ret = db.update("im_conversation", values, updateSelection, selectionArgs);
				notifyAfterUpdate(ret, threadId);
				break;
			case 20:
				// Call-log updates send no change notification.
				ret = db.update("call_log", values, selection, selectionArgs);
				break;
		}
		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long objectId = -1;
		SQLiteDatabase db = AccountManager3.getInstance().getDatabase();
		int match = URI_MATCHER.match(uri);

		Uri ret = null;
		switch (match) {
		// inserts or replaces the draft of a thread
			case 2:
				// thread_id must be present, because unboxing a missing value into int throws
				// NullPointerException.
				int threadId = values.getAsInteger("thread_id");
				String existingConversationSelection = "thread_id=" + threadId + " AND type=3";

				Cursor cursor = db.query("im_conversation", THREAD_ID_PROJECTION, existingConversationSelection, null, null, null, null);
				boolean hasPreviousConversation = (cursor.getCount() > 0);
				cursor.close();

				// An existing draft is overwritten in place and the thread's snippet and date are
				// refreshed; this branch returns null because no new row exists.
				if (hasPreviousConversation) {
					db.update("im_conversation", values, existingConversationSelection, null);
					ContentValues cv = new ContentValues();
					cv.put("snippet", values.getAsString("snippet"));
					cv.put("date", values.getAsString("date"));
					db.update("im_thread", cv, "_id=" + threadId, null);
				} else {
					// The type is forced to draft so that later draft lookups and case 11 deletes
					// find this row.
					values.put("type", 3);
					objectId = db.insert("im_conversation", null, values);
					// buildMessageUri throws SQLException when insert returned -1.
					ret = buildMessageUri(objectId, uri);
				}

				notifySimpleThreadsChanged();
				break;

			// inserts a conversation
			case 3:
				objectId = db.insert("im_conversation", null, values);
				ret = buildMessageUri(objectId, uri);
				notifySimpleThreadsChanged();
				break;

			// inserts a inbox conversation
			case 5:
				values.put("type", 1);
				objectId = db.insert("im_conversation", null, values);
				ret = buildMessageUri(objectId, uri);

				// The new row is read back to learn its thread, so observers of that thread's
				// conversations are told.
				notifyConversationChanged(getThreadIdForConversation((int) objectId));
				notifySimpleThreadsChanged();
				break;

			// inserts a queued conversation
			case 8:
				values.put("type", 6);
				objectId = db.insert("im_conversation", null, values);
				ret = buildMessageUri(objectId, uri);

				notifyConversationChanged(getThreadIdForConversation((int) objectId));
				notifySimpleThreadsChanged();
				break;

			// inserts an error, reusing an existing row with the same message
			case 14:
				String errSel = "error_message = ?";
				// String.valueOf turns a missing message into the text "null", which then becomes
				// the value the lookup searches for.
				String[] errArgs = new String[] { String.valueOf(values.getAsString("error_message")) };
				Cursor errorCursor = db.query("im_error", new String[] { "_id" }, errSel, errArgs, null, null, null);

				// Identical error messages share one row: the existing id is returned instead of
				// inserting a duplicate.
				if (errorCursor.getCount() > 0) {
					errorCursor.moveToFirst();
					objectId = errorCursor.getInt(0);
				} else {
					objectId = db.insert("im_error", null, values);
				}
				errorCursor.close();
				ret = ContentUris.withAppendedId(MessagingContract.Errors.CONTENT_URI, objectId);
				notifySimpleThreadsChanged();
				break;

			// inserts a call statistics entry
			case 17:
				// Any caller-supplied call_statistics_id is cleared before the insert.
				values.putNull("call_statistics_id");
				objectId = db.insert("call_statistics_table", null, values);
				ret = ContentUris.withAppendedId(uri, objectId);
				break;
			case 20:
				objectId = db.insert("call_log", null, values);
				// The returned URI is CallLogContract's URI plus the new id, and observers of
				// exactly that row are notified.
				ret = CallLogContract.CONTENT_URI.buildUpon().appendPath(String.valueOf(objectId)).build();
				notifyUriChanged(ret);
				break;
		}
		return ret;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int threadId;
		int rows = 0;
		SQLiteDatabase db = AccountManager3.getInstance().getDatabase();

		// Notifications are sent once after the switch, and only when at least one row was
		// deleted.
		switch (URI_MATCHER.match(uri)) {
		// deletes the conversations of a thread
			case 4:
				rows = db.delete("im_conversation", buildUriSelection(uri, "thread_id", selection), selectionArgs);
				break;
			case 20:
				rows = db.delete("call_log", selection, selectionArgs);
				break;
			case 22:
				rows = db.delete("call_log", buildUriSelection(uri, "_id", selection), selectionArgs);
				break;
			// deletes the draft of a thread
			case 11:
				// A path of conversations/draft/7 with no selection yields "thread_id = 7 AND
				// type=3".
				rows = db.delete("im_conversation", buildUriSelection(uri, "thread_id", appendSelection("type=3", selection)), selectionArgs);
				break;

			// deletes all threads and conversations
			case 13:
				// The count adds both tables, so clearing 2 threads holding 10 conversations
				// reports 12.
				rows = db.delete("im_thread", null, null);
				rows += db.delete("im_conversation", null, null);
				break;
			// deletes a thread
			case 10:
				rows = db.delete("im_thread", buildUriSelection(uri, "_id", selection), selectionArgs);
				threadId = Integer.parseInt(uri.getLastPathSegment());
				// Conversations are removed by thread id alone, ignoring the caller's selection,
				// even if the selection kept the thread row.
				rows += deleteConversationsForThread(db, threadId);
				break;

			// deletes thread with 0 message count
			case 12:
				// Each thread with message_count of 0 or less is deleted together with its
				// conversations, and both counts are added to rows.
				Cursor cs = db.query("im_thread", new String[] { "_id" }, "message_count<=0", null, null, null, null);
				int count = cs.getCount();
				if (count > 0) {
					cs.moveToFirst();
					rows = 0;
					for (int ix = 0; ix < count; ix++) {
						threadId = cs.getInt(0);
						rows += db.delete("im_thread", "_id=" + threadId, null) + deleteConversationsForThread(db, threadId);
						cs.moveToNext();
					}
				}
				cs.close();
				break;
		}

		if (rows > 0) {
			notifyUriChanged(uri);
			notifySimpleThreadsChanged();
		}
		return rows;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	private int deleteConversationsForThread(SQLiteDatabase db, int threadId) {
		return db.delete("im_conversation", "thread_id = ? ", new String[] { String.valueOf(threadId) });
	}

	private void notifySimpleThreadsChanged() {
		notifyUriChanged(Uri.withAppendedPath(MessagingContract.Threads.CONTENT_URI, "simple"));
	}

	private void notifyUriChanged(Uri uri) {
		Context ctx = getContext();
		if (ctx != null) {
			ctx.getContentResolver().notifyChange(uri, null);
		}
	}

	private void notifyAfterUpdate(int rows, int threadId) {
		if (rows > 0) {
			notifyConversationChanged(threadId);
			notifySimpleThreadsChanged();
		}
	}

	private String buildUriSelection(Uri uri, String columnName, String selection) {
		// The last path segment is placed in the SQL text as is; the "#" patterns used with this
		// helper allow only digits there.
		String columnNameSelection = columnName + " = " + uri.getLastPathSegment();

		if (selection == null || selection.equals("")) {
			return columnNameSelection;
		} else {
			return columnNameSelection + " AND " + selection;
		}
	}

	private String appendSelection(String toAppendFirst, String toAppendSecond) {
		if (toAppendSecond == null || toAppendSecond.equals("")) {
			return toAppendFirst;
		} else {
			return toAppendFirst + " AND " + toAppendSecond;
		}
	}

	/**
	 * Builds a uri from the specified objectId and {@link MessagingContract.Conversations#CONTENT_URI}
	 * by adding the "msgId" and objectId segments to it.
	 *
	 * @param objectId
	 *            The id of the inserted row
	 * @param originalUri
	 *            The uri the row was inserted into
	 * @return A new uri pointing to the inserted object
	 * @throws SQLException
	 *             if objectId is not positive
	 */
	private Uri buildMessageUri(long objectId, Uri originalUri) {
		// SQLiteDatabase.insert returns -1 on failure, which this check turns into an exception.
		if (objectId <= 0) {
			throw new SQLException("Problem while inserting into uri: " + originalUri);
		}
		return MessagingContract.Conversations.CONTENT_URI.buildUpon().appendPath("msgId").appendPath(String.valueOf(objectId))
				.build();
	}

	private int getThreadIdForConversation(int id) {
		return queryThreadId("_id=" + id, null);
	}

	private int queryThreadId(String selection, String[] selectionArgs) {
		SQLiteDatabase db = AccountManager3.getInstance().getDatabase();
		Cursor cursor = db.query("im_conversation", THREAD_ID_PROJECTION, selection, selectionArgs,
				null, null, null);
		// 0 when no conversation matches, so callers then notify the URI for thread 0.
		int threadId = 0;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			threadId = cursor.getInt(0);
		}
		cursor.close();
		return threadId;
	}

	private void notifyConversationChanged(int threadId) {
		// Thread 12 gives Conversations.CONTENT_URI with /12 appended.
		notifyUriChanged(ContentUris.withAppendedId(MessagingContract.Conversations.CONTENT_URI, threadId));
	}
}
