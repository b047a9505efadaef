/*
 * Process-wide singleton map from URL to UrlMetaDataLookup, created lazily under a lock in
 * getCache. Entries stay until clear is called.
 */
package com.ixnotec.chatui.urlpreview;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UrlMetaDataMemoryCache {

    private static final Object lock = new Object();
    private static UrlMetaDataMemoryCache cache;
    private final Map dataCache = new ConcurrentHashMap<String, UrlMetaDataLookup>();

    private UrlMetaDataMemoryCache() {
    }

    public static UrlMetaDataMemoryCache getCache() {
        synchronized (lock) {
            if (null == cache) {
                cache = new UrlMetaDataMemoryCache();
            }
        }
        return cache;
    }

    public void clear() {
        dataCache.clear();
    }

    synchronized UrlMetaDataLookup get(String url) {
        return (UrlMetaDataLookup) dataCache.get(url);
    }

    /**
     * A null URL reports absent without reaching the ConcurrentHashMap, which does not accept null
     * keys.
     */
    synchronized boolean isPresent(String url) {
        return null != url && dataCache.containsKey(url);
    }

    synchronized void set(String key, UrlMetaDataLookup lookup) {
        dataCache.put(key, lookup);
    }
}
