/*
 * Stand-in for the maker's ad-choice server (the ads API), an ad service that can't be had here.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the maker's ad-choice server, the ads API, which cannot be had here. It serves
 * on localhost, at the path of the app's R.string.ads_api_url, the answer
 * {"ad_network": the spec given on its command line, "count": the requests it has served}.
 * <p>
 * Usage: java -cp target/classes adserver.AdChoiceServer SPEC [PORT], e.g.
 * "FAN(BANNER);ADMOB(INTERSTITIAL)"; the port defaults to the one in that URL.
 */
public class AdChoiceServer {

    public static final int PORT = 8765;
    public static final String PATH = "/ad_network";

    public static void main(final String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: AdChoiceServer SPEC [PORT]");
            System.exit(2);
        }
        final int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
        start(args[0], port);
        System.out.println("AdChoiceServer serving " + args[0] + " on http://127.0.0.1:" + port + PATH);
    }

    /**
     * Starts serving spec; stop the returned server when done.
     */
    public static HttpServer start(final String spec, final int port) throws IOException {
        final AtomicInteger count = new AtomicInteger();
        final HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(final HttpExchange exchange) throws IOException {
                final byte[] body = ("{\"ad_network\": \"" + spec.replace("\\", "\\\\").replace("\"", "\\\"")
                        + "\", \"count\": " + count.incrementAndGet() + "}").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                final OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }
}
