package com.valnorel.android.accounts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One <codec> of a provisioned account. The id and selected flag stay raw strings; a missing
 * priority reads 0.
 */
@Root(name = "codec", strict = false)
public class CodecXml {

    @Element(name = "codec_id", required = false)
    private String codecId;
    @Element(name = "priority", required = false)
    private int priority;
    @Element(name = "selected", required = false)
    private String selected;

    public String getCodecId() {
        return codecId;
    }

    public int getPriority() {
        return priority;
    }

    public String getSelected() {
        return selected;
    }
}
