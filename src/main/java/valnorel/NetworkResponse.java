package valnorel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Data and headers of a network response.
 */
public class NetworkResponse {
    /**
     * Creates a new network response.
     *
     * @param statusCode   the HTTP status code
     * @param data         Response body
     * @param headers      Headers returned with this response, or null for none
     * @param notModified  whether the response was not modified
     * @param networkTimeMs network time in milliseconds
     */
    @Deprecated
    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers,
                           boolean notModified, long networkTimeMs) {
        // Builds the list from the map, so it holds at most one header per key, in the map's
        // iteration order.
        this(statusCode, data, headers, toHeaderList(headers), notModified, networkTimeMs);
    }

    /**
     * Creates a new network response.
     *
     * @param statusCode   the HTTP status code
     * @param data         Response body
     * @param notModified  whether the response was not modified
     * @param networkTimeMs network time in milliseconds
     * @param headers      Headers returned with this response, or null for none
     */
    public NetworkResponse(int statusCode, byte[] data,
                           boolean notModified, long networkTimeMs, List<HttpHeader> headers) {
        // Derives the map from the list; with repeated names the map keeps only the last value.
        this(statusCode, data, toHeaderMap(headers), headers, notModified, networkTimeMs);
    }

    @Deprecated
    public NetworkResponse(byte[] data, Map<String, String> headers) {
        // Assumes status 200, notModified false and a network time of zero.
        this(200, data, headers, false /* notModified */, 0 /* networkTimeMs */);
    }

    private NetworkResponse(int statusCode, byte[] data, Map<String, String> headers,
                            List<HttpHeader> allHeaders, boolean notModified, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        // Stored as passed; only allHeaders is wrapped read-only.
        this.headers = headers;
        // Null stays null, so callers can tell no headers from an empty list.
        if (allHeaders == null) {
            this.allHeaders = null;
        } else {
            // Read-only view: callers cannot modify it, but changes to the caller's list still
            // show through.
            this.allHeaders = Collections.unmodifiableList(allHeaders);
        }
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
    }

    private static Map<String, String> toHeaderMap(List<HttpHeader> allHeaders) {
        if (allHeaders == null) {
            return null;
        }
        // Empty input gives an immutable empty map instead of a TreeMap.
        if (allHeaders.isEmpty()) {
            return Collections.emptyMap();
        }

        // Case-insensitive ordered map
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        // Later elements in the list take precedence.
        for (HttpHeader header : allHeaders) {
            // Keys compare without case, so "Content-Type" followed by "content-type" leaves one
            // entry holding the second value.
            headers.put(header.getName(), header.getValue());
        }
        return headers;
    }

    /**
     * Inverse of toHeaderMap for callers that only have a map. Null stays null; empty gives an
     * immutable empty list.
     */
    private static List<HttpHeader> toHeaderList(Map<String, String> headers) {
        if (headers == null) {
            return null;
        }
        if (headers.isEmpty()) {
            return Collections.emptyList();
        }
        List<HttpHeader> allHeaders = new ArrayList<>(headers.size());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            allHeaders.add(new HttpHeader(header.getKey(), header.getValue()));
        }
        return allHeaders;
    }

    /** The HTTP status code. */
    public final int statusCode;

    /** Raw data from this response. */
    public final byte[] data;

    /** Headers as a case-insensitive map. */
    public final Map<String, String> headers;

    /** Whether the response was not modified. */
    public final boolean notModified;

    /** Network time in milliseconds. */
    public final long networkTimeMs;

    /** Headers returned with this response. */
    public final List<HttpHeader> allHeaders;
}
