/*
 * Binds the application.auto-answer section to four optional strings that are null when absent.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "application.auto-answer", strict = false)
public class AutoAnswerConfig {

    /**
     * Instant answering and the delayed-answer value are independent fields; nothing here resolves
     * a conflict between them.
     */
    @Element(name = "instant-auto-answer", required = false)
    private String instantAutoAnswer;
    /**
     * The delay stays text, so an empty or non-numeric value reaches the caller unchanged; this
     * class does no conversion.
     */
    @Element(name = "auto-answer-after-seconds", required = false)
    private String autoAnswerAfterSeconds;
    @Element(name = "keep-settings-after-restart", required = false)
    private String keepSettingsAfterRestart;
    @Element(name = "auto-answer-on", required = false)
    private String autoAnswerOn;

    public String getAutoAnswerOn() {
        return autoAnswerOn;
    }

    public String getInstantAutoAnswer() {
        return instantAutoAnswer;
    }

    public String getAutoAnswerAfterSeconds() {
        return autoAnswerAfterSeconds;
    }

    public String getKeepSettingsAfterRestart() {
        return keepSettingsAfterRestart;
    }
}
