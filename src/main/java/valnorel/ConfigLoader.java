/*
 * Starts a configuration load; each implementation decides how it signals completion.
 */
package valnorel;

public interface ConfigLoader {

    public void load();

}
