/*
 * Loads the statistics for one call-log entry from two content-provider tables on a background
 * thread and hands them to a listener on the main thread. loadCallStats wraps loadStatsSingle in
 * an RxJava Single. That Single takes the entry id from the URI's last path segment and the filter
 * column from its authority. It queries both tables through queryWithFilter and fills a
 * NetworkStatisticTable and a RemoteNetworkStatisticsTable from the returned cursors.
 * CallStatisticsObserver passes a result on to the listener, but on an error it only logs, so the
 * listener is never called.
 */
package valnorel

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CallStatisticsLoaderImpl : CallStatsLoader {

  override fun loadCallStats(callStatsUri: Uri, resolver: ContentResolver, listener: CallStatsListener) {
    // The queries run on the io scheduler, and the listener is called on the Android main thread.
    loadStatsSingle(callStatsUri, resolver)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(CallStatisticsObserver(listener))
  }

  private fun loadStatsSingle(callStatsUri: Uri, resolver: ContentResolver): Single<CallStatistics> {
    return Single.fromCallable {
      // A missing segment or authority becomes an empty string. An empty authority selects the
      // native_dialer_id column in queryWithFilter.
      val callLogId = callStatsUri.lastPathSegment ?: ""
      val authority = callStatsUri.authority ?: ""

      val callRecordsCursor = queryStatisticTable(callLogId, authority, resolver)
      val remoteCallRecordsCursor = queryRemoteStatisticTable(callLogId, authority, resolver)

      val statisticTable = NetworkStatisticTable()
      val remoteStatisticsTable = RemoteNetworkStatisticsTable()

      consumeCursor(callRecordsCursor, statisticTable)
      consumeCursor(remoteCallRecordsCursor, remoteStatisticsTable)

      CallStatistics(statisticTable, remoteStatisticsTable)
    }
  }

  /**
   * A null cursor is skipped. use closes the cursor even if read throws. The reader is called only
   * when there is at least one row, and it gets the cursor placed on the first row. An empty
   * result leaves the table as it was built.
   */
  private fun consumeCursor(cursor: Cursor?, reader: CursorReader) {
    cursor?.use {
      if (it.count > 0 && it.moveToFirst()) {
        reader.read(it)
      }
    }
  }

  private fun queryStatisticTable(id: String, authority: String, resolver: ContentResolver): Cursor? {
    val uri = NetworkStatisticTable.CONTENT_URI
    val projection = NetworkStatisticTable.PROJECTION

    return queryWithFilter(id, uri, authority, projection, resolver)
  }

  private fun queryRemoteStatisticTable(id: String, authority: String, resolver: ContentResolver): Cursor? {
    val uri = RemoteNetworkStatisticsTable.CONTENT_URI
    val projection = RemoteNetworkStatisticsTable.PROJECTION

    return queryWithFilter(id, uri, authority, projection, resolver)
  }

  /**
   * Only the one authority matched below produces "local_call_log_id=?". Every other authority
   * produces "native_dialer_id=?". The id is always bound as the single selection argument rather
   * than put into the string.
   */
  private fun queryWithFilter(id: String, uri: Uri, authority: String, projection: Array<out String>, resolver: ContentResolver): Cursor? {
    // Entries from the app's own call log and from the native dialer are keyed by different columns
    val selection = StringBuilder()
        .append(
            when (authority) {
              "com.hayo.android.app.provider" -> "local_call_log_id"
              else -> "native_dialer_id"
            }
        )
        .append("=?")
        .toString()

    return resolver.query(uri, projection, selection, arrayOf(id), null)
  }

  /**
   * On an error, this returns without logging when StateChecks.isActiveState() is false. Otherwise
   * it logs the message. The listener is never told about a failure.
   */
  class CallStatisticsObserver(val listener: CallStatsListener) : SingleObserver<CallStatistics> {

    override fun onSuccess(statistics: CallStatistics) = onStatsLoaded(statistics)

    fun onStatsLoaded(statistics: CallStatistics) {
      listener.onStatsLoaded(statistics)
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onError(e: Throwable) {
      if (!StateChecks.isActiveState()) return

      Logger.log("CallStatisticsLoaderImp", "onError " + e.localizedMessage)
    }
  }
}
