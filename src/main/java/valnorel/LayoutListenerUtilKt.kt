/*
 * Extension that detaches a global-layout listener through the view's current ViewTreeObserver.
 */
package valnorel

import android.view.View
import android.view.ViewTreeObserver

fun View.removeOnGlobalLayoutListener(listener: ViewTreeObserver.OnGlobalLayoutListener?) {
    viewTreeObserver.removeOnGlobalLayoutListener(
        listener
    )
}
