package valnorel;

/**
 * Stand-in for the native SIP/media engine (libjniwrapper), which can't be had here: the codecs
 * the engine names (VideoOffers tells video codecs apart by them).
 */
public enum Message2 {
    CODEC_UNKNOWN,
    CODEC_H263_PLUS,
    CODEC_VP8,
    CODEC_H264
}
