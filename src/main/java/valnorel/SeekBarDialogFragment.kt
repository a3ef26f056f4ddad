/*
 * Base class for preference dialogs whose layout supplies its own seek bar, title and buttons. The
 * builder's title and buttons are cleared, and the layout views are wired when the dialog view is
 * bound. Seek bar moves and button taps go to three abstract hooks that subclasses implement, and
 * either button then dismisses the dialog. saveInt and loadInt let subclasses keep values in the
 * default SharedPreferences of the fragment's context.
 */
package valnorel

import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceDialogFragmentCompat
import androidx.preference.PreferenceManager
import com.hayo.android.app.R

abstract class SeekBarDialogFragment : PreferenceDialogFragmentCompat() {
    /**
     * Assigned only in onBindDialogView; the positive button reads it there too, so it is set
     * before any tap can arrive.
     */
    private lateinit var seekBar: SeekBar
    override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
        // The nulls remove the built-in title and buttons, leaving only the layout's own views
        // visible.
        builder.setTitle(null)
        builder.setPositiveButton(null, null)
        builder.setNegativeButton(null, null)
        super.onPrepareDialogBuilder(builder)
    }

    override fun onBindDialogView(view: View) {
        seekBar = view.findViewById(R.id.seekbar)
        seekBar.setOnSeekBarChangeListener(SeekBarChangeListener())

        view.findViewById<Button>(R.id.positive).setOnClickListener(PositiveClickListener())
        view.findViewById<Button>(R.id.negative).setOnClickListener(NegativeClickListener())

        // The layout's title shows the preference's title because the builder's title was removed.
        view.findViewById<TextView>(R.id.dialog_title).text = preference.title
    }

    protected fun saveInt(key: String, value: Int) {
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putInt(key, value)
        // apply writes to disk in the background, but loadInt sees the new value at once.
        editor.apply()
    }

    protected fun loadInt(key: String, defaultValue: Int): Int {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getInt(key, defaultValue)
    }

    protected abstract fun onSeekProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean)
    protected abstract fun onPositiveClicked(view: View, progress: Int)
    protected abstract fun onNegativeClicked(view: View)

    private inner class SeekBarChangeListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            onSeekProgressChanged(seekBar, progress, fromUser)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    private inner class PositiveClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // The hook gets the progress as it stands at tap time and runs before the dialog
            // closes.
            onPositiveClicked(v, seekBar.progress)
            dialog?.dismiss()
        }
    }

    private inner class NegativeClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // The negative hook receives no progress, and the dialog closes after it returns.
            onNegativeClicked(v)
            dialog?.dismiss()
        }
    }
}
