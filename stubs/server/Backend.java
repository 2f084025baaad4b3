// Stand-in for the app's backend (main API and the address, habitat, loyalty, Zendesk, catalogue-cache, global-search,
// DorteDor, Unity, web, asset and Parse hosts, and the source retrieval that the Stripe stand-in asks), which cannot be
// reached from here: one JDK HTTP server on path prefixes, state kept in memory and seeded from seed.json, each answer
// computed from the request and that state.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    /** Path prefixes of the satellite hosts (settings contract); the main API has none. */
    static final String[] HOSTS = {"address", "habitat", "loyalty", "zendesk", "catalog", "search", "dortedor", "unity",
            "web", "assets", "parse", "stripe"};

    /**
     * Hooks to the Firebase Realtime Database replacement, set by whoever starts both servers. The writer takes a path
     * such as "fulfillments/fulfillment-7/delivererCurrentStatus" and a plain value (Map, List, String, Number,
     * Boolean or null); the reader returns the plain value at a path, or null.
     */
    public static volatile BiConsumer<String, Object> firebaseWriter;
    public static volatile Function<String, Object> firebaseReader;

    /** Wires the Firebase replacement, e.g. {@code Backend.connectFirebase(firebase::set, firebase::get)}. */
    public static void connectFirebase(BiConsumer<String, Object> writer, Function<String, Object> reader) {
        firebaseWriter = writer;
        firebaseReader = reader;
    }

    final State state;
    private final HttpServer server;
    private final ExecutorService executor;
    private final ScheduledExecutorService ticker;
    private final List<Route> routes = new ArrayList<>();
    private final boolean log = Boolean.getBoolean("dornemex.backend.log");

    private Backend(int port) throws IOException {
        state = State.load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        MiscApi.register(this);
        AccountApi.register(this);
        AddressApi.register(this);
        CatalogApi.register(this);
        CartApi.register(this);
        OrderApi.register(this);
        HelpApi.register(this);
        LoyaltyApi.register(this);
        HabitatApi.register(this);
        MembershipApi.register(this);
        PaymentApi.register(this);
        WalletApi.register(this);
        server.start();
        ticker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "backend-orders");
            t.setDaemon(true);
            return t;
        });
        ticker.scheduleWithFixedDelay(() -> {
            try {
                synchronized (state) {
                    OrderApi.tick(state);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, 2, 2, TimeUnit.SECONDS);
    }

    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend could not start on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        ticker.shutdownNow();
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last one-time code sent by SMS to a phone number (digits only), as the user would read it; null if none. */
    public String otpFor(String phoneNumber) {
        synchronized (state) {
            String digits = phoneNumber.replaceAll("[^0-9]", "");
            for (Map.Entry<String, String> e : state.otps.entrySet()) if (digits.endsWith(e.getKey())) return e.getValue();
            return null;
        }
    }

    /** Billing stand-in: card charges (card checkout, card 3-D Secure, card top-up, paid memberships) succeed only after this is set true. */
    public void setCardChargesPaid(boolean paid) {
        synchronized (state) {
            state.cardChargesPaid = paid;
        }
    }

    /** The oldest app version (four parts, e.g. "3.6.0.0") the backend still serves; an older app is asked to upgrade. */
    public void setMinimumAppVersion(String version) {
        synchronized (state) {
            J.o(state.db, "config").addProperty("minimumVersion", version);
        }
    }

    /** The ids of the products a user asked to hear about when they are back in stock, as the server holds them. */
    public java.util.List<String> productNotifications(String email) {
        synchronized (state) {
            String userId = J.str(state.userByEmail(email), "id");
            java.util.List<String> ids = new java.util.ArrayList<>();
            for (JsonObject n : J.objs(J.a(state.db, "productNotifications"))) if (userId.equals(J.str(n, "userId"))) ids.add(J.str(n, "productId"));
            return ids;
        }
    }

    /** A copy of the wallet the server holds for a user (balanceCents, pin, termsAccepted, kycStatus, bankAccounts...). */
    public JsonObject wallet(String email) {
        synchronized (state) {
            return J.o(state.userByEmail(email), "wallet").deepCopy();
        }
    }

    public static void main(String[] args) {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8480);
        System.out.println("backend listening on http://localhost:" + backend.port());
    }

    // ---------------------------------------------------------------- routing

    interface Handler {
        Object handle(Call c) throws Exception;
    }

    private static final class Route {
        final String host;
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String host, String method, String path, Handler handler) {
            this.host = host;
            this.method = method;
            this.handler = handler;
            StringBuilder re = new StringBuilder();
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            re.append(Pattern.quote(path.substring(last)));
            pattern = Pattern.compile(re.toString());
        }
    }

    /** Registers a handler; host is "" for the main API or one of HOSTS; path segments like {id} bind variables. */
    void on(String host, String method, String path, Handler handler) {
        routes.add(new Route(host, method, path, handler));
    }

    void api(String method, String path, Handler handler) {
        on("", method, path, handler);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String contentType = "application/json; charset=utf-8";
        String method = ex.getRequestMethod();
        String rawPath = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        try {
            String host = "";
            String path = rawPath;
            for (String h : HOSTS) {
                String prefix = "/_" + h;
                if (path.equals(prefix) || path.startsWith(prefix + "/")) {
                    host = h;
                    path = path.substring(prefix.length());
                    break;
                }
            }
            if (path.isEmpty()) path = "/";
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            path = URLDecoder.decode(path, "UTF-8");
            Call c = new Call(this, ex, method, host, path);
            Object result = null;
            boolean found = false;
            synchronized (state) {
                for (Route r : routes) {
                    if (!r.host.equals(host) || !r.method.equals(method)) continue;
                    Matcher m = r.pattern.matcher(path);
                    if (!m.matches()) continue;
                    for (int i = 0; i < r.names.size(); i++) c.vars.put(r.names.get(i), m.group(i + 1));
                    found = true;
                    result = r.handler.handle(c);
                    break;
                }
            }
            if (!found) throw new ApiError(404, "Not found: " + method + " " + rawPath);
            status = c.status;
            if (result instanceof Raw) {
                out = ((Raw) result).bytes;
                contentType = ((Raw) result).contentType;
            } else {
                out = (result == null ? "" : J.GSON.toJson(result)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            out = J.GSON.toJson(e.body).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = J.GSON.toJson(ApiError.body(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        if (log) System.err.println("[backend] " + method + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", contentType);
        if (out.length == 0 && status == 200) status = 204;
        ex.sendResponseHeaders(status, status == 204 ? -1 : out.length);
        if (status != 204) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    /** A non-JSON answer (images, web pages, plain text). */
    static final class Raw {
        final byte[] bytes;
        final String contentType;

        Raw(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /** An error answer in the app's error shape: {"error": message, "message": message, "status": {code, message}}. */
    static final class ApiError extends RuntimeException {
        final int status;
        final JsonObject body;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
            this.body = body(status, message);
        }

        ApiError(int status, JsonObject body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }

        static JsonObject body(int status, String message) {
            return J.obj("error", message, "message", message,
                    "status", J.obj("code", String.valueOf(status), "message", message, "success", false));
        }
    }

    // ---------------------------------------------------------------- one request

    /** One request: its parameters are the query string merged with a form or JSON object body. */
    static final class Call {
        final Backend backend;
        final State st;
        final HttpExchange ex;
        final String method;
        final String host;
        final String path;
        final Map<String, String> vars = new LinkedHashMap<>();
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final String rawBody;
        JsonElement body;
        int status = 200;

        Call(Backend backend, HttpExchange ex, String method, String host, String path) throws IOException {
            this.backend = backend;
            this.st = backend.state;
            this.ex = ex;
            this.method = method;
            this.host = host;
            this.path = path;
            parseForm(ex.getRequestURI().getRawQuery());
            rawBody = readBody(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String trimmed = rawBody.trim();
            if (!trimmed.isEmpty() && (type.contains("json") || trimmed.startsWith("{") || trimmed.startsWith("["))) {
                try {
                    body = new JsonParser().parse(trimmed);
                } catch (RuntimeException e) {
                    body = null;
                }
                if (body != null && body.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        if (v.isJsonPrimitive()) put(e.getKey(), v.getAsString());
                    }
                }
            } else if (!trimmed.isEmpty() && !type.contains("multipart")) {
                parseForm(trimmed);
            }
        }

        private static String readBody(InputStream in) throws IOException {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        }

        private void parseForm(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                put(k, v);
            }
        }

        private void put(String k, String v) {
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }

        /** A parameter from the query string or body; empty strings and "null" count as absent. */
        String p(String name) {
            List<String> v = params.get(name);
            if (v == null || v.isEmpty()) return null;
            String s = v.get(v.size() - 1);
            return s == null || s.isEmpty() || "null".equals(s) ? null : s;
        }

        String p(String name, String dflt) {
            String v = p(name);
            return v == null ? dflt : v;
        }

        int pInt(String name, int dflt) {
            try {
                return p(name) == null ? dflt : (int) Double.parseDouble(p(name));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        List<String> all(String name) {
            List<String> v = params.get(name);
            return v == null ? new ArrayList<>() : v;
        }

        String var(String name) {
            return vars.get(name);
        }

        /** The body as an object ({} when there is none or it is not an object). */
        JsonObject json() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        /** A required parameter; missing gives the app's 400 error shape. */
        String need(String name) {
            String v = p(name);
            if (v == null) throw new ApiError(400, "Missing parameter: " + name);
            return v;
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** Base URL of this server as the client reached it, e.g. http://localhost:8480 */
        String base() {
            String h = header("Host");
            return "http://" + (h == null ? "localhost:" + backend.port() : h);
        }

        /** The signed-in user of this call (access_token parameter); 401 when there is none or it is not valid. */
        JsonObject user() {
            JsonObject u = userOrNull();
            if (u == null) throw new ApiError(401, J.obj("error", "invalid_token", "error_description",
                    "The access token is invalid or has expired", "message", "The access token is invalid or has expired",
                    "status", J.obj("code", "401", "message", "The access token is invalid or has expired", "success", false)));
            return u;
        }

        JsonObject userOrNull() {
            String token = p("access_token");
            if (token == null) {
                String auth = header("Authorization");
                if (auth != null && auth.startsWith("Bearer ")) token = auth.substring(7);
            }
            if (token == null) token = p("token");
            return token == null ? null : st.userForToken(token);
        }

        String country() {
            String cc = p("country_code", p("countryCode", p("input[country]")));
            if (cc == null) {
                JsonObject u = userOrNull();
                if (u != null) cc = J.str(u, "countryCode");
            }
            return cc == null ? st.defaultCountry() : cc.toUpperCase();
        }

        Double lat() {
            return J.dbl(p("latitude", p("lat")));
        }

        Double lng() {
            return J.dbl(p("longitude", p("long", p("lng"))));
        }
    }

    static JsonArray list(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    // ---------------------------------------------------------------- Firebase hooks

    /** Writes a node in the Firebase replacement when a writer is set; the value is JSON and is passed on as plain Java. */
    static void firebaseWrite(String path, JsonElement value) {
        BiConsumer<String, Object> w = firebaseWriter;
        if (w != null) w.accept(path, J.plain(value));
    }

    /** Reads a node from the Firebase replacement when a reader is set; null otherwise. */
    static JsonElement firebaseRead(String path) {
        Function<String, Object> r = firebaseReader;
        if (r == null) return null;
        Object v = r.apply(path);
        return v == null ? null : J.GSON.toJsonTree(v);
    }
}
