/*
 * Decides whether to show the invalid-push-token prompt, and resets the stored flag that
 * suppresses it. The prompt shows only when push is not registered, the flag is true (true when
 * unset), and either PoeFeatureGate is enabled or an account has push enabled. For example, with
 * push unregistered, the flag unset, the gate off and no push accounts, the result is false.
 */
@file:JvmName("PushTokenPromptKt")

package valnorel

import android.content.SharedPreferences
import com.valnorel.android.phone.ValnorelApp

fun shouldShowPushTokenPrompt(sharedPreferences: SharedPreferences): Boolean {
  val valnorelApp = ValnorelApp.getInstance()
  val pushManager: PushManager = valnorelApp.pushManager

  // When push is registered, the function returns false before it reads preferences or accounts.
  return if (pushManager.isPushRegistered) {
    false
  } else {
    val shouldShow = sharedPreferences.getBoolean("pref_key_should_show_invalid_push_token", true)
    val isPoeEnabled = PoeFeatureGate().isEnabled()

    val accountManager: AccountManager2 = ValnorelApp.getInstance().nativeWrapper
    val list: List<Account4> = accountManager.getList()

    val hasPushAccount: Boolean = list.any { it.pushEnabled }

    shouldShow && (isPoeEnabled || hasPushAccount)
  }
}

fun enablePushTokenPrompt(sharedPreferences: SharedPreferences) {
  sharedPreferences.edit().putBoolean("pref_key_should_show_invalid_push_token", true).apply()
}

fun restorePushTokenPrompt(sharedPreferences: SharedPreferences) {
  sharedPreferences.edit().putBoolean("pref_key_should_show_invalid_push_token", true).apply()
}
