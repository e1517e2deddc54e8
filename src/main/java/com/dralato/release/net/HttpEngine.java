/*
 * Performs one blocking HTTP call for a Request on the calling thread, which is why NetTask runs
 * it on a worker. The params become one URL-encoded string, sent as the form body for POST or
 * appended as a query for GET, and the body comes back as UTF-8 text.
 */
package com.dralato.release.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpEngine {
    public enum Method {GET, POST}

    /** Sends the request's params as a form (POST) or a query (GET) and returns the body. */
    public static String request(Request request) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : request.getParams().entrySet()) {
            if (query.length() > 0) query.append('&');
            query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        boolean post = request.getMethod() == Method.POST;
        // The query is appended only for GET with at least one param. For example, url a/b with
        // x=1 and y=2 becomes a/b?x=1&y=2, with the pairs in the map's iteration order, while an
        // empty map leaves the url unchanged.
        String url = request.getUrl() + (post || query.length() == 0 ? "" : "?" + query);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod(request.getMethod().name());
        if (post) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(query.toString().getBytes("UTF-8"));
            }
        }
        // Any status other than 200, including other 2xx codes, becomes an IOException, which
        // NetTask turns into onFail.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
