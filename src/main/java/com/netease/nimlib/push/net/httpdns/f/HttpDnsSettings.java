package com.netease.nimlib.push.net.httpdns.f;

/** HTTP-DNS settings. Detect mode: 1 probes v4 IPs, 2 v6, 3 both. */
public class HttpDnsSettings {
    private static final HttpDnsSettings INSTANCE = new HttpDnsSettings();
    private volatile int detectMode = 1;

    public static HttpDnsSettings getInstance() { return INSTANCE; }
    public int getDetectMode() { return detectMode; }
    public void setDetectMode(int mode) { detectMode = mode; }
}
