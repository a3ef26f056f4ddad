/*
 * Holds video options read from XML and pushes the stored video bitrate to PresenceService. A
 * single eager instance is shared through getInstance, while applyChanges reads preferences each
 * time it runs.
 */
package valnorel;

import androidx.preference.PreferenceManager;

import com.valnorel.android.phone.ValnorelApp;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "nav-drawer.settings.video", strict = false)
public class VideoSettings {
    /**
     * Created when the class loads.
     */
    private static final VideoSettings instance = new VideoSettings();

    @Element(name = "capture-options", required = false)
    private String captureOptions;

    @Element(name = "auto-enable-speaker", required = false)
    private String autoEnableSpeaker;

    @Element(name = "always-offer-video", required = false)
    private String alwaysOfferVideo;

    public String getAlwaysOfferVideo() {
        return alwaysOfferVideo;
    }

    public String getAutoEnableSpeaker() {
        return autoEnableSpeaker;
    }

    public String getCaptureOptions() {
        return captureOptions;
    }

    public static VideoSettings getInstance() {
        return instance;
    }

    /**
     * Hands the video bitrate the settings hold (bit/s, configuration entry 2705 until one is
     * stored) to the engine.
     */
    public void applyChanges() {
        // The fallback lookup runs on every call, even when a value is stored, and getInt throws
        // ClassCastException if the key holds a non-int value.
        PresenceService.getInstance().setVideoBitrate(PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getContext())
                .getInt("video_bitrate_int_value", Config.getConfiguration().getInteger(2705)));
    }
}
