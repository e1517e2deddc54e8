/*
 * Keeps HTTP-DNS entries in one static ConcurrentHashMap shared by all threads. ConcurrentHashMap
 * rejects null keys and values, so put and remove ignore them and get of a null key returns null;
 * put replaces any entry under the same key.
 */
package com.netease.nimlib.push.net.httpdns.a;

import com.netease.nimlib.push.net.httpdns.e.HttpDnsEntry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The HTTP-DNS cache: entries by key. */
public class HttpDnsCache {
    private static final Map<String, HttpDnsEntry> ENTRIES = new ConcurrentHashMap<>();

    public static void put(String key, HttpDnsEntry entry) {
        if (key != null && entry != null) ENTRIES.put(key, entry);
    }

    public static void remove(String key) {
        if (key != null) ENTRIES.remove(key);
    }

    public static HttpDnsEntry get(String key) {
        return key == null ? null : ENTRIES.get(key);
    }
}
