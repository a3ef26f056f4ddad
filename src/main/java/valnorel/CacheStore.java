package valnorel;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A store of cache entries.
 */
public interface CacheStore {

    /**
     * Retrieves a cache entry.
     *
     * @param key Cache key
     * @return A {@link Entry} instance
     */
    Entry get(String key);

    /**
     * Adds or replaces a cache entry.
     *
     * @param key   Cache key
     * @param entry Data to store and its metadata
     */
    void put(String key, Entry entry);

    /**
     * Performs initialization of the cache store.
     */
    void initialize();

    /**
     * Invalidates all entries in the cache.
     */
    void clear();

    /**
     * Data and metadata for a cache entry.
     */
    class Entry {

        /**
         * The data returned from cache.
         */
        public byte[] data;
        /**
         * ETag for cache coherency.
         */
        public String etag;

        public long createdAt;

        public long version;

        /**
         * Soft TTL for this record.
         */
        public long softExpiresAt;

        /**
         * TTL for this record.
         */
        public long expiresAt;

        /**
         * Defaults to an immutable empty map, so put calls throw UnsupportedOperationException
         * until a new map is assigned.
         */
        public Map<String, String> headers = Collections.emptyMap();

        public List<HttpHeader> items;

        /**
         * True if the entry is soft expired.
         *
         * @return is soft expired
         */
        public boolean isSoftExpired() {
            // Times are epoch milliseconds. The comparison is strict, so an entry whose
            // softExpiresAt equals the current time is not yet soft expired. A new Entry, at 0, is
            // always soft expired.
            return this.softExpiresAt < System.currentTimeMillis();
        }

        /**
         * True if the entry is expired.
         *
         * @return is expired
         */
        public boolean isExpired() {
            // A new Entry has expiresAt 0, so it counts as expired until the field is set.
            return this.expiresAt < System.currentTimeMillis();
        }
    }
}
