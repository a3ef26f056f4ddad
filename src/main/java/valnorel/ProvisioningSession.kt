/*
 * Contract for a certificate provisioning session: starting it with credentials, receiving
 * results, resetting it, and querying its state.
 */
package valnorel

interface ProvisioningSession {
  fun start(username: String, password: String, callback: CertCallback)
  fun onResult(status: CallInfo, reason: String, response: String)
  fun restoreCredentials()
  fun hasNoPrepaidCertificates(): Boolean
  fun resetOrder()
  fun isActive(): Boolean
  fun isFailure(): Boolean
  fun isSuccess(): Boolean
}
