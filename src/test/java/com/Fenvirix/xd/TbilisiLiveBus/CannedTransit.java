/*
 * Test fixture that swaps the JVM-wide https handler so that requests to the transit API host can
 * be answered with a fixed body. answer must run before any canned reply is needed, because it is
 * what installs the handler.
 */
package com.Fenvirix.xd.TbilisiLiveBus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

/**
 * Test fixture: while a body is set, the transit API's requests get it as their answer (TIMEOUT:
 * they time out); every other request goes out as usual.
 */
class CannedTransit extends URLStreamHandler {
    /**
     * Volatile because request threads read it while the test thread sets it; null means requests
     * go out through the saved handler.
     */
    static volatile String body;
    private static URLStreamHandler https;

    /**
     * URL.setURLStreamHandlerFactory may be set only once per JVM and throws on a second call, so
     * the null check keeps it to the first call. The default https handler is read by reflection
     * from a URL made before the factory exists, so passed-through requests can still use it.
     */
    static synchronized void answer(String json) throws Exception {
        if (https == null) {
            Field handler = URL.class.getDeclaredField("handler");
            handler.setAccessible(true);
            https = (URLStreamHandler) handler.get(new URL("https://transit.ttc.com.ge/"));
            // Returning null for every other protocol leaves those to the default handlers.
            URL.setURLStreamHandlerFactory(protocol -> protocol.equals("https") ? new CannedTransit() : null);
        }
        body = json;
    }

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        if (body == null || !u.getHost().equals("transit.ttc.com.ge")) {
            // Rebuilding the URL with the saved handler sends the request out the normal way
            // instead of back into this class.
            return new URL(null, u.toString(), https).openConnection();
        }
        // The bytes are taken when the connection opens, so a later change to body does not alter
        // this reply.
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        return new HttpURLConnection(u) {
            @Override public void connect() throws IOException {
                // "TIMEOUT" makes connect throw the same exception a read timeout gives, so the
                // app's timeout path runs.
                if (body.equals("TIMEOUT")) throw new java.net.SocketTimeoutException("Read timed out");
                connected = true;
            }
            @Override public void disconnect() { }
            @Override public boolean usingProxy() { return false; }
            @Override public int getResponseCode() { return 200; }
            @Override public String getResponseMessage() { return "OK"; }
            // Header index 0 is the only header, a JSON content type; every other index gives
            // null.
            @Override public String getHeaderFieldKey(int n) { return n == 0 ? "Content-Type" : null; }
            @Override public String getHeaderField(int n) { return n == 0 ? "application/json" : null; }
            @Override public String getContentType() { return "application/json"; }
            @Override public InputStream getInputStream() { return new ByteArrayInputStream(bytes); }
        };
    }
}
