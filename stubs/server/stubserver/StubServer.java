/*
 * Stand-in for the servers the app talks to (region, tenant, authentication and clinical services),
 * which can't be had here. A small HTTP server on 127.0.0.1, at the port that
 * src/main/assets/buildsettings.json names, that keeps its data in a JSON file (seeded from
 * the files in stubs/server/data/) and answers the endpoints the app calls by computing from that data and
 * updating it. Tests and the start example start it in-process; each part's endpoints are in one
 * *Routes file beside this one, and its seed data in one file under stubs/server/data/.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Path SEED = Paths.get("stubs/server/data");
    private static StubServer running;

    /** One endpoint: computes the reply from the call and the data. */
    public interface Handler {
        Reply handle(Call call) throws IOException;
    }

    /** A request as the handlers see it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final String rawQuery;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final String body;
        public final Matcher match;
        public final JsonObject data;

        /** The same call as seen by a route whose pattern gave {@code match}. */
        Call(Call call, Matcher match) {
            this.method = call.method;
            this.path = call.path;
            this.rawQuery = call.rawQuery;
            this.query.putAll(call.query);
            this.headers.putAll(call.headers);
            this.body = call.body;
            this.match = match;
            this.data = call.data;
        }

        Call(HttpExchange exchange, Matcher match, JsonObject data) throws IOException {
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getRawPath();
            this.match = match;
            this.data = data;
            String rawQuery = exchange.getRequestURI().getRawQuery();
            this.rawQuery = rawQuery;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(decode(key), decode(value));
                }
            }
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
            this.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        /** The path group {@code i} of the route's pattern, URL-decoded. */
        public String group(int i) {
            return decode(match.group(i));
        }

        public JsonElement json() {
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body);
        }

        /** The data's top-level object {@code name}, created when absent. */
        public JsonObject table(String name) {
            if (!data.has(name)) {
                data.add(name, new JsonObject());
            }
            return data.getAsJsonObject(name);
        }
    }

    /** A reply: status, body and content type. */
    public static final class Reply {
        public final int status;
        public final String body;
        public final String contentType;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        public static Reply json(int status, Object value) {
            return new Reply(status, value instanceof JsonElement ? value.toString() : GSON.toJson(value), "application/json");
        }

        public static Reply status(int status) {
            return new Reply(status, "", "application/json");
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final List<Handler> filters = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private final Path dataFile;
    private final HttpServer http;
    private JsonObject data;

    private StubServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        DeviceStorageRoutes.register(this);
        PatientRoutes.register(this);
        DevicesRoutes.register(this);
        MedsRoutes.register(this);
        LegacyMedsRoutes.register(this);
        IonInfraRoutes.register(this);
        ScanRoutes.register(this);
        LoginRoutes.register(this);
        ChartRoutes.register(this);
    }

    /**
     * Starts the server (or returns the running one) with a fresh copy of the
     * seed data. Robolectric loads test classes in one sandbox per configuration, so a server that
     * another sandbox started (kept in the system properties) is stopped first to free the port.
     */
    public static synchronized StubServer start(int port) throws IOException {
        Object current = System.getProperties().get(StubServer.class.getName());
        if (running == null || current != running.http) {
            if (current instanceof HttpServer) {
                ((HttpServer) current).stop(0);
            }
            Path work = Paths.get("target/server-data.json");
            Files.createDirectories(work.getParent());
            running = new StubServer(port, work);
            running.http.start();
            System.getProperties().put(StubServer.class.getName(), running.http);
        }
        running.reset();
        return running;
    }

    /** Puts the seed data back: the top-level entries of each file in stubs/server/data/. */
    public synchronized void reset() throws IOException {
        data = new JsonObject();
        try (java.util.stream.Stream<Path> files = Files.list(SEED)) {
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet()
                        .forEach(entry -> data.add(entry.getKey(), entry.getValue()));
            }
        }
        log.clear();
        save();
    }

    /** Adds an endpoint: an HTTP method and a regular expression over the path. */
    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    /** The reply of the route for {@code method} and {@code path} to {@code call}: one endpoint answering as another. */
    Reply answer(String method, String path, Call call) throws IOException {
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (route.method.equals(method) && m.matches()) {
                return route.handler.handle(new Call(call, m));
            }
        }
        return Reply.json(404, error(404, "No such resource: " + path));
    }

    /** Adds a check that every call passes before the routes: a reply it gives answers the call, null lets it through. */
    public void filter(Handler handler) {
        filters.add(handler);
    }

    /** The data as it stands (tests read what the app's calls changed). */
    public synchronized JsonObject data() {
        return data;
    }

    /** "METHOD path" of each call received since the last reset. */
    public synchronized List<String> calls() {
        return new ArrayList<>(log);
    }

    private void save() throws IOException {
        Files.writeString(dataFile, GSON.toJson(data));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        synchronized (this) {
            String path = exchange.getRequestURI().getRawPath();
            log.add(exchange.getRequestMethod() + " " + path);
            Call call = new Call(exchange, null, data);
            Reply filtered = null;
            for (Handler filter : filters) {
                filtered = filtered != null ? filtered : filter.handle(call);
            }
            reply = filtered != null ? filtered : Reply.json(404, error(404, "No such resource: " + path));
            for (Route route : filtered != null ? List.<Route>of() : routes) {
                Matcher m = route.pattern.matcher(path);
                if (route.method.equals(exchange.getRequestMethod()) && m.matches()) {
                    try {
                        reply = route.handler.handle(new Call(call, m));
                        save();
                    } catch (RuntimeException e) {
                        reply = Reply.json(500, error(500, String.valueOf(e)));
                    }
                    break;
                }
            }
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType + "; charset=utf-8");
        reply.headers.forEach((name, value) -> exchange.getResponseHeaders().add(name, value));
        boolean empty = bytes.length == 0 || reply.status == 204;
        exchange.sendResponseHeaders(reply.status, empty ? -1 : bytes.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** The error shape the app parses: {"errors":[{"code":..,"message":..}]}. */
    public static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        com.google.gson.JsonArray errors = new com.google.gson.JsonArray();
        errors.add(error);
        body.add("errors", errors);
        return body;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
