package valnorel;

/**
 * Both constructors delegate to ValnorelException. The Throwable form keeps a lower-level error as
 * its cause.
 */
public class ConfigException extends ValnorelException {

    public ConfigException() {
    }

    public ConfigException(Throwable e) {
        super(e);
    }

}
