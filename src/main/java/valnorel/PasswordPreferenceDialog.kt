/*
 * Text preference dialog that masks its input. After the base binding, the edit field gets the
 * password transformation so typed characters are hidden. newInstance passes the preference key
 * through the fragment arguments.
 */
package valnorel

import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View

class PasswordPreferenceDialog : TextPreferenceDialog() {

  override fun onBindDialogView(view: View) {
    super.onBindDialogView(view)
    editText.transformationMethod = PasswordTransformationMethod.getInstance()
  }

  companion object {

    @JvmStatic
    fun newInstance(key: String) = PasswordPreferenceDialog().apply {
      arguments = Bundle(1).apply { putString(ARG_KEY, key) }
    }
  }
}
