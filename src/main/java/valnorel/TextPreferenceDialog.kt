package valnorel

import android.view.View
import android.widget.EditText
import androidx.preference.EditTextPreference
import androidx.preference.PreferenceDialogFragmentCompat

/**
 * Text entry dialog of an EditTextPreference (the preference's own edit layout). Its subclasses
 * set the input type or hint of editText after this has bound it; OK stores the text when the
 * preference's change listener accepts it.
 */
open class TextPreferenceDialog : PreferenceDialogFragmentCompat() {

  protected lateinit var editText: EditText

  private val textPreference: EditTextPreference
    get() = preference as EditTextPreference

  override fun onBindDialogView(view: View) {
    super.onBindDialogView(view)
    editText = view.findViewById(android.R.id.edit)
    editText.setText(textPreference.text)
  }

  override fun onDialogClosed(positiveResult: Boolean) {
    if (positiveResult) {
      val value = editText.text.toString()
      if (textPreference.callChangeListener(value)) {
        textPreference.text = value
      }
    }
  }
}
