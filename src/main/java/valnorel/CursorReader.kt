package valnorel

import android.database.Cursor

/**
 * Fills itself from a cursor that stands on its first row.
 */
interface CursorReader {
  fun read(cursor: Cursor)
}
