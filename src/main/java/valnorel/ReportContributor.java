package valnorel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contract for classes that can add property-list to json object.
 */
public interface ReportContributor {

    /**
     * Puts this contributor's properties into the object, replacing values under matching keys.
     */
    void writeTo(JSONObject report) throws JSONException;
}
