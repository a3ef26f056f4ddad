/*
 * Static entry point returning the one ConfigurationImpl singleton.
 */
package valnorel;

public final class Config {

    public static Configuration getConfiguration() {
        return ConfigurationImpl.getInstance();
    }

}
