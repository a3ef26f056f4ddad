/*
 * Builds recording file names of the form date_caller_account_PartNNN.EXT. Each getFileName call
 * raises a per-instance part counter, stamps the current time and picks the caller label. The
 * setters let the contact and format change between calls. The counter never resets, so later
 * parts of the same recording keep counting up.
 */
package valnorel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CallRecordingFileName(
    private val callerId: String,
    private val accountName: String,
    private var contact: String,
    private val callerNumber: String,
    private var recordingFormat: aoz
) {
    /**
     * Raised before each name is built, so the first file is Part001.
     */
    private var fileCounter = 0
    /**
     * Locale.US keeps the digits ASCII whatever the device locale is; the pattern yields 15
     * characters.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)

    fun setContact(contact: String) {
        this.contact = contact
    }

    fun setRecordingFormat(recordingFormat: aoz) {
        this.recordingFormat = recordingFormat
    }

    fun getFileName(): String {
        fileCounter++
        val date = dateFormat.format(Date())
        // Turns every character outside letters, digits, underscore, @ and dot into "_", whether
        // it comes first or later; for example "John Doe!" becomes "John_Doe_".
        val accountId = accountName.replace("^[^a-zA-Z0-9_@.]|(?<!^)[^a-zA-Z0-9_@.]".toRegex(), "_")
        val callerName = resolveCallerName(contact, callerId, callerNumber).replace(
            "^[^a-zA-Z0-9_@.]|(?<!^)[^a-zA-Z0-9_@.]".toRegex(), "_"
        )
        val partNumberStr = formatPartNumber(fileCounter)
        val extension = getExtension()

        return "${date}_${callerName}_${accountId}_${partNumberStr}.${extension}"
    }

    /**
     * Returns the first non-empty value in the order contact, caller ID, number, with a fixed
     * fallback.
     */
    private fun resolveCallerName(contact: String, callerId: String, callerNumber: String): String {
        return if (contact.isNotEmpty()) {
            contact
        } else if (callerId.isNotEmpty()) {
            callerId
        } else if (callerNumber.isNotEmpty()) {
            callerNumber
        } else {
            "unknown_caller"
        }
    }

    private fun formatPartNumber(number: Int): String {
        // Zero-pads to three digits, so 7 gives "Part007"; 1000 gives "Part1000".
        return String.format(Locale.US, "Part%03d", number)
    }

    private fun getExtension(): String {
        return when (recordingFormat) {
            aoz.E_RECORDING_FMT_WAV -> "WAV"
            aoz.E_RECORDING_FMT_MP3 -> "MP3"
        }
    }
}
