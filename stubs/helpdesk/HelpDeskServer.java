// Stand-in for the help desk's server (chat connect, WebSocket, uploads, pending count, operator status, search, articles), with a small HTTP side for the operator.
package helpdesk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class HelpDeskServer {
  // a device's chat: what it told at connect, its messages both ways, its open socket
  static class Device {
    String app, id, host, draft;
    JsonObject userdata = new JsonObject();
    List<JsonObject> messages = new ArrayList<>();
    WebSocket socket;
  }

  // an upload slot or an operator's attachment: the bytes served back by GET /upload/<slot>
  static class Upload {
    String auth;
    byte[] data;
  }

  final int port;
  final Map<String, JsonObject> apps = new HashMap<>();
  final List<JsonObject> articles = new ArrayList<>();
  final Map<String, Device> devices = new HashMap<>();
  final Map<String, Device> auths = new HashMap<>();
  final Map<String, Upload> uploads = new HashMap<>();
  final HttpServer http;
  final WebSocketServer chat;
  final ExecutorService workers = Executors.newCachedThreadPool();
  final ScheduledExecutorService pinger = Executors.newSingleThreadScheduledExecutor();
  final CountDownLatch listening = new CountDownLatch(1);

  HelpDeskServer(int port) throws IOException {
    this.port = port;
    JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/helpdesk/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
    for(JsonElement a : seed.getAsJsonArray("apps"))
      apps.put(a.getAsJsonObject().get("appid").getAsString(), a.getAsJsonObject());
    for(JsonElement a : seed.getAsJsonArray("articles"))
      articles.add(a.getAsJsonObject());
    http = HttpServer.create(new InetSocketAddress(port), 0);
    http.createContext("/", this::exchange);
    http.setExecutor(workers);
    chat = new WebSocketServer(new InetSocketAddress(port + 1)) {
      public void onOpen(WebSocket conn, ClientHandshake handshake) { }
      public void onClose(WebSocket conn, int code, String reason, boolean remote) { closed(conn); }
      public void onMessage(WebSocket conn, String text) { frame(conn, JsonParser.parseString(text).getAsJsonObject()); }
      public void onError(WebSocket conn, Exception ex) { System.err.println("helpdesk: " + ex); }
      public void onStart() { listening.countDown(); }
    };
    chat.setReuseAddr(true);
  }

  public static HelpDeskServer start(int port) throws Exception {
    HelpDeskServer s = new HelpDeskServer(port);
    s.http.start();
    s.chat.start();
    // the chat socket binds on its own thread; callers may connect as soon as start returns
    s.listening.await(5, TimeUnit.SECONDS);
    s.pinger.scheduleAtFixedRate(s::ping, 30, 30, TimeUnit.SECONDS);
    return s;
  }

  public void stop() throws InterruptedException {
    pinger.shutdownNow();
    chat.stop(1000);
    http.stop(0);
    workers.shutdownNow();
  }

  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
    start(port);
    System.out.println("help desk on http://localhost:" + port + ", chat on ws://localhost:" + (port + 1));
  }

  // HTTP: parameters from the query and a form body; a JsonElement answers 200, byte[] is served as is, null is 404
  void exchange(HttpExchange ex) throws IOException {
    byte[] body = ex.getRequestBody().readAllBytes();
    Map<String, String> p = new HashMap<>();
    parse(ex.getRequestURI().getRawQuery(), p);
    if(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded"))
      parse(new String(body, StandardCharsets.UTF_8), p);
    Object answer;
    synchronized(this) {
      answer = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), p, body, ex.getRequestHeaders().getFirst("Host"), ex.getRequestHeaders().getFirst("Authorization"));
    }
    byte[] out = answer == null ? "not found".getBytes() : answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json");
    ex.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
    try(OutputStream os = ex.getResponseBody()) {
      os.write(out);
    }
  }

  static void parse(String form, Map<String, String> p) {
    if(form == null || form.isEmpty())
      return;
    for(String kv : form.split("&")) {
      int i = kv.indexOf('=');
      if(i > 0)
        p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
    }
  }

  Object route(String method, String path, Map<String, String> p, byte[] body, String host, String authorization) {
    String[] seg = path.split("/");
    if(path.equals("/connect/client/2"))
      return connect(p, host);
    if(path.equals("/pending/2")) {
      Device d = devices.get(p.get("appid") + "/" + p.get("deviceid"));
      JsonObject o = new JsonObject();
      o.addProperty("count", d == null ? 0 : d.messages.stream().filter(m -> m.has("delivered") && !m.get("delivered").getAsBoolean()).count());
      return o;
    }
    if(seg.length == 4 && seg[1].equals("apps") && seg[3].equals("status") && apps.containsKey(seg[2]))
      return availability(apps.get(seg[2]));
    if(path.equals("/lightningdesk/search") && apps.containsKey(p.get("app")))
      return search(p, host);
    if(path.equals("/lightningdesk/load"))
      return article(p.get("app"), p.get("id"), host);
    if(seg.length == 3 && seg[1].equals("upload") && uploads.containsKey(seg[2])) {
      Upload u = uploads.get(seg[2]);
      if(method.equals("GET"))
        return u.data;
      if(!method.equals("PUT") || u.auth == null || !u.auth.equals(authorization))
        return null;
      u.data = body;
      return new JsonObject();
    }
    if(path.equals("/operator/messages"))
      return conversation(find(p));
    if(path.equals("/operator/message"))
      return operatorMessage(find(p), p, body);
    if(path.equals("/operator/status") && apps.containsKey(p.get("appid"))) {
      JsonObject app = apps.get(p.get("appid"));
      app.addProperty("online", "online".equals(p.get("status")));
      for(Device d : devices.values())
        if(d.app.equals(app.get("appid").getAsString()))
          send(d, stat(app.get("online").getAsBoolean() ? "operatoronline" : "operatoroffline"));
      return availability(app);
    }
    if(path.equals("/operator/typing") && find(p) != null) {
      JsonObject f = stat("typing");
      f.addProperty("operator", apps.get(p.get("appid")).get("operator").getAsString());
      f.addProperty("state", Boolean.parseBoolean(p.get("state")));
      JsonObject o = new JsonObject();
      o.addProperty("sent", send(find(p), f));
      return o;
    }
    return null;
  }

  JsonObject connect(Map<String, String> p, String host) {
    JsonObject app = apps.get(p.get("appid")), o = new JsonObject();
    if(app == null || p.get("deviceid") == null || p.get("deviceid").isEmpty()) {
      o.addProperty("err", "unavailable");
      return o;
    }
    if(app.get("disabled").getAsBoolean()) {
      o.addProperty("err", "disabled");
      return o;
    }
    Device d = devices.computeIfAbsent(p.get("appid") + "/" + p.get("deviceid"), k -> new Device());
    d.app = p.get("appid");
    d.id = p.get("deviceid");
    d.host = host;
    if(p.containsKey("userdata"))
      d.userdata = JsonParser.parseString(p.get("userdata")).getAsJsonObject();
    if(p.containsKey("group"))
      d.userdata.addProperty("group", p.get("group"));
    String auth = UUID.randomUUID().toString();
    auths.put(auth, d);
    o.addProperty("auth", auth);
    o.addProperty("gateway", "ws://" + host.replaceFirst(":\\d+$", "") + ":" + (port + 1) + "/link/client/2");
    JsonObject defaults = new JsonObject(), messages = new JsonObject();
    defaults.addProperty("settings", app.get("settings").toString());
    messages.add("greeting", app.get("greeting"));
    messages.add("away", app.get("away"));
    defaults.add("messages", messages);
    o.add("defaults", defaults);
    return o;
  }

  // the device an operator call names, by the id it connected with or the one its host app tagged it with
  Device find(Map<String, String> p) {
    for(Device d : devices.values())
      if(d.app.equals(p.get("appid")) && (d.id.equals(p.get("deviceid")) || d.userdata.has("com.cysato.deviceid") && d.userdata.get("com.cysato.deviceid").getAsString().equals(p.get("deviceid"))))
        return d;
    return null;
  }

  static JsonObject availability(JsonObject app) {
    JsonObject o = new JsonObject();
    o.addProperty("operatoravailable", app.get("online").getAsBoolean());
    return o;
  }

  static JsonObject stat(String value) {
    JsonObject o = new JsonObject();
    o.addProperty("type", "stat");
    o.addProperty("value", value);
    return o;
  }

  static String now() {
    return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
  }

  boolean send(Device d, JsonObject frame) {
    if(d == null || d.socket == null || !d.socket.isOpen())
      return false;
    d.socket.send(frame.toString());
    return true;
  }

  synchronized void ping() {
    JsonObject o = new JsonObject();
    o.addProperty("type", "ping");
    for(Device d : devices.values())
      send(d, o);
  }

  synchronized void closed(WebSocket conn) {
    Device d = conn.getAttachment();
    if(d != null && d.socket == conn)
      d.socket = null;
  }

  synchronized void frame(WebSocket conn, JsonObject f) {
    String type = f.has("type") ? f.get("type").getAsString() : "";
    Device d = conn.getAttachment();
    if(type.equals("init")) {
      // a connect token opens one chat; without one the client is told to connect afresh
      d = f.has("auth") ? auths.remove(f.get("auth").getAsString()) : null;
      if(d == null) {
        JsonObject reload = stat("reload");
        reload.addProperty("delay", "0");
        conn.send(reload.toString());
        return;
      }
      conn.setAttachment(d);
      d.socket = conn;
      JsonObject connected = stat("connected");
      connected.addProperty("session", UUID.randomUUID().toString());
      send(d, connected);
      send(d, stat(apps.get(d.app).get("online").getAsBoolean() ? "operatoronline" : "operatoroffline"));
      for(JsonObject m : d.messages)
        if(m.has("delivered") && !m.get("delivered").getAsBoolean())
          m.addProperty("delivered", send(d, frameOf(d, m)));
    } else if(d == null) {
      conn.close();
    } else if(type.equals("msg")) {
      JsonObject m = new JsonObject();
      m.addProperty("rid", UUID.randomUUID().toString());
      m.addProperty("from", "user");
      m.add("body", f.get("body"));
      m.addProperty("as", f.has("as") ? f.get("as").getAsString() : "text");
      m.addProperty("stamp", now());
      d.messages.add(m);
    } else if(type.equals("queue")) {
      // an upload slot for the picture or recording the device holds under rid "use"
      String slot = UUID.randomUUID().toString();
      Upload u = new Upload();
      u.auth = UUID.randomUUID().toString();
      uploads.put(slot, u);
      JsonObject q = new JsonObject();
      q.addProperty("type", "queue");
      q.addProperty("rid", UUID.randomUUID().toString());
      q.addProperty("auth", u.auth);
      q.addProperty("date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
      q.addProperty("url", "http://" + d.host + "/upload/" + slot);
      q.add("use", f.get("body"));
      send(d, q);
    } else if(type.equals("update") && f.has("category") && f.has("key") && f.has("value")) {
      if("sessiondata".equals(f.get("category").getAsString()))
        d.draft = f.get("value").getAsString();
      else
        d.userdata.add(f.get("key").getAsString(), f.get("value"));
    } else if(type.equals("shutdown")) {
      conn.close();
    }
  }

  // what the operator sends: text, a url, or (with the file as the request body) an image or audio
  Object operatorMessage(Device d, Map<String, String> p, byte[] body) {
    if(d == null)
      return null;
    String as = p.getOrDefault("as", "text");
    JsonObject m = new JsonObject();
    m.addProperty("rid", UUID.randomUUID().toString());
    m.addProperty("from", p.getOrDefault("from", apps.get(d.app).get("operator").getAsString()));
    m.addProperty("as", as);
    m.addProperty("stamp", now());
    if(as.equals("image") || as.equals("audio")) {
      String slot = UUID.randomUUID().toString();
      Upload u = new Upload();
      u.data = body;
      uploads.put(slot, u);
      m.addProperty("body", p.getOrDefault("body", slot));
      m.addProperty("url", "http://" + d.host + "/upload/" + slot);
      m.addProperty("size", body.length);
      if(as.equals("image")) {
        m.addProperty("thumb", m.get("url").getAsString());
        m.addProperty("thumbsize", body.length);
      } else {
        m.addProperty("format", p.getOrDefault("format", "audio/3gpp"));
        m.addProperty("duration", p.getOrDefault("duration", "00:00:00.0"));
      }
    } else {
      m.addProperty("body", p.getOrDefault("body", ""));
    }
    d.messages.add(m);
    m.addProperty("delivered", send(d, frameOf(d, m)));
    return m;
  }

  // an operator's message as the chat frame; the help desk (the app) is its sender
  static JsonObject frameOf(Device d, JsonObject m) {
    JsonObject f = m.deepCopy();
    f.remove("delivered");
    f.addProperty("type", "url".equals(m.get("as").getAsString()) ? "url" : "msg");
    f.addProperty("sender", d.app);
    return f;
  }

  JsonObject conversation(Device d) {
    if(d == null)
      return null;
    JsonObject o = new JsonObject();
    o.add("userdata", d.userdata);
    o.addProperty("draft", d.draft);
    JsonArray list = new JsonArray();
    d.messages.forEach(list::add);
    o.add("messages", list);
    o.addProperty("online", d.socket != null);
    return o;
  }

  JsonObject search(Map<String, String> p, String host) {
    String[] words = p.getOrDefault("query", "").toLowerCase().trim().split("\\s+");
    List<JsonObject> hits = new ArrayList<>();
    for(JsonObject a : articles) {
      String text = (a.get("title").getAsString() + " " + plain(a)).toLowerCase();
      boolean all = a.get("app").getAsString().equals(p.get("app"));
      for(String w : words)
        all &= text.contains(w);
      if(all)
        hits.add(a);
    }
    int offset = Math.max(0, Integer.parseInt(p.getOrDefault("offset", "0")));
    int limit = Integer.parseInt(p.getOrDefault("limit", "20"));
    JsonArray suggestions = new JsonArray();
    for(JsonObject a : hits.subList(Math.min(offset, hits.size()), Math.min(offset + limit, hits.size()))) {
      JsonObject s = new JsonObject(), data = new JsonObject();
      s.addProperty("value", a.get("title").getAsString().replace("&", "&amp;").replace("<", "&lt;"));
      data.add("id", a.get("id"));
      data.addProperty("url", url(a, host));
      data.add("body", a.get("content"));
      data.addProperty("baseurl", "http://" + host + "/");
      data.addProperty("plain", plain(a));
      s.add("data", data);
      suggestions.add(s);
    }
    JsonObject o = new JsonObject();
    o.addProperty("count", hits.size());
    o.addProperty("start", offset);
    o.add("suggestions", suggestions);
    return o;
  }

  JsonObject article(String app, String id, String host) {
    for(JsonObject a : articles)
      if(a.get("app").getAsString().equals(app) && a.get("id").getAsString().equals(id)) {
        JsonObject data = new JsonObject(), properties = new JsonObject(), o = new JsonObject();
        data.add("id", a.get("id"));
        data.add("title", a.get("title"));
        data.addProperty("url", url(a, host));
        data.addProperty("baseurl", "http://" + host + "/");
        data.add("content", a.get("content"));
        properties.add("attachments", new JsonArray());
        data.add("properties", properties);
        data.add("modified", a.get("modified"));
        o.add("data", data);
        o.addProperty("resourceurl", "http://" + host + "/");
        return o;
      }
    return null;
  }

  static String plain(JsonObject a) {
    return a.get("content").getAsString().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
  }

  static String url(JsonObject a, String host) {
    return "http://" + host + "/articles/" + a.get("id").getAsString() + "/" + a.get("title").getAsString().toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("-$", "");
  }
}
