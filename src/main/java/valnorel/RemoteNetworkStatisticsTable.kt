package valnorel

import android.net.Uri
import com.valnorel.android.context.database.ValnorelContentProvider

/**
 * The same samples as the remote party reported them for one call.
 */
class RemoteNetworkStatisticsTable : NetworkStatisticTable() {

  companion object {
    @JvmField
    val CONTENT_URI: Uri = Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "remote_network_statistics")

    @JvmField
    val PROJECTION = NetworkStatisticTable.PROJECTION
  }
}
