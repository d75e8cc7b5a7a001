/*
 * Stand-in for the app's backend (a JSON-over-HTTP store), which can't be had here. It serves a
 * JSON tree kept in memory on 127.0.0.1: GET /a/b.json answers the value at a/b or null; POST
 * /a/b.json adds the body under a new key of a/b and answers {"name": key}.
 * Run: java -cp <classpath> backend.BackendStub [port] [seed.json]
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class BackendStub {
    public static final String SEED = "stubs/backend/seed.json";

    private final JsonObject root;
    private final HttpServer server;
    private int keyCount;

    public BackendStub(int port, String seedJson) throws IOException {
        root = JsonParser.parseString(seedJson).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        String seed = new String(Files.readAllBytes(Paths.get(args.length > 1 ? args[1] : SEED)), StandardCharsets.UTF_8);
        new BackendStub(port, seed).start();
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The value at a path such as "logs/settings", or null.
     */
    public synchronized JsonElement get(String path) {
        JsonElement node = root;
        for (String name : path.split("/")) {
            if (name.isEmpty()) {
                continue;
            }
            if (!node.isJsonObject() || !node.getAsJsonObject().has(name)) {
                return null;
            }
            node = node.getAsJsonObject().get(name);
        }
        return node;
    }

    private synchronized String post(String path, JsonElement value) {
        JsonObject node = root;
        for (String name : path.split("/")) {
            if (name.isEmpty()) {
                continue;
            }
            if (!(node.get(name) instanceof JsonObject)) {
                node.add(name, new JsonObject());
            }
            node = node.getAsJsonObject(name);
        }
        String key = String.format("-k%08d", ++keyCount);
        node.add(key, value);
        return key;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        String answer;
        try {
            if (!path.endsWith(".json")) {
                code = 404;
                answer = "{\"error\": \"not found\"}";
            } else if ("GET".equals(exchange.getRequestMethod())) {
                JsonElement value = get(path.substring(0, path.length() - 5));
                answer = (value == null ? JsonNull.INSTANCE : value).toString();
            } else if ("POST".equals(exchange.getRequestMethod())) {
                try (InputStream is = exchange.getRequestBody()) {
                    JsonElement value = JsonParser.parseString(new String(is.readAllBytes(), StandardCharsets.UTF_8));
                    JsonObject name = new JsonObject();
                    name.addProperty("name", post(path.substring(0, path.length() - 5), value));
                    answer = name.toString();
                }
            } else {
                code = 405;
                answer = "{\"error\": \"method not allowed\"}";
            }
        } catch (RuntimeException e) {
            code = 400;
            answer = "{\"error\": \"invalid data\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
