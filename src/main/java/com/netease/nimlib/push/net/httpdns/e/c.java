package com.netease.nimlib.push.net.httpdns.e;

/** A candidate IP and its measured rtt in ms (-1 until measured). */
public class c {
    private final String ip;
    private volatile int rtt;

    public c(String ip, int rtt) {
        this.ip = ip;
        this.rtt = rtt;
    }

    public String a() { return ip; }
    public int b() { return rtt; }
    public void a(int rtt) { this.rtt = rtt; }
}
