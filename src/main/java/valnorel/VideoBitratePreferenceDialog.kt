/*
 * Lets the user choose the video call bitrate on a seek bar counted in kbit/s from 0 to 2000, with
 * anything at or below 64 held at 64. Each seek change updates the label and the bitrate field in
 * bit/s. Confirming saves that field, asks the video settings to apply changes, then closes the
 * dialog, setting the preference summary to the label if the change listener accepts it.
 */
package valnorel

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.hayo.android.app.R

/**
 * Dialog for setting up the video bitrate used for video calls
 */
class VideoBitratePreferenceDialog : SeekBarDialogFragment() {
  private lateinit var seekBarValue: TextView
  /**
   * Bits per second picked on the seek bar. Only onSeekProgressChanged writes it, and it is saved
   * on confirm.
   */
  private var bitrate: Int = 0

  override fun onBindDialogView(view: View) {
    this.seekBarValue = view.findViewById(R.id.seekbar_value)

    val defaultBitrate = loadBitrate()

    this.seekBarValue.text = formatBitrate(defaultBitrate)

    val seekBar = view.findViewById<SeekBar>(R.id.seekbar)
    with(seekBar) {
      progress = 256
      // max is set before the real progress because a SeekBar clamps progress to its current max,
      // which starts at 100.
      max = 2000
      progress = toKbps(defaultBitrate)
    }

    super.onBindDialogView(view)
  }

  override fun onSeekProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
    var bits: Int
    // Example: progress 500 gives bitrate 500000 and the label "500 Kbits". Progress 40 is held at
    // 64000 and shows "64 Kbits".
    if (progress <= 64) {
      // If the value is too low, block the bitrate at this value
      bits = 64000
      bits = toBits(bits)
      bitrate = 64000
    } else {
      bits = toBits(progress * 1000)
      bitrate = progress * 1000
    }

    this.seekBarValue.text = this.formatBitrate(bits / 1000)
  }

  // i is the bitrate in bits
  private fun formatBitrate(i: Int): String =
    when {
      // Example: 500000 gives "500 Kbits", and 1500000 gives 1500, then 1.5, so "1.5 Mbits".
      // Integer division drops the remainder first, so 1234567 shows "1.234 Mbits".
      i / 1000 < 1000 -> "${i / 1000}" + " Kbits"
      else -> "${(i / 1000).toDouble() / 1000.0}" + " Mbits"
    }

  override fun onPositiveClicked(view: View, progress: Int) {
    this.saveBitrate(this.bitrate)
    VideoSettings.getInstance().applyChanges()
    this.onDialogClosed(true)
  }

  override fun onNegativeClicked(view: View) {
    // cancel
  }

  /**
   * Falls back to configuration integer 2705 when nothing is stored; the !! throws if that is
   * missing too.
   */
  private fun loadBitrate(): Int =
      loadInt("video_bitrate_int_value", Config.getConfiguration().getInteger(2705)!!)

  private fun saveBitrate(bitrate: Int) {
    this.saveInt("video_bitrate_int_value", bitrate)
  }

  override fun onDialogClosed(positiveResult: Boolean) {
    if (positiveResult) {
      dialog?.dismiss()
      val preference = this.getPreference()
      if (preference.callChangeListener(this.seekBarValue.text)) {
        preference.setSummary(this.seekBarValue.text)
      }
    }
  }

  private fun toKbps(bits: Int): Int = bits / 1000

  private fun toBits(kbits: Int): Int = kbits * 1000

  companion object {

    @JvmStatic
    fun newInstance(prefKey: String): VideoBitratePreferenceDialog = VideoBitratePreferenceDialog().apply {
      arguments = Bundle(1).apply { putString(ARG_KEY, prefKey) }
    }
  }
}
