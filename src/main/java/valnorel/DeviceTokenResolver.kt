/*
 * Returns the device id that ContactQuery reads through the context's content resolver.
 */
package valnorel

import android.content.Context

fun resolveDeviceToken(context: Context): String {
    val query = ContactQuery(context)
    val resolver = context.contentResolver
    return query.getStunUniqueDeviceId(resolver)
}
