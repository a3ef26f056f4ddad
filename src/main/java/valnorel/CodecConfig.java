package valnorel;

/**
 * One codec of an account: which codec, its place in the list and whether it is used.
 */
public class CodecConfig {
    public int codecId;
    public int order;
    public boolean isActive;
}
