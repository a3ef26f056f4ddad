/*
 * Reads an optional layout element and exposes it through a separate map that stays empty until
 * putLayout copies the value in.
 */
package valnorel;

import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "options", strict = false)
public class Options2 {
    @Element(name = "layout", required = false)
    private String  layout;

    private Map<String, String> optionMap = new HashMap<>();

    public void putLayout(){
        // Stores layout even when it is null, so the key exists with a null value.
        optionMap.put("layout", layout);
    }

    public Map<String, String> getOptionMap() {
        return optionMap == null ? new HashMap<>() : optionMap;
    }
}
