package com.netease.nimlib.push.net.httpdns.f;

/** HTTP-DNS settings. Detect mode: 1 probes v4 IPs, 2 v6, 3 both. */
public class b {
    private static final b INSTANCE = new b();
    private volatile int detectMode = 1;

    public static b a() { return INSTANCE; }
    public int b() { return detectMode; }
    public void setDetectMode(int mode) { detectMode = mode; }
}
