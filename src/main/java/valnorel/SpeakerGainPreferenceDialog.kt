/*
 * Lets the user choose a speaker gain in dB on a seek bar. onBindDialogView loads the stored gain,
 * maps it to a thumb position and shows it as text, and each seek change refreshes that text.
 * Confirming saves the gain, passes it to the presence service, then closes the dialog, setting
 * the preference summary to the shown text if the change listener accepts it.
 */
package valnorel

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.hayo.android.app.R

/**
 * Dialog for setting the speaker amplification in dB
 */
class SpeakerGainPreferenceDialog : SeekBarDialogFragment() {
  /**
   * Set in onBindDialogView. The seek and close callbacks read it, so they must not run before
   * binding.
   */
  private lateinit var seekBarValue: TextView

  override fun onBindDialogView(view: View) {
    this.seekBarValue = view.findViewById(R.id.seekbar_value)

    val defaultGain = loadGain()

    this.seekBarValue.text = formatGain(defaultGain)

    val seekBar = view.findViewById<SeekBar>(R.id.seekbar)
    with(seekBar) {
      progress = 2
      max = 40
      // Example: a stored gain of -6 puts the thumb at 14.
      progress = gainToProgress(defaultGain)
    }

    super.onBindDialogView(view)
  }

  override fun onSeekProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
    val gain = progressToGain(progress)
    this.seekBarValue.text = this.formatGain(gain)
  }

  override fun onPositiveClicked(view: View, progress: Int) {
    val gain = progressToGain(progress)
    this.saveGain(gain)
    this.updateSpeakerGain(gain)
    this.onDialogClosed(true)
  }

  override fun onNegativeClicked(view: View) {
    // cancel
  }

  /**
   * Falls back to configuration integer 507 when nothing is stored; the !! throws if that is
   * missing too.
   */
  private fun loadGain(): Int =
    loadInt("speaker_g\u0430in", Config.getConfiguration().getInteger(507)!!)

  private fun saveGain(gain: Int) {
    this.saveInt("speaker_g\u0430in", gain)
  }

  private fun updateSpeakerGain(gain: Int) {
    val presenceService = PresenceService.getInstance()
    try {
      val speakerGain = Config.getConfiguration().getInteger(507)
      // Gain is switched on only when it differs from the configured value, or no such value
      // exists. Picking exactly that value turns gain off on the service.
      if (speakerGain == null || gain != speakerGain) {
        presenceService.setSpeakerGainEnabled(true)
        presenceService.setSpeakerGain(gain)
      } else {
        presenceService.setSpeakerGainEnabled(false)
      }
    } catch (e: ProvisioningException) {
      PhoneUtils.logException("SpeakerGainPreferenceDialog", e)
    }
  }

  override fun onDialogClosed(positiveResult: Boolean) {
    if (positiveResult) {
      dialog?.dismiss()
      val preference = this.getPreference()
      // The listener and the summary get the formatted label, the number plus the dB unit string,
      // not the raw number.
      if (preference.callChangeListener(this.seekBarValue.text)) {
        preference.setSummary(this.seekBarValue.text)
      }
    }
  }

  // the seek bar runs from 0 to 40, the gain from -20 to +20
  private fun gainToProgress(gain: Int): Int = gain + 20

  /**
   * Example: progress 0 gives -20, 25 gives +5, and 40 gives +20.
   */
  private fun progressToGain(progress: Int): Int = progress - 20

  private fun formatGain(gain: Int): CharSequence = "$gain${this.context?.getString(R.string.speaker_gain_db_value)}"


  companion object {

    @JvmStatic fun newInstance(key: String): SpeakerGainPreferenceDialog =
      SpeakerGainPreferenceDialog().apply {
        arguments = Bundle(1).apply { putString(ARG_KEY, key) }
      }
  }
}
