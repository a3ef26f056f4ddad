/*
 * Binds the android element to one object per section, each handled by its own mapped class.
 * Section names such as application.audio contain dots but are matched as single literal element
 * names, so they are siblings of application, not children of it. Every section is optional, so
 * any getter may return null, and the fields are package-private so code in this package can read
 * them directly.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "android", strict = false)
public class AndroidConfig {

    @Element(name = "accounts", required = false)
    AccountsSettings accounts;
    @Element(name = "features", required = false)
    Features features;
    @Element(name = "apk", required = false)
    ApkConfig apk;
    @Element(name = "application", required = false)
    ApplicationConfig application;
    /**
     * Matches an element literally named application.audio; an audio element nested inside
     * application is not read here.
     */
    @Element(name = "application.audio", required = false)
    AudioConfig applicationAudio;
    @Element(name = "application.network", required = false)
    NetworkConfig applicationNetwork;
    @Element(name = "application.security", required = false)
    SecurityConfig applicationSecurity;
    @Element(name = "application.ui", required = false)
    UiConfig applicationUi;
    @Element(name = "application.video", required = false)
    VideoConfig applicationVideo;
    /**
     * ColorsConfig gathers repeated Theme entries into a list.
     */
    @Element(name = "application.colors", required = false)
    ColorsConfig applicationColors;
    @Element(name = "application.push", required = false)
    PushConfig applicationPush;
    /**
     * AutoAnswerConfig keeps its settings, including the delay in seconds, as unparsed strings.
     */
    @Element(name = "application.auto-answer", required = false)
    AutoAnswerConfig applicationAutoAnswer;

    public AccountsSettings getAccounts() {
        return accounts;
    }

    public Features getFeatures() {
        return features;
    }

    public ApkConfig getApk() {
        return apk;
    }

    public ApplicationConfig getApplication() {
        return application;
    }

    public AudioConfig getApplicationAudio() {
        return applicationAudio;
    }

    public NetworkConfig getApplicationNetwork() {
        return applicationNetwork;
    }

    public SecurityConfig getApplicationSecurity() {
        return applicationSecurity;
    }

    public UiConfig getApplicationUi() {
        return applicationUi;
    }

    public VideoConfig getApplicationVideo() {
        return applicationVideo;
    }

    public ColorsConfig getApplicationColors() {
        return applicationColors;
    }

    public PushConfig getApplicationPush() {
        return applicationPush;
    }

    public AutoAnswerConfig getApplicationAutoAnswer() {
        return applicationAutoAnswer;
    }
}
