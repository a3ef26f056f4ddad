/*
 * Plays tones on the DTMF stream through one ToneGenerator at volume 80, guarded by a lock so
 * release cannot run while another thread starts or stops a tone. If the generator cannot be
 * created, or once it is released, every play and stop call returns without effect.
 */
package valnorel;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

public class ToneController {

    private final Object lock = new Object();

    private ToneGenerator toneGenerator;
    private Context context;

    public ToneController(Context context) {
        this.context = context;
        try {
            this.toneGenerator = new ToneGenerator(
                    AudioManager.STREAM_DTMF, 80);
        } catch (RuntimeException e) {
            this.toneGenerator = null;
        }
    }

    public void release() {
        synchronized (lock) {
            if (toneGenerator != null) {
                toneGenerator.release();
                toneGenerator = null;
            }
        }
    }

    public void playShortTone(int tone) {
        playTone(tone, 150);
    }

    /**
     * Tones are skipped when the ringer is silent or on vibrate; this check runs before taking the
     * lock.
     */
    public void playTone(int tone, int length) {
        // check if device is set to silent or vibrate;
        // if it is do not play beep sound
        AudioManager audio = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audio.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_VIBRATE
                || ringerMode == AudioManager.RINGER_MODE_SILENT) {
            return;
        }

        synchronized (lock) {
            if (toneGenerator == null) {
                return;
            }
            toneGenerator.startTone(tone, length);
        }
    }

    public void startTone(int tone) {
        // A length of -1 makes ToneGenerator play until stopTone is called.
        playTone(tone, -1);
    }

    public void stopTone() {
        synchronized (lock) {
            if (toneGenerator == null) {
                return;
            }
            toneGenerator.stopTone();
        }
    }
}
