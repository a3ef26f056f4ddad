/*
 * Binds a codecs element but declares no fields, so all its children are ignored.
 */
package valnorel;

import org.simpleframework.xml.Root;

@Root(name = "codecs", strict = false)
public class Codecs {

}
