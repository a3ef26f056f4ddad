package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The debug-log flag stays raw text and is null when absent; other children of diagnostics are
 * ignored.
 */
@Root(name = "diagnostics", strict = false)
public class Diagnostics {

    @Element(name = "enable_debug_log", required = false)
    private String enableDebugLog;

    public String getEnableDebugLog() {
        return enableDebugLog;
    }
}
