/*
 * Backend stand-in for tests: a small HTTP server (JDK com.sun.net.httpserver + Gson) that plays the
 * members app's server on 127.0.0.1. Its data lives in memory (Store), seeded from seed.json beside
 * this file; every answer is computed from the request and that state. Routes are kept in a table
 * and registered by area (TenantRoutes, AccountRoutes, ...). The app's base URL is
 * <domain>api/v1/ (V2: <domain>api/v2/), <domain> being "http://" + the request's Host + "/".
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** Path prefixes of the app's two API bases (relative to the tenant domain). */
    public static final String V1 = "api/v1/";
    public static final String V2 = "api/v2/";

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A route's work: reads the request and the store, returns the JSON answer. */
    public interface Handler {
        Reply handle(Request request);
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    final Store store;

    private BackendServer(int port) throws IOException {
        store = Store.load();
        TenantRoutes.register(this);
        AccountRoutes.register(this);
        HomeRoutes.register(this);
        LocationRoutes.register(this);
        BookingRoutes.register(this);
        TeamRoutes.register(this);
        CreditRoutes.register(this);
        CommunityRoutes.register(this);
        EventRoutes.register(this);
        ProfileRoutes.register(this);
        SupportRoutes.register(this);
        route("GET", "media/.+", this::media);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server with fresh seed data on 127.0.0.1:port (0 picks a free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The last email OTP this server issued (null if none), for tests to confirm with. */
    public String lastOtp() {
        return store.lastOtp;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        BackendServer server = start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + server.port() + "/");
    }

    /** Adds a route; path is a regex over the URL path without its leading "/" (groups -> Request.group). */
    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    // ---------------------------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange, store);
            reply = dispatch(request);
        } catch (Fail fail) {
            reply = fail.reply;
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.status(500, detail("Server error: " + e));
        }
        byte[] body = reply.bytes != null ? reply.bytes : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A literal path (members/chats/) wins over a pattern that also matches it (members/([\\w-]+)/). */
    private synchronized Reply dispatch(Request request) {
        boolean pathKnown = false;
        for (boolean literal : new boolean[]{true, false})
            for (Route route : routes) {
                if (literal == route.path.matcher("").groupCount() > 0) continue;
                Matcher m = route.path.matcher(request.path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!route.method.equals(request.method)) continue;
                request.matcher = m;
                return route.handler.handle(request);
            }
        return pathKnown ? Reply.status(405, detail("Method \"" + request.method + "\" not allowed."))
                : Reply.status(404, detail("Not found."));
    }

    /** GET media/...: an uploaded file's bytes at the media URL its answers name, typed by its name. */
    private Reply media(Request r) {
        byte[] bytes = store.media.get(r.path);
        if (bytes == null) throw new Fail(404, "Not found.");
        String type = URLConnection.guessContentTypeFromName(r.path);
        return new Reply(bytes, type != null ? type : "application/octet-stream");
    }

    /** A DRF-style list page: {"count", "next", "previous", "results": [...]}. */
    static JsonObject results(JsonArray results) {
        JsonObject o = new JsonObject();
        o.addProperty("count", results.size());
        o.add("next", null);
        o.add("previous", null);
        o.add("results", results);
        return o;
    }

    static JsonObject detail(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("detail", text);
        return o;
    }

    // ---------------------------------------------------------------------------------------------

    /** Status + JSON body of an answer (or a file's bytes and content type). */
    public static final class Reply {
        final int status;
        final JsonElement body;
        final byte[] bytes;
        final String type;

        private Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
            bytes = null;
            type = "application/json; charset=utf-8";
        }

        private Reply(byte[] bytes, String type) {
            status = 200;
            body = null;
            this.bytes = bytes;
            this.type = type;
        }

        static Reply ok(JsonElement body) {
            return new Reply(200, body);
        }

        static Reply status(int status, JsonElement body) {
            return new Reply(status, body);
        }

        /** The app's envelope for a mutation that went through: {"error": false, "detail": text}. */
        static Reply done(String text) {
            return ok(envelope(false, text));
        }

        /** The app's envelope for a refused mutation (HTTP 200, as the app reads it): {"error": true, "detail": text}. */
        static Reply refused(String text) {
            return ok(envelope(true, text));
        }

        static JsonObject envelope(boolean error, String text) {
            JsonObject o = new JsonObject();
            o.addProperty("error", error);
            o.addProperty("detail", text);
            return o;
        }
    }

    /** Thrown by handlers to answer at once with a non-2xx status and {"detail": ...}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Reply reply;

        Fail(int status, String text) {
            super(text, null, false, false);
            reply = Reply.status(status, detail(text));
        }
    }

    /** A file sent in a multipart request: its file name and bytes. */
    public static final class Upload {
        final String filename;
        final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** One incoming request: method, path, query, form (urlencoded or multipart) or JSON body, headers and the caller. */
    public static final class Request {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> form = new LinkedHashMap<>();
        /** Multipart file parts by part name (several parts may share a name). */
        final Map<String, List<Upload>> files = new LinkedHashMap<>();
        final JsonElement json;
        final String host;
        final String authorization;
        private final Store store;
        Matcher matcher;

        Request(HttpExchange exchange, Store store) throws IOException {
            this.store = store;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            query = parseForm(exchange.getRequestURI().getRawQuery());
            String h = exchange.getRequestHeaders().getFirst("Host");
            host = h != null ? h : "127.0.0.1:" + exchange.getLocalAddress().getPort();
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            if (type.startsWith("application/x-www-form-urlencoded")) form.putAll(parseForm(body));
            if (type.startsWith("multipart/form-data")) parseMultipart(type, raw);
            json = type.startsWith("application/json") && !body.isEmpty() ? JsonParser.parseString(body) : null;
        }

        /** The tenant domain as the app builds URLs on it: "http://" + Host + "/". */
        String domain() {
            return "http://" + host + "/";
        }

        /** A stored media path made into a full URL on this domain (full URLs and null pass through). */
        String media(String path) {
            if (path == null || path.startsWith("http://") || path.startsWith("https://")) return path;
            return domain() + path;
        }

        String group(int i) {
            return matcher.group(i);
        }

        /** A form field, or null when absent. */
        String field(String name) {
            return form.get(name);
        }

        /** A form field that must be present and non-blank, else 400 {"detail": "<name>: This field is required."}. */
        String required(String name) {
            String v = form.get(name);
            if (v == null || v.trim().isEmpty()) throw new Fail(400, name + ": This field is required.");
            return v.trim();
        }

        /** The member whose key is in "Authorization: Token <key>", else 401 as the server says it. */
        JsonObject member() {
            if (authorization == null || authorization.trim().isEmpty())
                throw new Fail(401, "Authentication credentials were not provided.");
            String[] parts = authorization.trim().split("\\s+");
            JsonObject m = parts.length == 2 && parts[0].equals("Token") ? store.memberByKey(parts[1]) : null;
            if (m == null) throw new Fail(401, "Invalid token.");
            if (!Store.bool(m, "is_active")) throw new Fail(401, "User inactive or deleted.");
            return m;
        }

        /** The caller, who must be the member the path names (group 1). */
        JsonObject self() {
            JsonObject m = member();
            if (!group(1).equals(Store.str(m, "slug"))) throw new Fail(403, "You do not have permission to perform this action.");
            return m;
        }

        /** The caller if a valid token was sent, else null (for routes open to everyone). */
        JsonObject memberOrNull() {
            try {
                return member();
            } catch (Fail f) {
                return null;
            }
        }

        /** The first file sent under the part name, or null. */
        Upload file(String name) {
            List<Upload> list = files.get(name);
            return list == null || list.isEmpty() ? null : list.get(0);
        }

        /** Splits a multipart/form-data body: text parts go to form, parts with a filename to files. */
        private void parseMultipart(String type, byte[] raw) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (!b.find()) return;
            String all = new String(raw, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + b.group(1);
            for (String part : all.split(Pattern.quote(delimiter))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String content = part.substring(head + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) continue;
                Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (filename.find())
                    files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(new Upload(filename.group(1), bytes));
                else form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }

        private static Map<String, String> parseForm(String raw) {
            Map<String, String> map = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) return map;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            return map;
        }
    }
}
