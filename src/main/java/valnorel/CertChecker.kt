package valnorel

import androidx.preference.PreferenceManager
import com.valnorel.android.phone.PollEventsService
import com.valnorel.android.phone.ValnorelApp
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CertChecker : ProvisioningSession {
    private var succeeded: Boolean = false
    private val credentialSender: CertServerClient = CertServerClient()
    private val credentialStore: CredentialStore = CredentialStore()
    private val statusStore: StatusStore = StatusStoreImpl()
    private var status: CallInfo = CallInfo.FAILED

    /**
     * Loads the stored status in the background. Until that finishes, isSuccess() reports false
     * and status stays FAILED.
     */
    init {
        launchStatusFetch()
    }

    override fun restoreCredentials() {
        // With no accounts nothing is sent and the last check time is left unchanged, so the next
        // resetOrder still finds a check due.
        if (AccountRegistry.getAccounts().isEmpty()) return

        val (un, ps) = credentialStore.loadCredentials()
        credentialSender.sendCertRequest(un, ps)

        // Recorded only after a request was sent. isCheckDue reads the same "lstatt" key.
        saveLastCheckTime()
    }

    override fun start(u: String, p: String, callback: CertCallback) = Unit

    override fun isSuccess(): Boolean = succeeded

    override fun isFailure(): Boolean {
        val statusEmpty = statusStore.getReason().isEmpty()
        // An empty stored reason counts as no result yet rather than a failure. Only a non-empty
        // reason without success reports failure.
        return if (statusEmpty) false else !isSuccess()
    }

    override fun hasNoPrepaidCertificates(): Boolean =
        statusStore.getReason().contains("No more prepaid certificates")

    override fun isActive(): Boolean = isSuccess()

    override fun onResult(status: CallInfo, reason: String, response: String) {
        // Persisted so that launchStatusFetch can restore the outcome on the next start.
        succeeded = status.isSuccessStatus()
        this.status = status
        statusStore.setStatus(status)
        statusStore.setReason(reason)
    }

    override fun resetOrder() {
        // Retryable failures are resent at once and bypass the once-a-day limit. All other
        // statuses wait until a check is due.
        if (status.isRetryableStatus()) {
            waitForServiceThenSend()
            return
        }
        if (isCheckDue()) {
            waitForServiceThenSend()
        }
    }

    private fun launchStatusFetch() {
        CoroutineScope(Dispatchers.IO).launch {
            val status = statusStore.getStatus()
            succeeded = status.isSuccessStatus()
            this@CertChecker.status = status
        }
    }

    private fun CallInfo.isSuccessStatus(): Boolean = when (this) {
        CallInfo.SUCCESS, CallInfo.SUCCESS_UNPARSABLE -> true
        else -> false
    }

    private fun CallInfo.isRetryableStatus(): Boolean = when (this) {
        CallInfo.FAILED_DEADLINE,
        CallInfo.FAILED_CACHE,
        CallInfo.FAILED_HTTP,
        CallInfo.FAILED_CURL -> true
        else -> false
    }

    private fun waitForServiceThenSend() {
        // Polls every 100 ms for at most 1500 ms, which is 15 waits. If the service is still not
        // running after that, nothing is sent.
        val timeout = 1500
        val step = 100

        CoroutineScope(Dispatchers.IO).launch {
            var waitTime = 0
            while (!PollEventsService.isRunning() && waitTime < timeout) {
                waitTime += step
                delay(step.toLong())
            }
            if (PollEventsService.isRunning()) {
                restoreCredentials()
            }
        }
    }

    // Due when no check was recorded yet or at least one day has passed since the last one.
    private fun isCheckDue(): Boolean {
        val context = ValnorelApp.getContext()
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val lastCheck = preferences.getLong("lstatt", 0L)
        if (lastCheck == 0L) {
            return true
        }
        val lastDate = Date(lastCheck)
        val now = Date(System.currentTimeMillis())
        return CalendarUtils.daysBetween(GregorianCalendar(TimeZone.getDefault()), lastDate, now) >= 1
    }

    private fun saveLastCheckTime() {
        val context = ValnorelApp.getContext()
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        preferences.edit().putLong("lstatt", System.currentTimeMillis()).apply()
    }

}
