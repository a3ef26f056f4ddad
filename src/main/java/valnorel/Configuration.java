package valnorel;

import java.util.List;

/**
 * Integer-keyed settings. getBoolean and getInteger read values stored with putString.
 */
public interface Configuration {

    boolean getBoolean(int conf);

    String getString(int conf);

    List<String> getStringList(int conf);

    Integer getInteger(int conf);

    List<Integer> getIntegerList(int conf);

    boolean isLoaded();

    void setLoaded(boolean loaded);

    void putString(int conf, String val);

    /**
     * Puts an object into Config under the given key.
     */
    void putObject(int key, Object obj);

    /**
     * @see #putObject(int, Object)
     */
    Object getObject(int key);

    void putList(int conf, List<?> val);

}
