package valnorel

import android.database.Cursor
import android.net.Uri
import com.valnorel.android.context.database.ValnorelContentProvider

/**
 * The network statistics this side measured during one call: one row per sample, each with the
 * jitter (ms) and the packet loss (percent).
 */
open class NetworkStatisticTable : CursorReader {

  class Row(val jitter: Int, val packetLoss: Float)

  val rows = mutableListOf<Row>()

  override fun read(cursor: Cursor) {
    do {
      rows.add(Row(cursor.getInt(0), cursor.getFloat(1)))
    } while (cursor.moveToNext())
  }

  companion object {
    @JvmField
    val CONTENT_URI: Uri = Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "network_statistics")

    @JvmField
    val PROJECTION = arrayOf("jitter", "packet_loss")
  }
}
