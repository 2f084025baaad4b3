// Stands in for the Firebase Realtime Database service, which can't be had here: the legacy client 2.5.2 the app uses talks to it over this JSON-over-WebSocket server, which keeps the data as one JSON tree in memory.
package stubs.server.firebase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Realtime Database replacement. The client opens {@code ws://HOST:PORT/.ws?ns=NAME&v=5}; each connection is served by a
 * {@link FirebaseConnection}. The backend writes and reads nodes through {@link #set} and {@link #get};
 * every change, from a client or from here, is pushed to the listeners whose path overlaps it.
 *
 * <p>Values are JSON-like: Map, List, String, Number, Boolean or null. As in Firebase, null or an empty map removes a node,
 * lists are kept as maps keyed "0", "1", ... and {@code {".sv":"timestamp"}} becomes the server time in milliseconds.
 */
public class FirebaseServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final ServerSocket serverSocket;
    private final Set<FirebaseConnection> connections = new CopyOnWriteArraySet<>();
    private Thread acceptor;
    private Object root;

    private FirebaseServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    /** Starts the server on the loopback address; port 0 picks any free port. */
    public static FirebaseServer start(int port) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        final FirebaseServer server = new FirebaseServer(socket);
        server.acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                server.acceptLoop();
            }
        }, "firebase-accept");
        server.acceptor.setDaemon(true);
        server.acceptor.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        FirebaseServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8481);
        System.out.println("Firebase Realtime Database replacement on ws://localhost:" + server.port() + "/.ws");
        Thread.currentThread().join();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Stops accepting and drops every client; the port is free again when this returns. */
    public void stop() {
        try {
            serverSocket.close();
            // the listening socket is only released once the accepting thread has left accept()
            acceptor.join();
        } catch (IOException ignored) {
            // already closed
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (FirebaseConnection connection : connections) {
            connection.close();
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                final FirebaseConnection connection = new FirebaseConnection(this, socket);
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        connection.run();
                    }
                }, "firebase-conn");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                // the server socket was closed by stop()
            }
        }
    }

    void opened(FirebaseConnection connection) {
        connections.add(connection);
    }

    void closed(FirebaseConnection connection) {
        connections.remove(connection);
    }

    // ---- Java API for the backend ----

    /** Writes {@code value} at {@code path}, replacing what was there (null removes it). */
    public synchronized void set(String path, Object value) {
        write(split(path), value);
    }

    /** Returns a copy of the value at {@code path}, or null when there is none. */
    public synchronized Object get(String path) {
        return copy(node(split(path)));
    }

    // ---- tree operations, called with the server lock held ----

    void write(String[] path, Object value) {
        root = with(root, path, 0, normalize(value, System.currentTimeMillis()));
        for (FirebaseConnection connection : connections) {
            connection.changed(path, null);
        }
    }

    void merge(String[] path, Map<String, Object> values) {
        long now = System.currentTimeMillis();
        List<String[]> keys = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String[] child = concat(path, split(entry.getKey()));
            root = with(root, child, 0, normalize(entry.getValue(), now));
            keys.add(split(entry.getKey()));
        }
        for (FirebaseConnection connection : connections) {
            connection.changed(path, keys);
        }
    }

    Object node(String[] path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Returns {@code node} with {@code value} put at {@code path[from..]}, dropping maps left empty. */
    @SuppressWarnings("unchecked")
    private static Object with(Object node, String[] path, int from, Object value) {
        if (from == path.length) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new LinkedHashMap<String, Object>();
        Object child = with(map.get(path[from]), path, from + 1, value);
        if (child == null) {
            map.remove(path[from]);
        } else {
            map.put(path[from], child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Turns a JSON-like value into the stored form: maps only, no nulls or empty maps, server values resolved. */
    @SuppressWarnings("unchecked")
    static Object normalize(Object value, long now) {
        if (value instanceof Map) {
            Map<Object, Object> in = (Map<Object, Object>) value;
            if (in.size() == 1 && "timestamp".equals(in.get(".sv"))) {
                return now;
            }
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<Object, Object> entry : in.entrySet()) {
                Object child = normalize(entry.getValue(), now);
                if (child != null) {
                    out.put(String.valueOf(entry.getKey()), child);
                }
            }
            return out.isEmpty() ? null : out;
        }
        if (value instanceof List) {
            Map<String, Object> out = new LinkedHashMap<>();
            List<Object> in = (List<Object>) value;
            for (int i = 0; i < in.size(); i++) {
                Object child = normalize(in.get(i), now);
                if (child != null) {
                    out.put(String.valueOf(i), child);
                }
            }
            return out.isEmpty() ? null : out;
        }
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (value instanceof Double || value instanceof Float || value instanceof java.math.BigDecimal) {
                return number.doubleValue();
            }
            return number.longValue();
        }
        return normalize(toJava(GSON.toJsonTree(value)), now);
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
            out.put(entry.getKey(), copy(entry.getValue()));
        }
        return out;
    }

    // ---- paths and JSON ----

    static String[] split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys.toArray(new String[0]);
    }

    static String[] concat(String[] a, String[] b) {
        String[] out = new String[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    static String join(String[] path) {
        return String.join("/", path);
    }

    /** True when {@code prefix} is {@code path} or one of its ancestors. */
    static boolean contains(String[] prefix, String[] path) {
        if (prefix.length > path.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (!prefix[i].equals(path[i])) {
                return false;
            }
        }
        return true;
    }

    static Object parse(String json) {
        return toJava(new JsonParser().parse(json));
    }

    /** Converts parsed JSON to Map/List/String/Boolean/Long/Double, keeping whole numbers as Long. */
    static Object toJava(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), toJava(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(toJava(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isString()) {
            return primitive.getAsString();
        }
        String number = primitive.getAsString();
        if (number.indexOf('.') < 0 && number.indexOf('e') < 0 && number.indexOf('E') < 0) {
            try {
                return Long.parseLong(number);
            } catch (NumberFormatException tooLarge) {
                // falls through to a double
            }
        }
        return primitive.getAsDouble();
    }
}
