/*
 * Stand-in for the app's backend (http://api.example and http://img.example), which can't be had
 * here. A small working server on the JDK's com.sun.net.httpserver: it answers the app's calls by
 * path ("/<Area>/Json/<Name>") in the envelope that WWXCallBack reads ({ErrCode, Message, Data,
 * PageCount, TotalCount}), with real state seeded from the files in stubs/backend/data/, and serves
 * uploaded images, a placeholder image and the plain pages the app opens. The app reaches it
 * through the JVM's proxy setting (http.proxyHost / http.proxyPort), so requests arrive with the
 * absolute URL as their target.
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer -Dbackend.port=8090
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

public class BackendServer {

    /** ErrCode for a session id the server doesn't know (WWXCallBack.ERR_SESSION_PAST). */
    public static final int ERR_SESSION_PAST = -100;
    /** ErrCode for a call that needs a session and came without one. */
    public static final int ERR_NOT_LOGGED_IN = 2;
    public static final String SEED = "stubs/backend/data";
    public static final String IMAGE_HOST = "http://img.example/";

    /** A call's handler: returns the reply's Data, or a Reply for the whole envelope. */
    public interface Route {
        Object handle(Req req) throws ApiException;
    }

    /** A refused call: ErrCode and Message of the reply. */
    public static class ApiException extends Exception {
        final int errCode;

        public ApiException(int errCode, String message) {
            super(message);
            this.errCode = errCode;
        }
    }

    /** A whole reply envelope, for Data with PageCount, TotalCount or other fields. */
    public static class Reply {
        final JSONObject envelope = new JSONObject();

        public Reply(Object data) {
            envelope.put("Data", data);
        }

        public Reply put(String key, Object value) {
            envelope.put(key, value);
            return this;
        }
    }

    /** One request: its parameters from the query, a form, a JSON body or a multipart body. */
    public class Req {
        public final String name;
        public final Map<String, String> params = new HashMap<>();
        public JSONObject json = new JSONObject();
        public byte[] file;

        Req(String name) {
            this.name = name;
        }

        public String str(String key) {
            String v = params.get(key);
            if (v == null && json.get(key) != null) {
                Object o = json.get(key);
                v = o instanceof String ? (String) o : JSON.toJSONString(o);
            }
            return v;
        }

        public long lng(String key) {
            String v = str(key);
            return v == null || v.isEmpty() ? 0 : Long.parseLong(v);
        }

        public int integer(String key) {
            return (int) lng(key);
        }

        public double dbl(String key) {
            String v = str(key);
            return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
        }

        public boolean bool(String key) {
            return Boolean.parseBoolean(str(key));
        }

        /** The logged-in user's record; no session or an unknown (expired) one refuses the call. */
        public JSONObject user() throws ApiException {
            String sessionId = str("sessionId");
            if (sessionId == null || sessionId.isEmpty()) {
                throw new ApiException(ERR_NOT_LOGGED_IN, "请先登录");
            }
            JSONObject user = userOrNull();
            if (user == null) {
                throw new ApiException(ERR_SESSION_PAST, "登录已过期，请重新登录");
            }
            return user;
        }

        /** Refuses the call unless the user has a pay password and sent it as payPsd. */
        public void checkPayPsd(JSONObject user) throws ApiException {
            if (user.getString("PayPsd").isEmpty()) {
                throw new ApiException(1, "请先设置支付密码");
            }
            if (!user.getString("PayPsd").equals(str("payPsd"))) {
                throw new ApiException(1, "支付密码错误");
            }
        }

        /**
         * The caller's own record of the collection by its id field; one that is missing or
         * someone else's refuses the call with the message.
         */
        public JSONObject own(String collection, String idField, long id, String missing) throws ApiException {
            JSONObject record = db.find(collection, idField, id);
            if (record == null || record.getLongValue("UserId") != user().getLongValue("UserId")) {
                throw new ApiException(1, missing);
            }
            return record;
        }

        public JSONObject userOrNull() {
            Long id = sessions.get(str("sessionId"));
            return id == null ? null : db.find("users", "UserId", id);
        }
    }

    public final Db db;
    final Map<String, Long> sessions = new HashMap<>();
    /** SMS codes sent, by mobile; also written to the log, where a user of the stand-in reads them. */
    public final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, Route> routes = new HashMap<>();
    final Random random = new Random();
    private HttpServer server;

    public BackendServer(Db db) {
        this.db = db;
        AccountRoutes.register(this);
        HomeRoutes.register(this);
        DiaryRoutes.register(this);
        MerchantRoutes.register(this);
        MallRoutes.register(this);
        OrderRoutes.register(this);
        PersonalRoutes.register(this);
        SellerJoinRoutes.register(this);
        MyRoutes.register(this);
        AgencyRoutes.register(this);
    }

    /** Starts on the port (0 = a free one) with a fresh copy of the seed data. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(Db.load(SEED));
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/", backend::handle);
        backend.server.setExecutor(Executors.newFixedThreadPool(4));
        backend.server.start();
        System.out.println("Backend stand-in on 127.0.0.1:" + backend.port());
        return backend;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.getInteger("backend.port", 8090));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers a call, e.g. route("User", "Login", ...) answers /User/Json/Login. */
    public void route(String area, String name, Route route) {
        if (routes.put(area + "/" + name, route) != null) {
            throw new IllegalStateException("route registered twice: " + area + "/" + name);
        }
    }

    /** Starts a session for the user and returns its id. */
    public String login(long userId) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, userId);
        return sessionId;
    }

    public void logout(String sessionId) {
        sessions.remove(sessionId);
    }

    /** Makes a 6-digit SMS code for the mobile, keeps it and logs it. */
    public String sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return code;
    }

    /** Checks and uses up the SMS code sent to the mobile. */
    public boolean checkSms(String mobile, String code) {
        if (code != null && code.equals(smsCodes.get(mobile))) {
            smsCodes.remove(mobile);
            return true;
        }
        return false;
    }

    /** Stores an uploaded image and returns its URL. */
    public String saveImage(byte[] bytes) {
        String path = "Upload/" + UUID.randomUUID().toString().replace("-", "") + ".png";
        images.put(path, bytes);
        return IMAGE_HOST + path;
    }

    /** Data one page at a time: 0-based pageIndex, PageCount pages, TotalCount items. */
    public static Reply page(JSONArray all, int pageIndex, int pageSize) {
        JSONArray slice = new JSONArray();
        for (int i = pageIndex * pageSize; i < Math.min(all.size(), (pageIndex + 1) * pageSize); i++) {
            slice.add(all.get(i));
        }
        return new Reply(slice).put("PageCount", (all.size() + pageSize - 1) / pageSize).put("TotalCount", all.size());
    }

    /** The records, newest first (by CreateTime). */
    public static JSONArray newestFirst(JSONArray records) {
        records.sort(Comparator.comparingLong(o -> -((JSONObject) o).getLongValue("CreateTime")));
        return records;
    }

    /** Now, in seconds since 1970 (records' times). */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Rounded to 2 decimals, as amounts of money are. */
    public static double money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            byte[] body = readAll(ex.getRequestBody());
            if (host != null && host.startsWith("img.")) {
                byte[] image = images.get(path.substring(1));
                send(ex, 200, "image/png", image != null ? image : Db.PLACEHOLDER_PNG);
                return;
            }
            String[] parts = path.split("/");
            Route route = parts.length == 4 && "Json".equals(parts[2]) ? routes.get(parts[1] + "/" + parts[3]) : null;
            if (route == null) {
                String page = db.page(path);
                if (page != null) {
                    send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 404, "text/plain", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Req req = new Req(parts[3]);
            parseForm(uri.getRawQuery(), req.params);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/json")) {
                req.json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), req.params);
            }
            JSONObject envelope;
            try {
                Object data = route.handle(req);
                envelope = data instanceof Reply ? ((Reply) data).envelope : new Reply(data).envelope;
                envelope.put("ErrCode", 0);
                if (!envelope.containsKey("Message")) envelope.put("Message", "");
            } catch (ApiException e) {
                envelope = new JSONObject();
                envelope.put("ErrCode", e.errCode);
                envelope.put("Message", e.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", envelope.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Multipart: text parts go to params, the "file" part's bytes to req.file. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            int n = headers.indexOf("name=\"");
            if (n < 0) continue;
            String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
            if (headers.contains("filename=")) {
                req.file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                req.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Reads a file of the seed data folder. */
    static String readSeed(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
