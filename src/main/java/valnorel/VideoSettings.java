package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The root name keeps its dots as given. All three values are raw text, null when absent, and
 * nothing here parses them.
 */
@Root(name = "nav-drawer.settings.video", strict = false)
public class VideoSettings {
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
}
