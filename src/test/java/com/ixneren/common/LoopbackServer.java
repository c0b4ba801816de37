package com.ixneren.common;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An HTTP server on the loopback address that stands in for the remote servers in tests: it serves
 * the pages it is given (404 for others, with a Last-Modified time when one is set) and records
 * every request.
 */
public final class LoopbackServer implements AutoCloseable {

    public static final class Request {
        public String method;
        public String path;
        public Headers headers;
        public String body;
    }

    private final HttpServer server;
    private final BlockingQueue<Request> requests = new LinkedBlockingQueue<>();
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    /**
     * Volatile because the handler reads it on the server's thread while a test writes it.
     */
    public volatile long lastModified;

    public LoopbackServer() throws IOException {
        // Port 0 asks the system for a free port; port() reads which one was bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath();
            request.headers = exchange.getRequestHeaders();
            // The body is read in full before answering, so a POST is recorded with its text.
            request.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(request);
            // A POST always gets an empty 200; any other method gets the registered page, or 404
            // when none is registered.
            String page = request.method.equals("POST") ? "" : pages.get(request.path);
            byte[] body = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
            // At zero, the default, no Last-Modified header is sent, so HttpUtils.getLastModified
            // sees 0.
            if (lastModified > 0) {
                exchange.getResponseHeaders().set("Last-Modified", java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME
                        .format(java.time.Instant.ofEpochMilli(lastModified).atZone(java.time.ZoneOffset.UTC)));
            }
            // A length of -1 means no body, so HEAD, an empty page and a 404 all send none.
            boolean noBody = request.method.equals("HEAD") || body.length == 0;
            exchange.sendResponseHeaders(page == null ? 404 : 200, noBody ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!noBody) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    public void page(String path, String text) {
        pages.put(path, text);
    }

    /** The next request, waiting up to ten seconds; null when none came. */
    public Request next() throws InterruptedException {
        return requests.poll(10, TimeUnit.SECONDS);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
