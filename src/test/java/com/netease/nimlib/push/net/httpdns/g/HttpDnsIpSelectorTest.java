/*
 * Tests HttpDnsIpSelector: it probes a host's candidate IPs against a loopback listener and
 * publishes to HttpDnsCache only those that answer, ordered by round-trip time. The probe port,
 * RTT limit and detect mode are static or singleton settings. Each test sets them, and close
 * restores them so other tests are unaffected. resolve builds an entry with one refused and one
 * listening address per family, starts selection, and polls about 5 seconds for the entry to be
 * done.
 */
package com.netease.nimlib.push.net.httpdns.g;

import static org.junit.Assert.*;

import com.netease.nimlib.push.net.httpdns.a.HttpDnsCache;
import com.netease.nimlib.push.net.httpdns.e.HttpDnsEntry;
import com.netease.nimlib.push.net.httpdns.f.HttpDnsSettings;
import com.netease.nimlib.push.net.httpdns.g.a.a.RttProbe;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsIpSelectorTest {
    // loopback only: 127.0.0.1 listens, 127.0.0.2 refuses; the v6 list holds their IPv4-mapped forms
    private static final String UP = "127.0.0.1", REFUSED = "127.0.0.2", V6_UP = "::ffff:" + UP;
    private ServerSocket v4;

    @Before
    public void listen() throws IOException {
        v4 = new ServerSocket(0, 50, InetAddress.getByName(UP));
        RttProbe.setPort(v4.getLocalPort());
    }

    @After
    public void close() throws IOException {
        v4.close();
        RttProbe.setPort(80);
        RttProbe.setRttLimit(3000);
        HttpDnsSettings.getInstance().setDetectMode(1);
    }

    private static HttpDnsEntry cached(String key) {
        return HttpDnsCache.get(key);
    }

    private HttpDnsEntry resolve(int mode, String key, String ipType, int v4Ratio) throws InterruptedException {
        HttpDnsSettings.getInstance().setDetectMode(mode);
        HttpDnsEntry entry = new HttpDnsEntry(key, Arrays.asList(REFUSED, UP), Arrays.asList("::ffff:" + REFUSED, V6_UP), ipType, v4Ratio);
        HttpDnsIpSelector.getInstance().resolve(entry);
        // Polls every 20 ms, up to 250 times, about 5 seconds in all.
        for (int i = 0; i < 250 && !entry.isDone(); i++) Thread.sleep(20);
        assertTrue(entry.isDone());
        // assertSame shows the cache holds this very entry object, not a copy.
        assertSame(entry, cached(key));
        return entry;
    }

    @Test
    public void publishesOnlyAnsweringIpsInRttOrder() throws Exception {
        // With mode 1 only the listening IPv4 address comes back.
        assertEquals(List.of(UP), resolve(1, "mode1", "ipv4", 0).getIps());
        // v6 preferred: 1000 ms added to v4 rtts puts the v6 IP first; the refused v4 IP stays out
        assertEquals(List.of(V6_UP, UP), resolve(3, "mode3", "ipv6", 1000).getIps());
        // With mode 2 only the mapped v6 form comes back, even though the entry's type is ipv4.
        assertEquals(List.of(V6_UP), resolve(2, "mode2", "ipv4", 0).getIps());
    }

    @Test
    public void clearDropsRoundInFlight() throws Exception {
        // backlog 1 and two queued connects: a further connect hangs until the limit
        ServerSocket full = new ServerSocket(0, 1, InetAddress.getByName(UP));
        Socket s1 = new Socket(UP, full.getLocalPort()), s2 = new Socket(UP, full.getLocalPort());
        RttProbe.setPort(full.getLocalPort());
        // Lowering the limit to 1000 ms lets the hanging probe end within the 1500 ms sleep below.
        RttProbe.setRttLimit(1000);
        HttpDnsEntry entry = new HttpDnsEntry("busy", List.of(UP), null, "ipv4", 0), other = new HttpDnsEntry("other", List.of(UP), null, "ipv4", 0);
        HttpDnsIpSelector.getInstance().resolve(entry);
        HttpDnsIpSelector.getInstance().resolve(other);
        // The 200 ms pause lets both rounds start their probes before one host is cleared.
        Thread.sleep(200);
        HttpDnsIpSelector.getInstance().clear("busy");
        Thread.sleep(1500);
        // Even after its probe would have timed out, the cleared entry is never marked done and
        // never cached.
        assertFalse(entry.isDone());
        assertNull(cached("busy"));
        // another host's round in flight goes on: its probe times out and the entry is done
        assertTrue(other.isDone());
        assertSame(other, cached("other"));
        s1.close();
        s2.close();
        full.close();
    }
}
