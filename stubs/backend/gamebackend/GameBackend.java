/*
 * Stand-in for the game's back end (a game server, not rebuilt): serves on localhost what the app
 * calls, checks the app's signatures with the app key of the app's own manifest, and answers from
 * what it receives. Port and key come from the manifest's MITALIO_SDKURL and MITALIO_APPKEY.
 *
 * Run: java -cp target/test-classes gamebackend.GameBackend [manifest] [products.json]
 */
package gamebackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class GameBackend {
    private final String appKey;
    private final String products;

    private GameBackend(String appKey, String products) {
        this.appKey = appKey;
        this.products = products;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : "src/main/AndroidManifest.xml",
                args.length > 1 ? args[1] : "stubs/backend/products.json");
    }

    /** Starts the server on the port of the manifest's MITALIO_SDKURL and returns it. */
    public static HttpServer start(String manifest, String productsFile) throws Exception {
        Map<String, String> meta = new TreeMap<>();
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(manifest)).getElementsByTagName("meta-data");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element node = (Element) nodes.item(i);
            meta.put(node.getAttribute("android:name"), node.getAttribute("android:value"));
        }
        int port = URI.create(meta.get("MITALIO_SDKURL")).getPort();
        GameBackend backend = new GameBackend(meta.get("MITALIO_APPKEY"),
                new String(Files.readAllBytes(new File(productsFile).toPath()), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", backend::handle);
        server.start();
        System.out.println("GameBackend: listening on localhost:" + port);
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(exchange.getRequestBody());
        String reply;
        if (path.endsWith("/buildSDK/versionupdate")) {
            reply = validKey(form) ? "{\"code\":0,\"appVersion\":" + quote(form.get("appVersion"))
                    + ",\"resVersion\":" + quote(form.get("resVersion"))
                    + ",\"packageVersion\":" + quote(form.get("packageVersion")) + "}" : null;
        } else if (path.endsWith("/buildSDK/defaultsid")) {
            reply = validKey(form) ? "{\"code\":0,\"uid\":" + quote(form.get("uid"))
                    + ",\"server_id\":" + quote(form.get("server_id")) + "}" : null;
        } else if (path.contains("/gs/")) {
            // <apiurl>/gs/<group>/<event>/<appid>/<sign>
            String[] parts = path.split("/");
            String appid = parts[parts.length - 2];
            String data = exchange.getRequestHeaders().getFirst("data");
            String timestamp = exchange.getRequestHeaders().getFirst("timestamp");
            boolean valid = md5(appid + data + timestamp + appKey).equals(parts[parts.length - 1]);
            reply = valid ? "{\"code\":0,\"event\":" + quote(parts[parts.length - 4] + "/"
                    + parts[parts.length - 3]) + "}" : null;
        } else if (path.endsWith("/loginApi.php")) {
            String uid = form.get("uid");
            String session = form.get("session");
            reply = (uid == null || uid.isEmpty() || session == null || session.isEmpty())
                    ? "{\"code\":1,\"msg\":\"no user\"}"
                    : "{\"code\":0,\"data\":{\"uid\":" + quote(uid) + ",\"userId\":" + quote("u" + uid)
                    + ",\"opid\":" + quote(form.get("opid")) + ",\"products\":" + products.trim() + "}}";
        } else {
            send(exchange, 404, "{\"code\":404,\"msg\":\"unknown\"}");
            return;
        }
        System.out.println("GameBackend: " + path + " -> " + (reply != null ? reply : "bad signature"));
        if (reply == null) {
            send(exchange, 403, "{\"code\":403,\"msg\":\"bad signature\"}");
        } else {
            send(exchange, 200, reply);
        }
    }

    /** key = md5(md5(the values in key order) + appkey), the key itself left out. */
    private boolean validKey(Map<String, String> form) {
        String key = form.remove("key");
        StringBuilder values = new StringBuilder();
        for (String value : form.values()) {
            values.append(value);
        }
        return md5(md5(values.toString()) + appKey).equals(key);
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        Map<String, String> form = new TreeMap<>();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String quote(String text) {
        return text == null ? "null"
                : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
