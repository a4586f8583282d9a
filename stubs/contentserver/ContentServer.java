// Stand-in for the app's content server (categories, video pages, ad settings and the
// thumbnail, preview clip and template archive of each video), serving the small catalog
// and media kept in stubs/contentserver/data.
package contentserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import video.app.AdManager;
import video.app.MediaUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentServer {
    private static final Path DATA_DIR = Paths.get("stubs/contentserver/data");
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpServer server;
    private final JsonNode catalog;

    private ContentServer(HttpServer server, JsonNode catalog) {
        this.server = server;
        this.catalog = catalog;
    }

    public static ContentServer start() throws IOException {
        JsonNode catalog = MAPPER.readTree(DATA_DIR.resolve("catalog.json").toFile());
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ContentServer contentServer = new ContentServer(http, catalog);
        http.createContext("/", contentServer::handle);
        http.start();
        return contentServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (method.equals("POST") && path.equals("/GetCategory" + MediaUtils.scriptExtension)) {
                sendJson(exchange, categories());
            } else if (method.equals("POST") && path.equals(MediaUtils.dataUrlPath)) {
                sendJson(exchange, videoPage(readForm(exchange)));
            } else if (method.equals("GET") && path.equals("/" + AdManager.getAppTag() + MediaUtils.scriptExtension)) {
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("allad", catalog.get("allad").asText());
                sendJson(exchange, reply);
            } else if (method.equals("GET") && path.startsWith("/res/")) {
                sendResource(exchange, path.substring("/res/".length()));
            } else {
                sendNotFound(exchange);
            }
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> categories() {
        List<Map<String, String>> data = new ArrayList<>();
        for (JsonNode category : catalog.get("categories")) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("id", category.get("id").asText());
            item.put("name", category.get("name").asText());
            data.add(item);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("data", data);
        return reply;
    }

    // Category "0" holds every video; other categories hold the videos whose "cat" matches.
    private Map<String, Object> videoPage(Map<String, String> form) {
        String categoryId = form.getOrDefault("cat_id", "0");
        int page = toInt(form.get("pn"), 1);
        int limit = toInt(form.get("limit"), 10);
        if (page < 1) {
            page = 1;
        }
        if (limit < 1) {
            limit = 10;
        }
        List<JsonNode> videos = new ArrayList<>();
        for (JsonNode video : catalog.get("videos")) {
            if (categoryId.equals("0") || categoryId.equals(video.get("cat").asText())) {
                videos.add(video);
            }
        }
        List<Map<String, String>> data = new ArrayList<>();
        for (int i = (page - 1) * limit; i < videos.size() && i < page * limit; i++) {
            JsonNode video = videos.get(i);
            Map<String, String> item = new LinkedHashMap<>();
            item.put("id", video.get("id").asText());
            item.put("title", video.get("title").asText());
            item.put("vc", video.get("vc").asText());
            data.add(item);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("data", data);
        reply.put("tpage", (videos.size() + limit - 1) / limit);
        return reply;
    }

    private void sendResource(HttpExchange exchange, String name) throws IOException {
        String field;
        String contentType;
        String id;
        if (name.endsWith(".jpg")) {
            field = "thumb";
            contentType = "image/jpeg";
            id = name.substring(0, name.length() - ".jpg".length());
        } else if (name.endsWith(AdManager.getVideoExtension())) {
            field = "preview";
            contentType = "video/mp4";
            id = name.substring(0, name.length() - AdManager.getVideoExtension().length());
        } else if (name.endsWith(AdManager.getArchiveExtension())) {
            field = "archive";
            contentType = "application/zip";
            id = name.substring(0, name.length() - AdManager.getArchiveExtension().length());
        } else {
            sendNotFound(exchange);
            return;
        }
        for (JsonNode video : catalog.get("videos")) {
            if (video.get("id").asText().equals(id)) {
                Path file = DATA_DIR.resolve("res").resolve(video.get(field).asText());
                send(exchange, 200, contentType, Files.readAllBytes(file));
                return;
            }
        }
        sendNotFound(exchange);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static int toInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static void sendJson(HttpExchange exchange, Object reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", MAPPER.writeValueAsBytes(reply));
    }

    private static void sendNotFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
