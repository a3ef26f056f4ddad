/*
 * The ContactProjection columns in the same order, with normalized_number added as the last
 * column.
 */
package valnorel;

interface ExtendedContactProjection {

    String[] PROJECTION = {
            "_id",
            "display_name",
            "type",
            "label",
            "number",
            "photo_id",
            "lookup",
            "photo_uri",
            "normalized_number"
    };

}
