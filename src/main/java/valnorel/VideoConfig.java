/*
 * Binds application.video to five optional strings, null when absent.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "application.video", strict = false)
public class VideoConfig {
    /**
     * Kept as raw text, so any spelling or case of true reaches the caller unchanged.
     */
    @Element(name = "always-offer-video", required = false)
    private String alwaysOfferVideo;
    @Element(name = "automatically-enable-speaker-on-video-call", required = false)
    private String automaticallyEnableSpeakerOnVideoCall;
    /**
     * Bitrate, fps and size values stay as text; parsing them, and handling empty or malformed
     * values, happens outside this class.
     */
    @Element(name = "video-bitrate", required = false)
    private String videoBitrate;
    @Element(name = "select-video-fps", required = false)
    private String selectVideoFps;
    @Element(name = "select-video-size", required = false)
    private String selectVideoSize;

    public String getAlwaysOfferVideo() {
        return alwaysOfferVideo;
    }

    public String getAutomaticallyEnableSpeakerOnVideoCall() {
        return automaticallyEnableSpeakerOnVideoCall;
    }

    public String getSelectVideoFps() {
        return selectVideoFps;
    }

    public String getSelectVideoSize() {
        return selectVideoSize;
    }

    public String getVideoBitrate() {
        return videoBitrate;
    }
}
