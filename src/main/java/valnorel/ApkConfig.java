/*
 * Binds an apk element but maps no children, so its contents are ignored.
 */
package valnorel;

import org.simpleframework.xml.Root;

@Root(name = "apk", strict = false)
public class ApkConfig {
}
