package valnorel;

import android.media.AudioManager;
import android.media.ToneGenerator;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Beeps the call-waiting tone into the current call every given number of seconds until stopped.
 * CallStateListener runs it while a cellular call rings during a VoIP call.
 */
public class HoldTimer {

    private final int intervalSeconds;
    private Timer timer;
    private ToneGenerator toneGenerator;

    public HoldTimer(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    public void start() {
        toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME);
        timer = new Timer("HoldTimer", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toneGenerator.startTone(ToneGenerator.TONE_SUP_CALL_WAITING, 300);
            }
        }, 0, intervalSeconds * 1000L);
    }

    public void stop() {
        timer.cancel();
        toneGenerator.release();
    }
}
