/*
 * Maps a `<locations>` element but reads none of its content.
 */
package valnorel;

import org.simpleframework.xml.Root;

@Root(name = "locations", strict = false)
public class Locations {


}
