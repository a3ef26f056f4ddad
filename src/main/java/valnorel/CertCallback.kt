package valnorel

/**
 * Receives the result of a provisioning session.
 */
interface CertCallback {
    fun onResult(result: SessionResult)
}
