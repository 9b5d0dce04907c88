// Stand-in for the developer-id server that FetchDevIdTask posts to (that server can't be had
// here): a small HTTP server on this machine that reads the posted form and answers
// {"devId": ...} for the app ids in its own table; an unknown app id gets JSON without devId.
// Start it with its main (port as the argument, 8099 by default) and point the app at it with the
// DEV_ID_URL preference, e.g. http://127.0.0.1:8099/get_dev_id.
package devid;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DevIdServer {

    /** app id (package name) -> developer id */
    public static final Map<String, String> DEV_IDS = new HashMap<>();

    static {
        DEV_IDS.put("com.drasazo.videosticker", "VideoStickerDev");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        HttpServer server = start(port);
        System.out.println("developer-id stand-in listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 picks a free one) and returns it; stop() ends it.
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", DevIdServer::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String devId = DEV_IDS.get(form.get("appId"));
        String json = devId == null ? "{\"error\":\"unknown appId\"}" : "{\"devId\":\"" + devId + "\"}";
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
