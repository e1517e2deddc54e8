package com.netease.nimlib.push.net.httpdns.e;

import java.util.List;

/** One host's HTTP-DNS answer: candidate v4/v6 IPs, and the IPs that answered, fastest first. */
public class HttpDnsEntry {
    private final String key;
    private final List<String> v4Ips;
    private final List<String> v6Ips;
    private final String ipType;
    private final int v4Ratio;
    private volatile int count;
    private volatile List<String> ips;
    private volatile boolean done;

    public HttpDnsEntry(String key, List<String> v4Ips, List<String> v6Ips, String ipType, int v4Ratio) {
        this.key = key;
        this.v4Ips = v4Ips;
        this.v6Ips = v6Ips;
        this.ipType = ipType;
        this.v4Ratio = v4Ratio;
    }

    public String getKey() { return key; }
    public List<String> getV4Ips() { return v4Ips; }
    public List<String> getV6Ips() { return v6Ips; }
    /** "ipv4" or "ipv6": the type the host prefers. */
    public String getIpType() { return ipType; }
    /** Added to each v4 rtt when the host prefers v6. */
    public int getV4Ratio() { return v4Ratio; }
    /** Probes still to finish. */
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public void setIps(List<String> ips) { this.ips = ips; }
    public void setDone(boolean done) { this.done = done; }
    public List<String> getIps() { return ips; }
    public boolean isDone() { return done; }
}
