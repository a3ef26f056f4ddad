package valnorel;

import org.simpleframework.xml.Root;

/**
 * Empty binding; strict=false makes every child of diagnostics ignored.
 */
@Root(name = "diagnostics", strict = false)
public class Diagnostics {

}
