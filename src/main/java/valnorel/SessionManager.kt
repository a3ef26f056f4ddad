/*
 * Holds a provisioning session behind a process-wide accessor and implements its
 * certificate-request handling. SessionImpl sends credentials to a certificate server client,
 * keeps the callback, and saves the credentials. Later, onResult records the status and reason,
 * updates the success flag, and reports a mapped SessionResult. isSuccess, isActive and isFailure,
 * which is its negation, all read that one flag. The init block also sets the flag from the stored
 * status in a coroutine. The companion builds one CertChecker when it is initialised and returns
 * it from getSession.
 */
package valnorel

import com.valnorel.android.phone.PollEventsService
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SessionManager private constructor() {

    internal class SessionImpl : ProvisioningSession {
        /**
         * Every use of these collaborators goes through a safe call, so a null one turns that step
         * into a no-op.
         */
        private var statusHolder: StatusStore? = null
        private var callback: CertCallback? = null
        private var credentialsProvider: CredentialStore? = null
        private var credentialStore: CertServerClient? = null
        /**
         * This stays false until the init coroutine, onResult or resetOrder writes it.
         */
        private var success = false

        init {
            // The coroutine runs apart from the constructor, so isSuccess can return false until
            // updateSuccess has run.
            GlobalScope.launch {
                updateSuccess()
            }
        }

        override fun restoreCredentials() {
            // The request is sent again only when both saved values are non-empty. Saving ("", "")
            // in onResult or resetOrder therefore stops this resend.
            val pair = credentialsProvider?.loadCredentials() ?: return
            if (pair.first?.isNotEmpty() == true && pair.second?.isNotEmpty() == true) {
                credentialStore?.sendCertRequest(pair.first, pair.second)
            }
        }

        override fun start(username: String, password: String, callback: CertCallback) {
            // When PollEventsService is not running, this reports FAILED_OTHER at once. It keeps
            // no callback and neither sends nor saves anything.
            if (!PollEventsService.isRunning()) {
                callback.onResult(SessionResult.FAILED_OTHER)
                return
            }
            this.callback = callback
            credentialStore?.sendCertRequest(username, password)
            // The credentials are saved whatever the outcome. onResult clears them later only for
            // the incorrect-credentials reason.
            credentialsProvider?.saveCredentials(username, password)
        }

        override fun isSuccess(): Boolean = success

        override fun isFailure(): Boolean = !isSuccess()

        /**
         * A null stored reason maps to FAILED_OTHER, so this returns false.
         */
        override fun hasNoPrepaidCertificates(): Boolean =
            mapErrorReason(statusHolder?.getReason()) == SessionResult.FAILED_NO_PREPAID

        override fun isActive(): Boolean = isSuccess()

        override fun onResult(status: CallInfo, reason: String, response: String) {
            // The flag and status are stored before the callback runs, so the callback sees the
            // updated isSuccess.
            success = isSuccessStatus(status)
            statusHolder?.setStatus(status)
            statusHolder?.setReason(reason)
            callback?.onResult(mapStatus(status, reason))
            // Only the exact phrase clears the credentials. A "parameter ... is missing" reason
            // still maps to FAILED_CREDENTIALS but leaves them saved.
            if (isIncorrectCredentials(reason)) {
                credentialsProvider?.saveCredentials("", "")
            }
        }

        /**
         * The stored reason maps to FAILED_MAKE_PURCHASE in mapErrorReason. Clearing the
         * credentials makes restoreCredentials skip the request.
         */
        override fun resetOrder() {
            success = false
            statusHolder?.setStatus(CallInfo.FAILED)
            statusHolder?.setReason("Please make an order!")
            credentialsProvider?.saveCredentials("", "")
            credentialStore?.clearCache()
        }

        private fun updateSuccess() {
            success = isSuccessStatus(statusHolder?.getStatus())
        }

        /**
         * For example, FAILED with a reason containing "No more prepaid certificates" gives
         * FAILED_NO_PREPAID. FAILED_HTTP gives FAILED_NETWORK whatever the reason.
         */
        private fun mapStatus(status: CallInfo, reason: String): SessionResult {
            return when (status) {
                CallInfo.SUCCESS, CallInfo.SUCCESS_UNPARSABLE -> SessionResult.OK
                CallInfo.FAILED -> mapErrorReason(reason)
                CallInfo.FAILED_DEADLINE, CallInfo.FAILED_HTTP, CallInfo.FAILED_CURL -> SessionResult.FAILED_NETWORK
                else -> SessionResult.FAILED_OTHER
            }
        }

        /**
         * The checks run in order and the first substring match wins. A reason with both the
         * prepaid and the wrong-password text gives FAILED_NO_PREPAID. A null or unmatched reason
         * gives FAILED_OTHER.
         */
        private fun mapErrorReason(reason: String?): SessionResult = when {
            reason?.contains("No more prepaid certificates") == true -> SessionResult.FAILED_NO_PREPAID
            reason?.contains("Please make an order!") == true -> SessionResult.FAILED_MAKE_PURCHASE
            reason?.let { listOf("Incorrect username or password", "The parameter 'password' is missing", "The parameter 'username' is missing!").any { key -> it.contains(key) } } == true -> SessionResult.FAILED_CREDENTIALS
            reason?.contains("Your test license has expired!") == true -> SessionResult.FAILED_OTHER
            else -> SessionResult.FAILED_OTHER
        }

        private fun isIncorrectCredentials(reason: String?): Boolean = reason?.contains("Incorrect username or password") == true

        /**
         * A null status counts as not successful.
         */
        private fun isSuccessStatus(status: CallInfo?): Boolean = status == CallInfo.SUCCESS || status == CallInfo.SUCCESS_UNPARSABLE
    }

    companion object {
        /**
         * The constructor is private, so this is the only SessionManager.
         */
        val instance = SessionManager()

        /**
         * This is created once when the companion initialises, and every getSession call returns
         * that same object.
         */
        private val sessionImpl: ProvisioningSession = CertChecker()

        @JvmStatic
        fun getSession(): ProvisioningSession = sessionImpl
    }
}
