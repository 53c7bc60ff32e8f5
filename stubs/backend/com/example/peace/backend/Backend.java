// Stand-in for the app's own backend, which can't be had here: a small HTTP server on the JDK's
// com.sun.net.httpserver, its state in memory. The app's hosts are all this one server: the JVM's
// http.proxyHost/http.proxyPort point HttpURLConnection at it, and the path decides the endpoint.
// It keeps users (by device id), the daily message (read from today.txt beside this file) and one
// channel of posts per language (each started from seed.txt beside this file) with its reports.
package com.example.peace.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class Backend {

    static final String DIR = "stubs/backend/";
    static final long TWO_WEEKS = 14L * 24 * 60 * 60 * 1000;
    static final String[] LANGS = {"en", "de", "es", "fr", "it", "nl", "pt"};

    private static HttpServer server;
    private static Backend current;

    public static class User {
        public String name, named, lesson, country;
        public int login;
        public long seen;
    }

    public static class Post {
        public int no;
        public String id, name, text, time;
    }

    /** A report of post number no by the user id. */
    public static class Report {
        public int no;
        public String id;
    }

    public final java.util.Map<String, User> users = new LinkedHashMap<>();
    public final java.util.Map<String, List<Post>> channels = new HashMap<>();
    public final java.util.Map<String, List<Report>> reports = new HashMap<>();
    private int lastNo;

    /** Starts the server on http.proxyPort once per JVM; each call hands it a fresh state. */
    public static synchronized Backend start() throws IOException {
        current = new Backend();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
            server.createContext("/", exchange -> current.handle(exchange));
            server.start();
        }
        return current;
    }

    Backend() throws IOException {
        long now = System.currentTimeMillis();
        for (String line : Files.readAllLines(new File(DIR + "seed.txt").toPath())) {
            String[] f = line.split("\t");
            add(f[0], "seed", f[1], f[2], Long.toString(now));
        }
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        java.util.Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
        if (exchange.getRequestMethod().equals("POST"))
            q.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String[] parts = path.split("/");
        String page = parts[parts.length - 1];
        String reply;
        if (path.equals("/today/picture.png")) {
            send(exchange, "image/png", Files.readAllBytes(new File(DIR + "today.png").toPath()));
            return;
        } else if (path.startsWith("/today/")) {
            File msg = new File(DIR + "today.txt");
            reply = new String(Files.readAllBytes(msg.toPath()), StandardCharsets.UTF_8).trim() + "<br>"
                    + msg.lastModified() + "<br>http://daily-host.example/today/picture.png";
        } else if (path.startsWith("/e/")) {
            reply = users(page, q);
        } else {
            reply = channel(parts[1], page, q);
        }
        send(exchange, "text/html; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    String users(String page, java.util.Map<String, String> q) {
        long now = System.currentTimeMillis();
        User user = users.get(q.get("id"));
        StringBuilder out = new StringBuilder();
        switch (page) {
            case "update3.php":
                if (user == null) users.put(q.get("id"), user = new User());
                user.country = q.get("country");
                user.login = Integer.parseInt(q.get("login"));
                // fall through: the name and the lesson as the other updates take them
            case "naming3.php":
            case "naming.php":
            case "update.php":
            case "login.php":
                if (user == null) break;
                if (q.containsKey("name")) user.name = q.get("name");
                if (q.containsKey("named")) user.named = q.get("named");
                if (q.containsKey("lesson")) user.lesson = q.get("lesson");
                if (page.equals("login.php")) user.login = Integer.parseInt(q.get("login"));
                user.seen = now;
                break;
            case "cloud.php":
                out.append(recent(now).size());
                break;
            case "map.php":
                out.append("<br>");
                for (User u : users.values()) if (u.login == 3) out.append(u.country).append("<br>");
                break;
            case "view3.php":
                List<User> list = recent(now);
                list.sort(Comparator.comparingInt(u -> Integer.parseInt(u.lesson)));
                for (User u : list) out.append(u.lesson).append("//").append(u.name).append("<br>");
                break;
            case "view4.php":
                for (User u : recent(now))
                    if (u.lesson.equals(q.get("n"))) out.append(u.name).append("//").append(u.country).append("<br>");
                break;
        }
        return out.toString();
    }

    List<User> recent(long now) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) if (now - u.seen <= TWO_WEEKS) list.add(u);
        return list;
    }

    String channel(String lang, String page, java.util.Map<String, String> q) {
        List<Post> posts = channels.get(lang);
        StringBuilder out = new StringBuilder();
        if (page.equals("view.php")) {
            // 1 is the newest post; rows s..e are written oldest first
            int s = Integer.parseInt(q.get("s")), e = Math.min(Integer.parseInt(q.get("e")), posts.size());
            for (int i = e; i >= s; i--) {
                Post p = posts.get(posts.size() - i);
                out.append(p.no + "#%%#" + p.id + "#%%#" + p.name + "#%%#" + p.text + "#%%#" + p.time + "<br>");
            }
        } else if (page.equals("send.php")) {
            add(lang, q.get("id"), q.get("name"), q.get("text"), q.get("time"));
        } else if (page.equals("delete.php")) {
            int no = Integer.parseInt(q.get("no").trim());
            posts.removeIf(p -> p.no == no);
        } else if (page.equals("report.php")) {
            Report r = new Report();
            r.no = Integer.parseInt(q.get("no").trim());
            r.id = q.get("id");
            reports.computeIfAbsent(lang, l -> new ArrayList<>()).add(r);
        }
        return out.toString();
    }

    void add(String lang, String id, String name, String text, String time) {
        Post p = new Post();
        p.no = ++lastNo;
        p.id = id;
        p.name = name.replace("<", "&lt;").replace(">", "&gt;");
        p.text = text.replace("<", "&lt;").replace(">", "&gt;");
        p.time = time;
        channels.computeIfAbsent(lang, l -> new ArrayList<>()).add(p);
    }

    static java.util.Map<String, String> params(String query) {
        java.util.Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            // the app writes every % of an encoded name or text as @!!@
            map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1).replace("@!!@", "%"), StandardCharsets.UTF_8));
        }
        return map;
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
