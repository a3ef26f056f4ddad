/*
 * Dialog that tells the user the push token is invalid. Its title and message come from string
 * resources, and it is not cancelable. Confirming it writes false to the flag that
 * shouldShowPushTokenPrompt reads, which hides the prompt until enablePushTokenPrompt or
 * restorePushTokenPrompt sets the flag back to true.
 */
package valnorel

import android.app.Dialog
import android.content.SharedPreferences
import android.content.res.Resources
import android.view.View
import androidx.preference.PreferenceManager
import com.hayo.android.app.R

class MissingPushTokenDialogController(resources: Resources) : BaseDialogController("MissingPushTokenDialogController") {

  init {
    dialogData.apply {
      message = resources.getString(R.string.dialog_text_invalid_push_token)
      title = resources.getString(R.string.dialog_title_invalid_push_token)
    }

    isCancelable = false
  }

  override fun onPositiveClick(v: View?, dialog: Dialog?) {
    super.onPositiveClick(v, dialog)

    // The preferences are reached through the clicked view's context, so a null view leaves the
    // flag unchanged.
    v?.let { view ->
      val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(view.context)
      sharedPreferences.edit().putBoolean("pref_key_should_show_invalid_push_token", false).apply()
    }
  }
}
