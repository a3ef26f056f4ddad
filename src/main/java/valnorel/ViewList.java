/*
 * Reads `<view>` entries directly inside `<views>` as ViewItem objects; getItems returns a new
 * empty list when none were read.
 */
package valnorel;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "views", strict = false)
public class ViewList {
    @ElementList(name = "views", required = false, inline = true)
    private List<ViewItem> items;

    public List<ViewItem> getItems() {
        return items == null ? new ArrayList<>() : items;
    }
}
