/*
 * Measures round-trip time to each IP of an HttpDnsEntry on a shared pool and writes the ones that
 * answer within the limit back into the entry, fastest first. After every finished probe the entry
 * goes back into HttpDnsCache. Before resolve probes, it sets the entry's count to the number of
 * IPs in the lists it will probe; each probe lowers it, and the entry is marked done at zero.
 * pending maps each in-flight candidate to its entry key, and clear(key) drops a key's candidates
 * under the same lock the probes publish under, so results for a cleared key are thrown away.
 */
package com.netease.nimlib.push.net.httpdns.g;

import android.text.TextUtils;

import com.netease.nimlib.push.net.httpdns.a.HttpDnsCache;
import com.netease.nimlib.push.net.httpdns.e.HttpDnsEntry;
import com.netease.nimlib.push.net.httpdns.e.IpCandidate;
import com.netease.nimlib.push.net.httpdns.f.HttpDnsSettings;
import com.netease.nimlib.push.net.httpdns.g.a.a.RttProbe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDnsIpSelector {
    /**
     * volatile so that the double-checked creation in getInstance never hands out a half-built
     * instance.
     */
    private static volatile HttpDnsIpSelector instance;
    /**
     * Guards publishing and clear. It is a separate monitor from the class lock used in
     * getInstance.
     */
    private static final byte[] lock = new byte[1];

    /**
     * A measure result of -1 is treated below as no answer.
     */
    private RttProbe resolver;
    // Candidates still being probed, each with the key of its entry.
    private volatile Map<IpCandidate, String> pending;

    /**
     * Ten threads shared by every entry; further probes wait in the pool's queue.
     */
    private ExecutorService executor;

    public static HttpDnsIpSelector getInstance() {
        if (instance == null) {
            synchronized (HttpDnsIpSelector.class) {
                if (instance == null) {
                    instance = new HttpDnsIpSelector();
                }
            }
        }
        return instance;
    }

    private HttpDnsIpSelector() {
        resolver = new RttProbe();
        pending = Collections.synchronizedMap(new HashMap<IpCandidate, String>());
        executor = Executors.newFixedThreadPool(10);
    }

    public void resolve(final HttpDnsEntry entry) {
        if (null == entry) {
            return;
        }

        List<String> v4Ips = entry.getV4Ips();
        List<String> v6Ips = entry.getV6Ips();
        final int v4IpCnt = v4Ips == null ? 0 : v4Ips.size();
        final int v6IpCnt = v6Ips == null ? 0 : v6Ips.size();

        final List<IpCandidate> results = new ArrayList<>();

        // Mode 1 probes only the v4 list, mode 2 only the v6 list, and mode 3 both. Any other mode
        // probes nothing and leaves the entry's count and done flag unchanged.
        int localDetectMode = HttpDnsSettings.getInstance().getDetectMode();

        if (localDetectMode == 1) {
            // The count is set before any probe starts, so the countdown begins at the total. An
            // empty or null list leaves it at 0 with no probe, so nothing here marks the entry
            // done.
            entry.setCount(v4IpCnt);
            probe(entry, v4Ips, results, 0);
        } else if (localDetectMode == 2) {
            entry.setCount(v6IpCnt);
            probe(entry, v6Ips, results, 0);
        } else if (localDetectMode == 3) {
            final String iptype = entry.getIpType();
            final int v4IpRatio = entry.getV4Ratio();
            // Both calls share one results list, so v4 and v6 candidates are sorted together.
            entry.setCount(v4IpCnt + v6IpCnt);
            
            // Parallel probing
            probe(entry, v6Ips, results, 0);
            if (TextUtils.equals(iptype, "ipv6")) {
                // When the entry's type is "ipv6", each answering v4 address gets v4Ratio added.
                // Example: v6 at 40 and v4 at 30 with a ratio of 20 gives v4 50, so v6 sorts
                // first. The added amount also counts against the rtt limit.
                probe(entry, v4Ips, results, v4IpRatio);
            } else {
                probe(entry, v4Ips, results, 0);
            }
        }
    }

    /**
     * Each candidate enters pending before its task is submitted, so clear can cancel it even
     * before it starts.
     */
    private void probe(final HttpDnsEntry entry, List<String> ips, final List<IpCandidate> results, final int offset) {
        if (ips == null || ips.isEmpty() || results == null) {
            return;
        }

        for (final String ip : ips) {
            // -1 is a placeholder until the probe sets a measured rtt.
            final IpCandidate candidate = new IpCandidate(ip, -1);
            try {
                pending.put(candidate, entry.getKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // An empty address returns before the countdown and stays in pending.
                    if (TextUtils.isEmpty(ip)) {
                        return;
                    }

                    // Skips the measurement for a candidate that clear has already dropped.
                    if (!pending.containsKey(candidate)) {
                        return;
                    }

                    // Measured outside the lock, so a slow address does not hold up other probes
                    // or clear.
                    int rtt = resolver.measure(ip);
                    if (rtt != -1) {
                        // -1 is left as it is, so the offset cannot turn a failed probe into a
                        // valid time.
                        rtt += offset;
                    }

                    synchronized (lock) {
                        // Rechecked under the lock because clear() may have dropped the candidate
                        // while the probe ran. Results from a cleared round are dropped.
                        if (!pending.containsKey(candidate)) {
                            return;
                        }

                        // Only candidates that answered (rtt not -1, checked before the offset)
                        // within resolver.getRttLimit() are kept. Rejected ones still count toward
                        // the countdown below.
                        if (rtt != -1 && rtt <= resolver.getRttLimit()) {
                            candidate.setRtt(rtt);
                            results.add(candidate);
                            // The list is re-sorted and the entry's ips replaced on each keep, so
                            // readers see a growing list, fastest first.
                            sortResults(results);
                            entry.setIps(toIpList(results));
                        }

                        // Every finished probe lowers the count, whether it was kept or not. At
                        // zero or below, the entry is marked done.
                        int remainCnt = entry.getCount() - 1;
                        entry.setCount(remainCnt);
                        if (remainCnt <= 0) {
                            entry.setDone(true);
                        }

                        // The entry is republished even when this probe was rejected, so the new
                        // count and done flag reach the cache.
                        HttpDnsCache.put(entry.getKey(), entry);
                        pending.remove(candidate);
                    }
                }
            });
        }
    }

    private void sortResults(List<IpCandidate> results) {
        // Ascending by rtt, found by subtraction, e.g. 80 and 35 give 35 then 80.
        Collections.sort(results, new Comparator<IpCandidate>() {
            @Override
            public int compare(IpCandidate o1, IpCandidate o2) {
                if (o1 == null || o2 == null) {
                    return -1;
                }
                return compareValues(o1.getRtt(), o2.getRtt());
            }

            public int compareValues(int digit, int anotherDigit) {
                return digit - anotherDigit;
            }
        });
    }

    private List<String> toIpList(List<IpCandidate> results) {
        if (results == null || results.isEmpty()) {
            // Returns null for an empty list; probe never passes one, because it has just added a
            // candidate.
            return null;
        }

        List<String> ips = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            IpCandidate candidate = results.get(i);
            if (candidate != null) {
                ips.add(candidate.getIp());
            }
        }
        return ips;
    }

    /**
     * Holding the lock means no probe can publish between removing the key and dropping its
     * candidates. Probes of this key still in flight then find their candidate gone and return;
     * other keys' probes go on.
     */
    public void clear(String key) {
        synchronized (lock) {
            HttpDnsCache.remove(key);
            // Removing through the values view drops every pending candidate mapped to this key,
            // however many there are.
            pending.values().removeAll(Collections.singleton(key));
        }
    }
}
