// Stands in for the app's backend server (every path under DocApplication.baseUrl and serverUrl): a small
// HTTP server on 127.0.0.1 over the records of data.json, which it keeps and changes in memory. Plain sockets,
// since the JDK's com.sun.net.httpserver rejects the "//doctor/..." request paths the app sends.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    /** Computes one reply from the records and the request: a JsonElement goes out as JSON, a String as an HTML page, a byte[] as a file. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    static final Gson GSON = new Gson();

    public final JsonObject data;
    final Map<String, String> sessions = new HashMap<>(); // user id → secretKey handed out at login
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> openPaths = new HashSet<>();
    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(job -> daemon(job));
    private final Thread acceptor;
    private final AtomicInteger busy = new AtomicInteger();
    private volatile long lastReply;

    private StubServer(int port, String dataFile) throws IOException {
        data = load(new File(dataFile));
        // each job group's records stand beside it as data-*.json: their lists join the main file's
        File[] more = new File(dataFile).getAbsoluteFile().getParentFile().listFiles((d, n) -> n.startsWith("data-") && n.endsWith(".json"));
        Arrays.sort(more);
        for (File f : more) {
            for (Map.Entry<String, JsonElement> e : load(f).entrySet()) {
                if (e.getValue().isJsonArray() && data.has(e.getKey())) {
                    data.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                } else {
                    data.add(e.getKey(), e.getValue());
                }
            }
        }
        AccountHandlers.register(this);
        HomeHandlers.register(this);
        CenterHandlers.register(this);
        RecordHandlers.register(this);
        AssistHandlers.register(this);
        ChildHandlers.register(this);
        AccountJobsHandlers.register(this);
        ChatHandlers.register(this);
        ConsultHandlers.register(this);
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        acceptor = daemon(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket c = socket.accept();
                    pool.execute(() -> serve(c));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        acceptor.start();
    }

    private static JsonObject load(File file) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(file), UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private static Thread daemon(Runnable job) {
        Thread t = new Thread(job, "stub-server");
        t.setDaemon(true);
        return t;
    }

    public static StubServer start(int port, String dataFile) throws IOException {
        return new StubServer(port, dataFile);
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        pool.shutdownNow();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        String file = args.length > 1 ? args[1] : "stubs/server/data.json";
        StubServer server = start(port, file);
        System.out.println("stub server: http://127.0.0.1:" + port + "/ over " + file);
        server.acceptor.join();
    }

    /** A path that needs the doctorId + secretKey of a live session; without them it answers value "error". */
    public void on(String path, Handler h) {
        routes.put(path, h);
    }

    /** A path anyone may call. */
    public void open(String path, Handler h) {
        routes.put(path, h);
        openPaths.add(path);
    }

    /** One request per connection: request line, headers, a Content-Length body; the reply closes the connection. */
    private void serve(Socket c) {
        busy.incrementAndGet();
        try (Socket sock = c) {
            InputStream in = new BufferedInputStream(sock.getInputStream());
            String line = readLine(in);
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
                }
            }
            // Only a Content-Length body is read. A chunked request body, which HTTP/1.1 allows,
            // is not decoded here: with no Content-Length the body counts as empty and the chunks
            // stay unread.
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            new DataInputStream(in).readFully(body);
            int sp = line.indexOf(' '), end = line.lastIndexOf(' '); // unencoded GET values may hold spaces
            String target = end > sp ? line.substring(sp + 1, end).replaceFirst("^[a-z]+://[^/]*", "") : "/";
            int q = target.indexOf('?');
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/").replaceFirst("^/", "");
            int status = 200;
            Object reply;
            try {
                Req r = new Req(this, path, q < 0 ? null : target.substring(q + 1), headers, body);
                Handler h = routes.get(path);
                synchronized (this) {
                    if (h == null) {
                        status = 404;
                        reply = fail("fail", "接口不存在：" + path);
                        System.err.println("stub server: no handler for " + path);
                    } else if (!openPaths.contains(path) && r.user() == null) {
                        reply = fail("error", "密钥已失效，请重新登录");
                    } else {
                        reply = h.handle(r);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                reply = fail("fail", "服务器错误：" + e);
            }
            byte[] out = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(UTF_8);
            OutputStream os = sock.getOutputStream();
            // Every reply carries Connection: close and the socket is closed afterwards, so one
            // connection serves one request. HTTP/1.1 servers normally keep the connection open
            // for further requests.
            os.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Internal Server Error")
                    + "\r\nContent-Type: " + (reply instanceof byte[] ? "application/octet-stream" : reply instanceof String ? "text/html;charset=UTF-8" : "application/json;charset=UTF-8")
                    + "\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
            os.write(out);
            os.flush();
        } catch (Exception e) {
            // the client went away
        } finally {
            lastReply = System.currentTimeMillis();
            busy.decrementAndGet();
        }
    }

    /** True while no request is being answered and none was answered in the last given milliseconds. */
    public boolean quietFor(long millis) {
        return busy.get() == 0 && System.currentTimeMillis() - lastReply >= millis;
    }

    /** A header line without its CRLF; bytes kept one to one as ISO-8859-1 characters. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("connection closed");
            }
            if (b != '\r') {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    // ---- reply shapes: {"rtn":{"head":{value,des},"body":…}} and the top-level {value,des,data} ----

    public static JsonObject ok(Object body) {
        JsonObject rtn = obj("head", obj("value", "success", "des", "成功"), "body", body);
        return obj("rtn", rtn);
    }

    public static JsonObject fail(String value, String des) {
        return obj("rtn", obj("head", obj("value", value, "des", des)));
    }

    public static JsonObject flat(String value, String des, Object data) {
        return obj("value", value, "des", des, "data", data);
    }

    /** An object from key, value pairs; null values are left out. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
            }
        }
        return o;
    }

    /** A copy of the named fields of a record. */
    public static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (src != null && src.has(k)) {
                o.add(k, src.get(k).deepCopy());
            }
        }
        return o;
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) {
            a.add(row);
        }
        return a;
    }

    /** One page of rows by the request's pageNo and pageSize (10 unless given): {pager, listName: […], totalCount}. */
    public static JsonObject page(Req r, List<JsonObject> rows, String listName) {
        int size = Math.max(1, r.i("pageSize", 10)), no = Math.max(1, r.i("pageNo", 1)), total = rows.size();
        int from = Math.min(total, (no - 1) * size), to = Math.min(total, from + size);
        boolean next = to < total;
        JsonObject pager = obj("pageNo", no, "pageSize", size, "recordCount", total, "nextPageNo", next ? no + 1 : no, "haveNextPage", next);
        return obj("pager", pager, listName, array(rows.subList(from, to)), "totalCount", total);
    }

    // ---- records ----

    public List<JsonObject> rows(String name) {
        return rows(name, x -> true);
    }

    public List<JsonObject> rows(String name, Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        JsonArray a = data.getAsJsonArray(name);
        if (a != null) {
            for (JsonElement e : a) {
                if (p.test(e.getAsJsonObject())) {
                    l.add(e.getAsJsonObject());
                }
            }
        }
        return l;
    }

    public int count(String name, Predicate<JsonObject> p) {
        return rows(name, p).size();
    }

    public JsonObject find(String name, String id) {
        List<JsonObject> l = rows(name, x -> s(x, "id").equals(id));
        return l.isEmpty() ? null : l.get(0);
    }

    /** Stores a new record, giving it an id unless it has one. */
    public JsonObject add(String name, JsonObject row) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        JsonArray a = data.getAsJsonArray(name);
        if (!row.has("id")) {
            int n = a.size() + 1;
            while (find(name, name.charAt(0) + String.valueOf(n)) != null) {
                n++;
            }
            row.addProperty("id", name.charAt(0) + String.valueOf(n));
        }
        a.add(row);
        return row;
    }

    /** A field as a string, "" when missing or null. */
    public static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    public static boolean b(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean();
    }

    /** Whether the array field k holds the value v. */
    public static boolean in(JsonObject o, String k, String v) {
        if (o == null || !o.has(k)) {
            return false;
        }
        for (JsonElement e : o.getAsJsonArray(k)) {
            if (e.getAsString().equals(v)) {
                return true;
            }
        }
        return false;
    }

    /** One request: its normalised path, its query, form or multipart parameters and its files. */
    public static class Req {
        public final String path;
        public final StubServer db;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        private final Map<String, String> headers;

        Req(StubServer db, String path, String query, Map<String, String> headers, byte[] body) {
            this.db = db;
            this.path = path;
            this.headers = headers;
            parseForm(query);
            String type = headers.get("content-type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                parseForm(new String(body, UTF_8));
            }
        }

        public String p(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        public int i(String k, int def) {
            try {
                return Integer.parseInt(p(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The signed-in user: doctorId and secretKey must match a session handed out at login; null otherwise. */
        public JsonObject user() {
            String id = params.get("doctorId"), key = params.get("secretKey");
            return id != null && key != null && key.equals(db.sessions.get(id)) ? db.find("users", id) : null;
        }

        /** An absolute address on this server, as the app reaches it. */
        public String url(String path) {
            return "http://" + headers.get("host") + "/" + path.replaceFirst("^/+", "");
        }

        private void parseForm(String s) {
            if (s == null) {
                return;
            }
            // GET values come unencoded: raw UTF-8 bytes reach here as ISO-8859-1 characters
            if (s.chars().anyMatch(c -> c > 0x7f && c <= 0xff)) {
                s = new String(s.getBytes(ISO_8859_1), UTF_8);
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            for (String part : new String(body, ISO_8859_1).split("--" + Pattern.quote(boundary))) {
                int sep = part.indexOf("\r\n\r\n");
                String name = sep < 0 ? null : attr(part.substring(0, sep), "name");
                if (name == null) {
                    continue;
                }
                String content = part.substring(sep + 4);
                byte[] bytes = (content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content).getBytes(ISO_8859_1);
                String file = attr(part.substring(0, sep), "filename");
                if (file == null) {
                    params.put(name, new String(bytes, UTF_8));
                } else {
                    files.put(name, bytes);
                    fileNames.put(name, file);
                }
            }
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? new String(m.group(1).getBytes(ISO_8859_1), UTF_8) : null;
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }
    }
}
