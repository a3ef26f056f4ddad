package valnorel

import com.valnorel.android.phone.ValnorelApp

class CredentialStore {

    /**
     * Config credentials win only when both parts are non-empty. Otherwise the stored preferences
     * are used.
     */
    fun loadCredentials(): Pair<String, String> {
        var credentials = getConfigCredentials(Config.getConfiguration())
        if (credentials.first.isNotEmpty() && credentials.second.isNotEmpty()) {
            return credentials
        }
        try {
            val username = StringPreferenceValue(ValnorelApp.getInstance().prefs, "un_info").getValue("") as String
            val password = StringPreferenceValue(ValnorelApp.getInstance().prefs, "ps_info").getValue("") as String
            credentials = Pair(username, password)
        } catch (_: PrefException) {
            if (StateChecks.isActiveState()) {
                Logger.log("CertInfo", "Error while reading info")
            }
        }
        return credentials
    }

    fun saveCredentials(first: String, second: String) {
        try {
            StringPreferenceValue(ValnorelApp.getInstance().prefs, "un_info").setValue(first)
            StringPreferenceValue(ValnorelApp.getInstance().prefs, "ps_info").setValue(second)
        } catch (_: PrefException) {
            if (StateChecks.isActiveState()) {
                Logger.log("CertInfo", "Error while writing info")
            }
        }
    }

    private fun getConfigCredentials(config: Configuration): Pair<String, String> {
        val username = config.getString(803)
        val password = config.getString(804)
        // If either part is missing, both are blanked so that a half-filled config pair is never
        // used.
        return if (username.isNullOrEmpty() || password.isNullOrEmpty()) {
            Pair("", "")
        } else {
            Pair(username, password)
        }
    }

}
