// Stand-in for the servers the app talks to, which can't be had here: the publisher's status
// service and the local search service. It is an HTTP proxy on 127.0.0.1 that answers the app's
// own URLs itself; the app reaches it through the system proxy setting that HttpHelper honours
// (http.proxyHost and http.proxyPort). Test classpath only: it is not part of the app.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class StandInServer {

    /** The data files that ship beside this class. */
    public static final File STATUS_DATA = new File("stubs/services/status.json");
    public static final File OFFICES_DATA = new File("stubs/services/offices.json");

    private final HttpServer server;
    private final StatusService status;
    private final LocalSearchService localSearch;

    private StandInServer(File statusData, File officesData) throws IOException {
        status = new StatusService(statusData);
        localSearch = new LocalSearchService(officesData);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free loopback port and makes it the system proxy. */
    public static StandInServer start(File statusData, File officesData) throws IOException {
        StandInServer standIn = new StandInServer(statusData, officesData);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.port()));
        return standIn;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** As a proxy it gets absolute URLs: the host names the service asked for. */
    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> query = parseQuery(uri.getRawQuery());
        String body = null;
        try {
            if ("apps.publisher.example".equals(uri.getHost()) && "/app_metadata".equals(uri.getPath())) {
                body = status.answer(query);
            } else if ("ajax.googleapis.com".equals(uri.getHost()) && "/ajax/services/search/local".equals(uri.getPath())) {
                body = localSearch.answer(query);
            }
        } catch (IOException e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        // Any other host or path gets a 404 here, where a real proxy would forward the request on.
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String acceptEncoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (acceptEncoding != null && acceptEncoding.contains("gzip")) {
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
                gzip.write(bytes);
            }
            bytes = packed.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /** A plain server on a free loopback port that answers every request with this body. */
    public static HttpServer answering(String body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    static String read(File data) throws IOException {
        return new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
    }

    /** Runs with the shipped data files until stopped, for a look with a proxy-aware client. */
    public static void main(String[] args) throws Exception {
        StandInServer standIn = start(STATUS_DATA, OFFICES_DATA);
        System.out.println("stand-in proxy on 127.0.0.1:" + standIn.port());
        Thread.currentThread().join();
    }
}
