package valnorel

import com.valnorel.android.phone.ValnorelApp

class StatusStoreImpl : StatusStore {
    override fun getStatus(): CallInfo {
        val value = getStringValue("resp_status")
        // A missing value maps to FAILED, the same default that CertChecker starts with.
        if (value.isEmpty()) return CallInfo.FAILED
        return try {
            // valueOf needs the exact constant name written by setStatus. An unknown name throws
            // and falls back to FAILED.
            CallInfo.valueOf(value)
        } catch (e: Exception) {
            Logger.log("StatusStoreImp", "Error while converting to value.")
            CallInfo.FAILED
        }
    }

    override fun setStatus(status: CallInfo) {
        putString("resp_status", status.toString())
    }

    override fun getReason(): String {
        return getStringValue("resp_reason")
    }

    override fun setReason(reason: String) {
        putString("resp_reason", reason)
    }

    /**
     * Read errors yield an empty string, which getStatus turns into FAILED.
     */
    private fun getStringValue(key: String): String = try {
        StringPreferenceValue(ValnorelApp.getInstance().prefs, key).getValue("")
    } catch (_: PrefException) {
        if (StateChecks.isActiveState()) {
            Logger.log("StatusStoreImp", "Error while reading string.")
        }
        ""
    }

    private fun putString(key: String, value: String) {
        try {
            StringPreferenceValue(ValnorelApp.getInstance().prefs, key).setValue(value)
        } catch (_: PrefException) {
            if (StateChecks.isActiveState()) {
                Logger.log("StatusStoreImp", "Error while writing string.")
            }
        }
    }
}
