// Stand-in (small working replacement) for the app maker's stamp content REST server, which can't be
// had here. It serves the stored data of data/stamp-content.json, filtered by the query parameters
// the app sends (see StampService), plus the image files of data/images the links point to.
package stub.stampcontent;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Answers the five GETs of StampService and GET /images/&lt;name&gt;. A list with no match answers
 * 204, an unknown id or image 404, a malformed number 400.
 */
public class StampContentServer {

    private final JsonArray issues;
    private final JsonArray products;
    private final JsonArray designers;
    private final File imageDir;
    private final Gson gson = new Gson();
    private HttpServer server;

    /**
     * Reads the data file: an object with "issues", "products" and "designers" arrays. The images
     * are looked up in the "images" folder beside it.
     */
    public StampContentServer(File dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
            issues = data.getAsJsonArray("issues");
            products = data.getAsJsonArray("products");
            designers = data.getAsJsonArray("designers");
        }
        imageDir = new File(dataFile.getParentFile(), "images");
    }

    /** Binds 127.0.0.1 on the given port (0 = any free port) and starts serving. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/stamp/v1/", this::handleApi);
        server.createContext("/images/", this::handleImage);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/stamp/v1/".length());
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.equals("issue")) {
                sendList(exchange, "issue_list", issues, "image_filename", query, issue -> true);
            } else if (path.equals("product")) {
                sendList(exchange, "product_list", products, "image_filename", query, product ->
                        matches(query, "issue-id", product, "issue_id"));
            } else if (path.equals("designer")) {
                sendList(exchange, "designer_list", designers, "photo_filename", query, designer -> true);
            } else if (path.startsWith("issue/")) {
                sendOne(exchange, issues, "issue_id", path.substring("issue/".length()), "image_filename");
            } else if (path.startsWith("designer/")) {
                sendOne(exchange, designers, "person_id", path.substring("designer/".length()), "photo_filename");
            } else {
                send(exchange, 404, null, null);
            }
        } catch (RuntimeException e) {
            // A malformed time parameter
            send(exchange, 400, null, null);
        }
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        File file = new File(imageDir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..")
                || !file.isFile()) {
            send(exchange, 404, null, null);
        } else {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        }
    }

    /**
     * Sends the stored objects whose time_updated lies after last-sync-time and up to
     * request-time and which pass the resource's own filter; 204 when none does.
     */
    private void sendList(HttpExchange exchange, String listName, JsonArray stored, String imageField,
                          Map<String, String> query, Predicate<JsonObject> filter) throws IOException {
        String lastSync = query.get("last-sync-time");
        String requestTime = query.get("request-time");
        JsonArray list = new JsonArray();
        for (JsonElement element : stored) {
            JsonObject item = element.getAsJsonObject();
            long updated = item.get("time_updated").getAsLong();
            if ((lastSync == null || updated > Long.parseLong(lastSync))
                    && (requestTime == null || updated <= Long.parseLong(requestTime))
                    && filter.test(item)) {
                list.add(withLinks(item, imageField));
            }
        }
        if (list.size() == 0) {
            send(exchange, 204, null, null);
            return;
        }
        JsonObject envelope = new JsonObject();
        envelope.add(listName, list);
        sendJson(exchange, envelope);
    }

    private void sendOne(HttpExchange exchange, JsonArray stored, String idField, String id,
                         String imageField) throws IOException {
        for (JsonElement element : stored) {
            JsonObject item = element.getAsJsonObject();
            if (id.equals(text(item, idField))) {
                sendJson(exchange, withLinks(item, imageField));
                return;
            }
        }
        send(exchange, 404, null, null);
    }

    /** A copy of the stored object with an IMAGE link to its image file, if it names one. */
    private JsonObject withLinks(JsonObject item, String imageField) {
        JsonObject copy = item.deepCopy();
        String image = text(item, imageField);
        if (!image.isEmpty()) {
            JsonObject link = new JsonObject();
            link.addProperty("rel", "IMAGE");
            link.addProperty("type", "GET");
            link.addProperty("href", getBaseUrl() + "images/" + image);
            JsonArray links = new JsonArray();
            links.add(link);
            copy.add("links", links);
        }
        return copy;
    }

    /** True when the parameter is absent or equals the field. */
    private static boolean matches(Map<String, String> query, String param, JsonObject item,
                                   String field) {
        String wanted = query.get(param);
        return wanted == null || wanted.equals(text(item, field));
    }

    private static String text(JsonObject item, String field) {
        JsonElement value = item.get(field);
        return (value == null || value.isJsonNull()) ? "" : value.getAsString();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private void sendJson(HttpExchange exchange, JsonElement body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8",
                gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
