/*
 * Declares one hook that fills a Configuration using an Android Context.
 */
package valnorel;

import android.content.Context;

public interface ConfigInitializer {
    void configure(Configuration configuration, Context context);
}
