package com.netease.nimlib.push.net.httpdns.e;

/** A candidate IP and its measured rtt in ms (-1 until measured). */
public class IpCandidate {
    private final String ip;
    private volatile int rtt;

    public IpCandidate(String ip, int rtt) {
        this.ip = ip;
        this.rtt = rtt;
    }

    public String getIp() { return ip; }
    public int getRtt() { return rtt; }
    public void setRtt(int rtt) { this.rtt = rtt; }
}
