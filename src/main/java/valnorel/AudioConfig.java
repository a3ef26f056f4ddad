/*
 * Binds the application.audio section to raw strings, one per optional child element; unknown
 * children are ignored and missing ones leave null, with no parsing or range checks here.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "application.audio", strict = false)
public class AudioConfig {

    /**
     * Child names mix underscores and hyphens, e.g. latency_reduction here and audio-driver below;
     * each annotation must match the XML spelling exactly or the value silently stays null, since
     * strict and required are both false.
     */
    @Element(name = "latency_reduction", required = false)
    private String latencyReduction;
    @Element(name = "enable_call_vibration", required = false)
    private String enableCallVibration;
    @Element(name = "enable_noise_suppression", required = false)
    private String enableNoiseSuppression;
    /**
     * The driver choice is an opaque string here; no list of allowed values is enforced.
     */
    @Element(name = "audio-driver", required = false)
    private String audioDriver;
    @Element(name = "enable-automatic-gain-control", required = false)
    private String enableAutomaticGainControl;
    @Element(name = "enable-echo-cancellation", required = false)
    private String enableEchoCancellation;
    @Element(name = "enable-keypad-tones", required = false)
    private String enableKeypadTones;
    @Element(name = "enable-keypad-vibration", required = false)
    private String enableKeypadVibration;
    /**
     * The gain is kept as text; converting it to a number and handling a null or malformed value
     * is left to the caller.
     */
    @Element(name = "speaker_gain", required = false)
    private String speakerGain;
    @Element(name = "enable_proximity_sensor", required = false)
    private String enableProximitySensor;
    @Element(name = "use_resampler_reduce_cpu_usage", required = false)
    private String useResamplerReduceCpuUsage;

    public String getLatencyReduction() {
        return latencyReduction;
    }

    public String getEnableCallVibration() {
        return enableCallVibration;
    }

    public String getEnableNoiseSuppression() {
        return enableNoiseSuppression;
    }

    public String getAudioDriver() {
        return audioDriver;
    }

    public String getEnableAutomaticGainControl() {
        return enableAutomaticGainControl;
    }

    public String getEnableEchoCancellation() {
        return enableEchoCancellation;
    }

    public String getEnableKeypadTones() {
        return enableKeypadTones;
    }

    public String getEnableKeypadVibration() {
        return enableKeypadVibration;
    }

    public String getSpeakerGain() {
        return speakerGain;
    }

    public String getEnableProximitySensor() {
        return enableProximitySensor;
    }

    public String getUseResamplerReduceCpuUsage() {
        return useResamplerReduceCpuUsage;
    }
}
