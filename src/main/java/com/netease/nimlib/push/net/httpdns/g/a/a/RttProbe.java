package com.netease.nimlib.push.net.httpdns.g.a.a;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Probes an IP: the time a TCP connect to it takes. */
public class RttProbe {
    private static volatile int port = 80;
    private static volatile int rttLimit = 3000;

    public static void setPort(int p) { port = p; }
    public static void setRttLimit(int ms) { rttLimit = ms; }

    /** Connect time in ms, or -1 when the connect fails or takes longer than the limit. */
    public int measure(String ip) {
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(InetAddress.getByName(ip), port), rttLimit);
            return (int) ((System.nanoTime() - start) / 1_000_000);
        } catch (Exception e) {
            return -1;
        }
    }

    /** Largest rtt in ms that counts as answering. */
    public int getRttLimit() { return rttLimit; }
}
