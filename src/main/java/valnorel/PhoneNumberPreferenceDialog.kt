/*
 * Text preference dialog whose keyboard depends on a flag. newInstance puts the key and the flag
 * in the arguments, and onCreate reads the flag back. onBindDialogView, which runs later, then
 * picks either phone input or signed whole-number input.
 */
package valnorel

import android.os.Bundle
import android.text.InputType
import android.view.View

class PhoneNumberPreferenceDialog : TextPreferenceDialog() {

  private var allowPhoneInput: Boolean = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Missing arguments or a missing flag give false, which means signed number input.
    allowPhoneInput = arguments?.getBoolean("allow_phone_input_type", false) ?: false
  }

  override fun onBindDialogView(view: View) {
    super.onBindDialogView(view)
    val input = if (allowPhoneInput) {
      InputType.TYPE_CLASS_PHONE
    } else {
      InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
    }
    editText.inputType = input
  }

  companion object {

    @JvmStatic
    fun newInstance(key: String, allowPhoneInput: Boolean) = PhoneNumberPreferenceDialog().apply {
      arguments = Bundle(2).apply {
        putString(ARG_KEY, key)
        putBoolean("allow_phone_input_type", allowPhoneInput)
      }
    }
  }
}
