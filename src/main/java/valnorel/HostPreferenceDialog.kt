/*
 * Text preference dialog that sets a host hint on the edit field after the base class binds the
 * view. newInstance carries the preference key in the fragment arguments.
 */
package valnorel

import android.os.Bundle
import android.view.View
import com.hayo.android.app.R

class HostPreferenceDialog : TextPreferenceDialog() {

  override fun onBindDialogView(view: View) {
    super.onBindDialogView(view)
    editText.setHint(resources.getString(R.string.pref_hint_host))
  }

  companion object {

    @JvmStatic
    fun newInstance(key: String) =
        HostPreferenceDialog().apply {
          arguments = Bundle(1).apply { putString(ARG_KEY, key) }
        }
  }
}
