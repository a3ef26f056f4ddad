/*
 * Wraps a NativeScreen document, indexing its view items by lower-cased name and exposing its
 * option map and server list. A null document is replaced with a default-constructed NativeScreen
 * before indexing.
 */
package valnorel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProvisioningForm
{
    private Map<String, String> settings;
    private final Map<String, ViewItem> fieldsByName = new HashMap<>();
    private NativeScreen document;

    public ProvisioningForm(NativeScreen document)
    {
        this.document = document;
        if(document == null)
        {
            this.document = new NativeScreen();
        }

        loadFields();
    }

    public String getSetting(String key)
    {
        return settings.get(key);
    }

    public ViewItem getField(String name)
    {
        // Lookup is exact and case-sensitive, so callers must pass lower-case names such as
        // "server-list".
        return fieldsByName.get(name);
    }

    public List<String> getServers()
    {
        return document.getServerList().getServers();
    }

    // Fields are keyed by their lower-cased view name.
    private void loadFields()
    {
        settings = document.getOptionMap();
        for(ViewItem viewItem : document.getViews().getItems())
        {
            final String viewName = viewItem.getName().toLowerCase();
            // A later item with the same lower-cased name replaces an earlier one, so "Login" and
            // "login" keep only the last one.
            fieldsByName.put(viewName, viewItem);
        }
    }
}
