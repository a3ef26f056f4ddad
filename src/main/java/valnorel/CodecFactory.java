package valnorel;

public class CodecFactory {

    /**
     * A codec built from provisioning, not stored yet.
     */
    public class CodecEntry extends CodecInfo {
    }
}
