/*
 * Single, eagerly created store of configuration values keyed by int. Strings, lists and objects
 * live in separate maps, so one key can hold a different value in each. Booleans and integers are
 * parsed from the string map on every read. All access goes through synchronized methods on the
 * one instance.
 */
package valnorel;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.List;

final class ConfigurationImpl implements Configuration {

    private static final Configuration INSTANCE = new ConfigurationImpl();

    private final SparseArray<Object> objectValues = new SparseArray<>();

    private final HashMap<Integer, List<?>> listValues = new HashMap<>();

    private final HashMap<Integer, String> stringValues = new HashMap<>();

    private boolean loaded = false;

    private ConfigurationImpl() {
    }

    @Override
    public synchronized boolean getBoolean(int conf) {
        // Boolean.valueOf gives true only for "true" in any letter case; a missing key gives
        // false.
        return Boolean.valueOf(stringValues.get(conf));
    }

    @Override
    public synchronized String getString(int conf) {
        return stringValues.get(conf);
    }

    @Override
    public synchronized Integer getInteger(int conf) {
        // A missing or non-numeric string throws NumberFormatException.
        return Integer.valueOf(stringValues.get(conf));
    }

    @Override
    public synchronized List<String> getStringList(int conf) {
        // Unchecked cast: the list comes back as it was put, with no copy, or null if the key is
        // absent.
        return (List<String>) listValues.get(conf);
    }

    @Override
    public synchronized List<Integer> getIntegerList(int conf) {
        return (List<Integer>) listValues.get(conf);
    }

    @Override
    public synchronized boolean isLoaded() {
        return loaded;
    }

    @Override
    public synchronized void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public synchronized void putString(int conf, String value) {
        stringValues.put(conf, value);
    }

    @Override
    public synchronized void putList(int conf, List<?> value) {
        listValues.put(conf, value);
    }

    @Override
    public synchronized void putObject(int key, Object value) {
        objectValues.put(key, value);
    }

    @Override
    public synchronized Object getObject(int key) {
        return objectValues.get(key);
    }

    static Configuration getInstance() {
        return INSTANCE;
    }

}
