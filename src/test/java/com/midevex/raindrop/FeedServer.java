/*
 * Runs an HTTP server on the loopback address that answers two fixed paths with whatever feed text
 * a test last stored. A test builds XML with feed, stores it in lwpFeed or appsFeed, and calls
 * point on a MainActivity before its onCreate so that both of its feed URLs lead here. served
 * counts the requests, so a test can wait for one or check how many came. close stops the server
 * with no delay.
 */
package com.midevex.raindrop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves the publisher's two feeds on this machine, so that MainActivity's requests stay here.
 */
class FeedServer implements AutoCloseable {
    private final HttpServer server;
    /**
     * Volatile because the server's handler thread reads these while the test thread replaces
     * them; both start as a feed with no apps.
     */
    volatile String lwpFeed = "<apps/>", appsFeed = "<apps/>";
    final AtomicInteger served = new AtomicInteger();

    FeedServer() throws IOException {
        // Port 0 lets the system pick a free port, which base reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/lwp1.xml", exchange -> send(exchange, lwpFeed));
        server.createContext("/apps.xml", exchange -> send(exchange, appsFeed));
        server.start();
    }

    private String base() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** A feed of apps named after the last part of their packages, linked as market://details?id=PACKAGE. */
    String feed(String... packages) {
        StringBuilder xml = new StringBuilder("<apps>");
        for (String pkg : packages) {
            // The name is the text after the last dot, so "com.example.two" becomes "two"; a
            // package with no dot is used whole, since lastIndexOf gives -1 and the substring
            // starts at 0.
            xml.append("<app><name>").append(pkg.substring(pkg.lastIndexOf('.') + 1))
                    .append("</name><url>market://details?id=").append(pkg)
                    .append("</url><image>").append(base()).append("/").append(pkg).append(".png</image></app>");
        }
        return xml.append("</apps>").toString();
    }

    /** Points the activity's feed URLs here; call it before onCreate. */
    void point(MainActivity activity) {
        activity.lwpXmlUrl = base() + "/lwp1.xml";
        activity.appsXmlUrl = base() + "/apps.xml";
    }

    private void send(HttpExchange exchange, String body) throws IOException {
        served.incrementAndGet();
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length is the UTF-8 byte count, not the character count, so the response declares
        // exactly what is written below.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
