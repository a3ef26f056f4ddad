/*
 * Yields the secure Android ID, or getDeviceId() when that ID is null or the text "null"; the !!
 * throws on a null fallback.
 */
package valnorel

import android.content.ContentResolver
import android.provider.Settings

fun ContactQuery.getStunUniqueDeviceId(contentResolver: ContentResolver): String =
  (Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).takeIf { it != null && it != "null" } ?: getDeviceId())!!
