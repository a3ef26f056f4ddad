/*
 * Contact columns used when AudioCapabilities does not report normalized number support.
 */
package valnorel;

interface ContactProjection {

    String[] PROJECTION = {
            "_id",
            "display_name",
            "type",
            "label",
            "number",
            "photo_id",
            "lookup",
            "photo_uri"
    };

}
