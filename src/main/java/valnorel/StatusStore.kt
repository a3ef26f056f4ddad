package valnorel

/**
 * Holds the last result status and its reason text.
 */
interface StatusStore {
    fun getStatus(): CallInfo
    fun setStatus(status: CallInfo)
    fun getReason(): String
    fun setReason(reason: String)
}
