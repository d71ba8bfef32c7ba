// Stand-in for the app's backend server (which can't be had): serves config, mojo/*.json, images, pictures, the country and Google user-info look-ups and web pages on localhost.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * The app's backend on http://localhost:PORT/: POST /config/v1.json gives the base URL, and every
 * form POST to base + mojo/NAME.json is answered by {@link Backend} from its in-memory state.
 * The few extra GETs stand in for the other hosts the app reaches: /country, /img/NAME.png,
 * /pic/NAME (uploaded profile pictures), /oauth2/token + /oauth2/v1/userinfo (Google) and /web/PAGE.
 */
public class BackendServer {

    static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    final HttpServer http;
    final ExecutorService pool = Executors.newCachedThreadPool();
    final Backend backend;

    BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        String base = "http://localhost:" + http.getAddress().getPort() + "/";
        backend = new Backend(JsonParser.parseString(readSeed().replace("{base}", base)).getAsJsonObject(), base);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts the server on port (0 picks a free one); its base URL is {@link #baseUrl()}. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return backend.base;
    }

    /** The publisher releases a new version of the app; force makes every older app update. */
    public void release(int version, boolean force) {
        synchronized (backend) {
            backend.seed.add("appVersion", Backend.obj("version", version, "force", force ? 1 : 0));
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in on " + server.baseUrl());
    }

    /** stubs/backend/seed.json in the working directory or a parent, or in a parent of where these classes lie, else on the class path. */
    static String readSeed() throws IOException {
        Path classes = Paths.get("");
        try {
            classes = Paths.get(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (Exception e) {
            // no code source: the working directory alone is searched
        }
        for (Path start : new Path[] {Paths.get(""), classes})
            for (Path dir = start.toAbsolutePath(); dir != null; dir = dir.getParent()) {
                Path seed = dir.resolve("stubs/backend/seed.json");
                if (Files.exists(seed)) return new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
            }
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("stubs/backend/seed.json not found");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            Map<String, String> p = params(x);
            JsonObject reply;
            if (path.startsWith("/config/")) {
                send(x, 200, "application/json", Backend.obj("url", backend.base).toString());
            } else if (path.startsWith("/mojo/") && path.endsWith(".json")
                    && (reply = backend.call(path.substring(6, path.length() - 5), p)) != null) {
                send(x, 200, "application/json", reply.toString());
            } else if (path.equals("/country")) {
                send(x, 200, "text/plain", backend.str("country"));
            } else if (path.startsWith("/img/")) {
                send(x, 200, "image/png", image(path));
            } else if (path.startsWith("/pic/") && backend.pictures.containsKey(path.substring(5))) {
                send(x, 200, "image/jpeg", backend.pictures.get(path.substring(5)));
            } else if (path.equals("/oauth2/token") && Backend.isEmail(p.get("email"))) {
                send(x, 200, "application/json", Backend.obj("access_token", backend.googleToken(p.get("email")), "token_type", "Bearer").toString());
            } else if (path.equals("/oauth2/v1/userinfo") && (reply = backend.googleUser(p.get("access_token"))) != null) {
                send(x, 200, "application/json", reply.toString());
            } else if (path.equals("/oauth2/v1/userinfo")) {
                send(x, 401, "application/json", "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\"}}");
            } else if (path.startsWith("/web/") && backend.seed.getAsJsonObject("pages").has(path.substring(5))) {
                send(x, 200, "text/html", page(path.substring(5), p));
            } else {
                send(x, 404, "text/plain", "Not found: " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e));
        }
    }

    /** Query and body parameters: a form (ISO-8859-1, as the app sends it) or multipart parts kept byte for byte. */
    static Map<String, String> params(HttpExchange x) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(x.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, p);
        byte[] body = x.getRequestBody().readAllBytes();
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        String latin = new String(body, StandardCharsets.ISO_8859_1);
        if (type.startsWith("multipart/") && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
            for (String part : latin.split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher m = PART_NAME.matcher(head < 0 ? "" : part.substring(0, head));
                if (m.find()) p.put(m.group(1), part.substring(head + 4, Math.max(head + 4, part.length() - 2)));
            }
        } else {
            Matcher m = Pattern.compile("charset=([^;]+)").matcher(type);
            form(latin, m.find() ? Charset.forName(m.group(1).trim()) : StandardCharsets.ISO_8859_1, p);
        }
        return p;
    }

    static void form(String s, Charset charset, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
            if (!key.isEmpty()) p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
        }
    }

    /** A small solid PNG, its colour taken from the name, for every image URL in the seed and in pushes. */
    static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        // Unlike a real image host, no stored image is read: every /img/ path, listed in the seed
        // or not, gets a 48 by 48 solid colour from the path's hash, each channel within 64 to
        // 127.
        Color c = new Color(path.hashCode() & 0x7F7F7F | 0x404040);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    String page(String name, Map<String, String> p) {
        String title = backend.seed.getAsJsonObject("pages").getAsJsonArray(name).get(0).getAsString();
        String text = backend.seed.getAsJsonObject("pages").getAsJsonArray(name).get(1).getAsString();
        StringBuilder extra = new StringBuilder();
        p.forEach((k, v) -> extra.append("<li>").append(esc(k)).append(": ").append(esc(v)).append("</li>"));
        return "<html><head><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1><p>" + esc(text) + "</p>"
                + (extra.length() > 0 ? "<ul>" + extra + "</ul>" : "") + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void send(HttpExchange x, int code, String type, String body) throws IOException {
        send(x, code, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        x.getResponseBody().write(body);
        x.close();
    }
}
