/*
 * Outcome codes that certificate-request results are mapped into.
 */
package valnorel

enum class SessionResult {
  OK,
  FAILED_NO_PREPAID,
  FAILED_MAKE_PURCHASE,
  FAILED_NETWORK,
  FAILED_CREDENTIALS,
  FAILED_OTHER
}
