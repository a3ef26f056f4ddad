/*
 * Button dialog whose body is an inflated layout with a seek bar and a value label. Progress
 * changes, from the user or from setProgress, go to an optional ProgressListener. The label is not
 * updated on its own, so callers set it with setValueText.
 */
package valnorel;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hayo.android.app.R;

/**
 * Dialog with a seekbar and a value label.
 */
public class SeekBarDialog extends ButtonDialog {

    private SeekBar seekBar;
    private TextView valueText;

    private ProgressListener listener;

    public SeekBarDialog(Context context, CharSequence title, int progress, int max) {
        super(context, title);
        View rootView = View.inflate(context, R.layout.preference_dialog_seekbar, null);

        this.seekBar = rootView.findViewById(R.id.seekbar);
        this.valueText = rootView.findViewById(R.id.seekbar_value);

        seekBar.setOnSeekBarChangeListener(new SeekListener());
        // max first, so the initial progress is not clamped to the default max
        seekBar.setMax(max);
        // No listener can be set yet during construction, so this initial progress is not passed
        // on.
        seekBar.setProgress(progress);

        // The inflated root becomes the custom view that ButtonDialog moves into its body when the
        // dialog is created.
        setCustomView(rootView);
    }

    public int getProgress() {
        return this.seekBar.getProgress();
    }

    public void setProgress(int progress) {
        this.seekBar.setProgress(progress);
    }

    public void setValueText(CharSequence text) {
        this.valueText.setText(text);
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    class SeekListener implements SeekBar.OnSeekBarChangeListener {
        private SeekListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The fromUser flag is dropped, so the listener cannot tell a user drag from a change
            // made in code.
            if (listener != null) {
                listener.onProgressChanged(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    public interface ProgressListener {
        void onProgressChanged(int progress);
    }
}
