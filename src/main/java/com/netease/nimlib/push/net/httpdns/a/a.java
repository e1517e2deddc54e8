package com.netease.nimlib.push.net.httpdns.a;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The HTTP-DNS cache: entries by key. */
public class a {
    private static final Map<String, com.netease.nimlib.push.net.httpdns.e.a> ENTRIES = new ConcurrentHashMap<>();

    public static void a(String key, com.netease.nimlib.push.net.httpdns.e.a entry) {
        if (key != null && entry != null) ENTRIES.put(key, entry);
    }

    public static void b(String key) {
        if (key != null) ENTRIES.remove(key);
    }

    public static com.netease.nimlib.push.net.httpdns.e.a get(String key) {
        return key == null ? null : ENTRIES.get(key);
    }
}
