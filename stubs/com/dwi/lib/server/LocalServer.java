// Local stand-in for the promo library's server and the app's download host (neither served here):
// answers the promo API (ApiInterface) from the placeholder data in stubs/server-data, records the
// install posts, and serves sticker zips and pattern PNGs at the paths the app builds. The app never
// starts it; runs start it with main(port), tests with start(port) and stop the returned server.
package com.dwi.lib.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LocalServer {
    // Placeholder data: promo-data.json (apps per category id; an icon path starting with "/" is
    // served here), icons/, stickers/ (the PNGs of every sticker zip), pattern.png (every pattern)
    public static File dataDir = new File("stubs/server-data");

    private static final String PROMO_LIST = "/api/apps";
    private static final String PROMO_INSTALL = "/api/app-count";
    private static final String ICONS = "/promo/icons/";
    private static final String STICKERS_ZIP = "/ARM/app/PhoSelfieBeautyCamera/StickersZip/";
    private static final String EDITOR_STICKERS_ZIP = "/app/StickersZip/";
    private static final String PATTERNS = "/ARM/app/PhoSelfieBeautyCamera/patternimages/";

    private static final List<Map<String, String>> installPosts = new ArrayList<>();

    // args: port [data folder]
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        if (args.length > 1) {
            dataDir = new File(args[1]);
        }
        HttpServer server = start(port);
        System.out.println("LocalServer on http://127.0.0.1:" + server.getAddress().getPort() + "/, data " + dataDir.getAbsolutePath());
    }

    // Port 0 takes a free port: read it from getAddress().getPort()
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new RequestHandler());
        // Daemon workers, so a test JVM can end with the server stopped or not
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "LocalServer");
                thread.setDaemon(true);
                return thread;
            }
        }));
        server.start();
        return server;
    }

    // The form fields of each install post received so far, oldest first
    public static List<Map<String, String>> getInstallPosts() {
        synchronized (installPosts) {
            return new ArrayList<>(installPosts);
        }
    }

    private static class RequestHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String method = exchange.getRequestMethod();
                String path = exchange.getRequestURI().getPath();
                if (method.equals("GET") && path.equals(PROMO_LIST)) {
                    sendAppList(exchange);
                } else if (method.equals("POST") && path.equals(PROMO_INSTALL)) {
                    recordInstall(exchange);
                } else if (method.equals("GET") && path.startsWith(ICONS)) {
                    sendFile(exchange, new File(dataDir, "icons"), fileName(path, ICONS), "image/png");
                } else if (method.equals("GET") && path.startsWith(STICKERS_ZIP) && path.endsWith(".zip")) {
                    sendStickerZip(exchange, fileName(path, STICKERS_ZIP));
                } else if (method.equals("GET") && path.startsWith(EDITOR_STICKERS_ZIP) && path.endsWith(".zip")) {
                    sendStickerZip(exchange, fileName(path, EDITOR_STICKERS_ZIP));
                } else if (method.equals("GET") && path.startsWith(PATTERNS) && path.endsWith(".png")) {
                    // Any pattern name gets the same placeholder
                    sendFile(exchange, dataDir, "pattern.png", "image/png");
                } else {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
            } finally {
                exchange.close();
            }
        }
    }

    // The file part after prefix; null when it would leave the folder
    private static String fileName(String path, String prefix) {
        String name = path.substring(prefix.length());
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.equals("..")) {
            return null;
        }
        return name;
    }

    private static void sendAppList(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String json = new String(Files.readAllBytes(new File(dataDir, "promo-data.json").toPath()), StandardCharsets.UTF_8);
        JsonObject categories = new JsonParser().parse(json).getAsJsonObject();
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }
        JsonArray result = new JsonArray();
        String categoryId = query.get("cat_id");
        if (categoryId != null && categories.has(categoryId)) {
            for (JsonElement element : categories.getAsJsonArray(categoryId)) {
                JsonObject app = element.getAsJsonObject().deepCopy();
                String icon = app.get("icon").getAsString();
                if (icon.startsWith("/")) {
                    app.addProperty("icon", "http://" + host + icon);
                }
                result.add(app);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("result", result);
        send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void recordInstall(HttpExchange exchange) throws IOException {
        Map<String, String> fields = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        synchronized (installPosts) {
            installPosts.add(fields);
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.addProperty("message", "Install recorded");
        send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    // A zip of name/ holding every placeholder PNG of stickers/
    private static void sendStickerZip(HttpExchange exchange, String zipName) throws IOException {
        if (zipName == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = zipName.substring(0, zipName.length() - ".zip".length());
        File[] files = new File(dataDir, "stickers").listFiles();
        if (name.isEmpty() || files == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Arrays.sort(files);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // The folder entry first: the app's extractor makes folders only from these
        zip.putNextEntry(new ZipEntry(name + "/"));
        zip.closeEntry();
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".png")) {
                zip.putNextEntry(new ZipEntry(name + "/" + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        zip.close();
        send(exchange, 200, "application/zip", bytes.toByteArray());
    }

    private static void sendFile(HttpExchange exchange, File folder, String name, String contentType) throws IOException {
        File file = name == null ? null : new File(folder, name);
        if (file == null || !file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, contentType, Files.readAllBytes(file.toPath()));
    }

    // Sends the whole body with its Content-Length
    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toByteArray();
    }
}
