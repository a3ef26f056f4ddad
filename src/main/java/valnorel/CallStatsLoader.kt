/*
 * Contract for starting an asynchronous load of one call's statistics, reported through a
 * listener.
 */
package valnorel

import android.content.ContentResolver
import android.net.Uri

interface CallStatsLoader {
  fun loadCallStats(callStatsUri: Uri, resolver: ContentResolver, listener: CallStatsListener)
}
