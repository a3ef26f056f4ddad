/*
 * Reads the `<features>` element as eleven optional text values, one per feature element. Nothing
 * is converted, so each getter returns the element text exactly as parsed, or null when that
 * element is missing, and callers decide what counts as on or off. No defaults are filled in,
 * which sets these getters apart from the drawer entry classes with their lazy defaults.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "features", strict = false)
public class Features {

    @Element(name = "video", required = false)
    private String video;

    @Element(name = "instant-messaging", required = false)
    private String instantMessaging;

    @Element(name = "presence", required = false)
    private String presence;

    @Element(name = "call-transfer", required = false)
    private String callTransfer;

    @Element(name = "call-conference", required = false)
    private String callConference;

    /**
     * Only a text value here; the drawer's `<call-recording>` entry is the separate CallRecording
     * class with attributes.
     */
    @Element(name = "call-recording", required = false)
    private String callRecording;

    @Element(name = "encryption", required = false)
    private String encryption;

    @Element(name = "push", required = false)
    private String push;

    @Element(name = "h264", required = false)
    private String h264;

    @Element(name = "auto-answer", required = false)
    private String autoAnswer;

    @Element(name = "call-waiting", required = false)
    private String callWaiting;

    /**
     * Null when `<video>` is absent, so compare with the constant on the left or check for null
     * first.
     */
    public String getVideo() {
        return video;
    }



    public String getInstantMessaging() {
        return instantMessaging;
    }

    public String getPresence() {
        return presence;
    }

    public String getCallTransfer() {
        return callTransfer;
    }

    public String getCallConference() {
        return callConference;
    }

    public String getCallRecording() {
        return callRecording;
    }

    public String getEncryption() {
        return encryption;
    }

    public String getPush() {
        return push;
    }

    public String getH264() {
        return h264;
    }

    public String getAutoAnswer() {
        return autoAnswer;
    }

    public String getCallWaiting() {
        return callWaiting;
    }

}
