package host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileInputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the project talks to, on 127.0.0.1 (the JDK's HttpServer). Each endpoint
 * answers from what it receives and from the data files beside this one (users.json). It listens on
 * a free port and, for the fixed host names in the code (stubs/server/hosts maps them here), on
 * :443 with the key the build makes (target/stub-server.p12).
 */
public class StubServer {

    /** The app's gateway credentials, as registered with the gateway, and the portal's reply key. */
    private static final String APPMARK = "YOUR_APP_MARK";
    private static final String APPWORD = "YOUR_APP_WORD_16";
    private static final String PORTAL_KEY = "YOUR_AES_KEY_16B";

    /** While true (the device is offline), no request gets an answer. */
    public static volatile boolean offline;

    /** What the collection server stored, in order: "ENDPOINT JSON", a record each. */
    public static final List<String> stored = java.util.Collections.synchronizedList(new ArrayList<>());

    /** The collection sessions that GetCollectSetting issued. */
    private static final java.util.Set<String> sessions = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Authentication levels raised by changeAuthLevel.do, by user uuid. */
    private static final Map<String, String> levels = new HashMap<>();

    /** Tickets issued by /jssdk/getTicket, and the token each was issued for. */
    private static final Map<String, String> tickets = new HashMap<>();

    /** Starts the server; gives the base URL of its free port. */
    public static String start() throws IOException {
        HttpServer server = route(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            KeyStore key = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("target/stub-server.p12")) {
                key.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(key, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            route(https);
        } catch (BindException e) {
            System.err.println("stub server: :443 is taken (" + e.getMessage() + "); the fixed host names reach that one");
        } catch (Exception e) {
            throw new IOException(e);
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static HttpServer route(HttpServer server) {
        Map<String, HttpHandler> routes = new HashMap<>();
        routes.put("/gov/realname", StubServer::realName);
        routes.put("/echo", StubServer::echo);
        routes.put("/jssdk/getTicket", StubServer::ticket);
        routes.put("/jssdk/fileup", StubServer::fileUp);
        routes.put("/jssdk/upload", StubServer::upload);
        routes.put("/files/", StubServer::file);
        routes.put("/jsjis/gateway/interface.do", StubServer::gateway);
        routes.put("/jmportal/interfaces/changeAuthLevel.do", StubServer::changeAuthLevel);
        routes.put("/", StubServer::collect);
        routes.put("/whiteDomain", StubServer::whiteDomain);
        routes.put("/amap/report", StubServer::locationReport);
        routes.forEach((path, handler) -> server.createContext(path, exchange -> {
            if (offline) {
                exchange.close();
            } else {
                handler.handle(exchange);
            }
        }));
        server.start();
        return server;
    }

    /**
     * The government gateway: checks appmark, time (within 10 minutes) and sign (MD5 of appmark,
     * app secret and time); findUserByToken answers retcode 000000 and the token's user, encrypted
     * as CryptoUtils reads it (AES/ECB/PKCS5 under the MD5 of the app secret, Base64).
     */
    private static void gateway(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange.getRequestBody());
        String time = String.valueOf(form.get("time"));
        JSONObject reply = new JSONObject(true);
        JSONObject user = null;
        try {
            long skew = Math.abs(new java.text.SimpleDateFormat("yyyyMMddHHmmss").parse(time).getTime() - System.currentTimeMillis());
            if (!APPMARK.equals(form.get("appmark")) || skew > 600_000 || !md5(APPMARK + APPWORD + time).equals(form.get("sign"))) {
                reply.put("retcode", "100002");
                reply.put("msg", "签名校验失败");
            } else if (!"findUserByToken".equals(form.get("servicename"))
                    || (user = users().getJSONObject(JSON.parseObject(form.get("params")).getString("token"))) == null) {
                reply.put("retcode", "100001");
                reply.put("msg", "用户不存在");
            } else {
                JSONObject data = new JSONObject(true);
                data.put("name", user.getString("name"));
                data.put("cardid", user.getString("idCard"));
                data.put("uuid", user.getString("uuid"));
                synchronized (levels) {
                    data.put("authlevel", levels.getOrDefault(user.getString("uuid"), user.getString("authlevel")));
                }
                data.put("mobile", user.getString("mobile"));
                reply.put("retcode", "000000");
                reply.put("data", aes(java.security.MessageDigest.getInstance("MD5").digest(APPWORD.getBytes(StandardCharsets.UTF_8)), data.toJSONString()));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        reply(exchange, 200, reply.toJSONString());
    }

    /** The portal: raises the user's level (query jisuuid, authlevel); answers encrypted as AesUtil reads it. */
    private static void changeAuthLevel(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            query.put(pair.substring(0, Math.max(pair.indexOf('='), 0)), pair.substring(pair.indexOf('=') + 1));
        }
        boolean known = users().values().stream().anyMatch(user -> ((JSONObject) user).getString("uuid").equals(query.get("jisuuid")));
        if (known) {
            synchronized (levels) {
                levels.put(query.get("jisuuid"), query.get("authlevel"));
            }
        }
        try {
            reply(exchange, 200, aes(PORTAL_KEY.getBytes(StandardCharsets.UTF_8), known
                    ? "{\"isSuccess\":\"true\"}" : "{\"isSuccess\":\"false\",\"errorCode\":\"404\"}"));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * The statistics collection server (https://collect.app.example/SITE/ENDPOINT?AppID=...), with
     * the apps of stat-apps.json. GetCollectSetting, 2.gif and 3.gif must carry a Sign (MD5 of the
     * app's secret, the path and query before it, the body's keys and values in sorted order, and
     * the request time hidden in TT); 11.gif and 12.gif carry {"data": the records, AES/CBC/PKCS5
     * under the app's key and IV, Base64}, each record of a session the server issued.
     */
    private static void collect(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = String.valueOf(exchange.getRequestURI().getRawQuery());
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            params.put(pair.substring(0, Math.max(pair.indexOf('='), 0)), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        }
        JSONObject app = data("stat-apps.json").getJSONObject(params.get("AppID"));
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (app == null || !path.matches("/[^/]+/(api/Collect/GetCollectSetting|2\\.gif|3\\.gif|11\\.gif|12\\.gif)")) {
                reply(exchange, 404, "{\"code\":404,\"msg\":\"unknown app or endpoint\"}");
            } else if (endpoint.equals("11.gif") || endpoint.equals("12.gif")) {
                com.alibaba.fastjson.JSONArray records = JSON.parseObject(new String(appCipher(javax.crypto.Cipher.DECRYPT_MODE, app).doFinal(java.util.Base64.getMimeDecoder()
                        .decode(JSON.parseObject(body).getString("data"))), StandardCharsets.UTF_8)).getJSONArray("d");
                if (records.stream().anyMatch(record -> !sessions.contains(((JSONObject) record).getJSONObject("dd").getString("dcs")))) {
                    reply(exchange, 404, "{\"code\":404,\"msg\":\"session expired\"}");
                    return;
                }
                records.forEach(record -> stored.add(endpoint + " " + JSON.toJSONString(record)));
                reply(exchange, 200, "{\"code\":200}");
            } else {
                int tt = Integer.parseInt(params.get("TT"));
                long time = 0;
                for (int k = 0; k < 4; k++) {
                    int hidden = tt >> 8 * k & 0xFF;
                    time |= (long) (((hidden & 0x0F) - 1 & 0x0F) | (hidden & 0xF0) ^ 0xF0) << 8 * (3 - k);
                }
                String file = path + "?" + query.substring(0, query.indexOf("&Sign="));
                if (!md5(app.getString("secret") + file + sorted(JSON.parseObject(body)) + time).equals(params.get("Sign"))) {
                    reply(exchange, 403, "{\"code\":403,\"msg\":\"签名错误\"}");
                } else if (endpoint.equals("GetCollectSetting")) {
                    String session = "cs-" + UUID.randomUUID().toString().substring(0, 8);
                    sessions.add(session);
                    JSONObject data = new JSONObject(true);
                    data.put("timestamp", System.currentTimeMillis() / 1000);
                    data.put("collectSessionId", session);
                    for (String setting : new String[]{"collectInterval", "heartBeatInterval", "scoreBehaviour", "competitors"}) {
                        data.put(setting, app.get(setting));
                    }
                    reply(exchange, 200, "{\"code\":200,\"data\":" + data.toJSONString() + "}");
                } else {
                    stored.add(endpoint + " " + body);
                    reply(exchange, 200, "{\"code\":200}");
                }
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The location report receiver: stores each POSTed fix with the request's headers. */
    private static void locationReport(HttpExchange exchange) throws IOException {
        JSONObject report = new JSONObject(true);
        JSONObject headers = new JSONObject(true);
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
        report.put("headers", headers);
        report.put("fix", JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        stored.add("amap/report " + report.toJSONString());
        reply(exchange, 200, "{\"code\":200}");
    }

    /**
     * The white domains of an app (GET /whiteDomain?appId=): its {domain: level} list, AES/CBC/PKCS5
     * under the app's key and IV (Base64), and the key and IV hidden in arrays: their 4-character
     * pieces in reverse order at the odd indexes, noise at the even ones. An app without a key gets
     * code 200 without the arrays.
     */
    private static void whiteDomain(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getRawQuery());
        JSONObject app = data("stat-apps.json").getJSONObject(query.replaceFirst("^appId=", ""));
        if (app == null) {
            reply(exchange, 404, "{\"code\":404,\"msg\":\"unknown app\"}");
            return;
        }
        JSONObject data = new JSONObject(true);
        if (app.containsKey("key")) {
            try {
                data.put("domain", java.util.Base64.getEncoder().encodeToString(appCipher(javax.crypto.Cipher.ENCRYPT_MODE, app).doFinal(
                        app.getJSONObject("whiteDomains").toJSONString().getBytes(StandardCharsets.UTF_8))));
            } catch (Exception e) {
                throw new IOException(e);
            }
            for (String part : new String[]{"key", "iv"}) {
                List<String> hidden = new ArrayList<>();
                String secret = app.getString(part);
                for (int end = secret.length(); end > 0; end -= 4) {
                    hidden.add(UUID.randomUUID().toString().substring(0, 4));
                    hidden.add(secret.substring(Math.max(end - 4, 0), end));
                }
                data.put(part.equals("key") ? "aesKey" : "aesIV", hidden);
            }
        }
        reply(exchange, 200, "{\"code\":200,\"data\":" + data.toJSONString() + "}");
    }

    /** The keys and values of a JSON object in sorted key order, objects and arrays of objects within. */
    private static String sorted(JSONObject object) {
        StringBuilder text = new StringBuilder();
        for (String key : new java.util.TreeSet<>(object.keySet())) {
            Object value = object.get(key);
            text.append(key);
            if (value instanceof JSONObject) {
                text.append(sorted((JSONObject) value));
            } else if (value instanceof com.alibaba.fastjson.JSONArray) {
                ((com.alibaba.fastjson.JSONArray) value).forEach(item -> text.append(sorted((JSONObject) item)));
            } else {
                text.append(value);
            }
        }
        return text.toString();
    }

    /** AES/ECB/PKCS5 under key, Base64. */
    private static String aes(byte[] key, String text) throws Exception {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"));
        return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Echo: the form fields and the headers of the request, as JSON. */
    private static void echo(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject(true);
        reply.put("method", exchange.getRequestMethod());
        reply.put("fields", form(exchange.getRequestBody()));
        JSONObject headers = new JSONObject(true);
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
        reply.put("headers", headers);
        reply(exchange, 200, reply.toJSONString());
    }

    /** A new ticket for a known token (form: token); an unknown token is refused. */
    private static void ticket(HttpExchange exchange) throws IOException {
        String token = form(exchange.getRequestBody()).get("token");
        if (token == null || users().getJSONObject(token) == null) {
            reply(exchange, 401, "token无效，请重新登录");
            return;
        }
        String ticket = "ST-" + UUID.randomUUID();
        synchronized (tickets) {
            tickets.put(ticket, token);
        }
        JSONObject reply = new JSONObject(true);
        reply.put("result", "true");
        reply.put("ticket", ticket);
        reply(exchange, 200, reply.toJSONString());
    }

    /** Image and video upload (multipart picfile, picfile1..., videofile): the stored files' URLs. */
    private static void fileUp(HttpExchange exchange) throws IOException {
        List<String> pictures = new ArrayList<>();
        String video = "";
        Map<String, String> urls = new TreeMap<>(Comparator.comparing(String::length).thenComparing(name -> name));
        for (Map.Entry<String, String> stored : store(exchange).entrySet()) {
            if (stored.getKey().startsWith("videofile")) {
                video = stored.getValue();
            } else if (stored.getKey().startsWith("picfile")) {
                urls.put(stored.getKey(), stored.getValue());
            }
        }
        pictures.addAll(urls.values());
        JSONObject reply = new JSONObject(true);
        reply.put("result", "true");
        reply.put("picjsonArray", JSON.toJSONString(pictures));
        reply.put("videojson", video);
        reply(exchange, 200, reply.toJSONString());
    }

    /** File upload (multipart "file"): the stored file's name, size and URL. */
    private static void upload(HttpExchange exchange) throws IOException {
        String url = store(exchange).get("file");
        if (url == null) {
            reply(exchange, 400, "{\"result\":\"false\",\"message\":\"没有文件\"}");
            return;
        }
        JSONObject reply = new JSONObject(true);
        reply.put("result", "true");
        reply.put("fileName", url.substring(url.lastIndexOf('/') + 10));
        reply.put("size", Files.size(Paths.get("target/stub-files", url.substring(url.lastIndexOf('/') + 1))));
        reply.put("url", url);
        reply(exchange, 200, reply.toJSONString());
    }

    /** A stored file, by the URL an upload gave. */
    private static void file(HttpExchange exchange) throws IOException {
        java.nio.file.Path file = Paths.get("target/stub-files", exchange.getRequestURI().getPath().substring(7));
        if (!Files.isRegularFile(file)) {
            reply(exchange, 404, "not found");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Stores each file part of a multipart/form-data request in target/stub-files (under a new
     * 8-character prefix and its file name); gives each part's name and the stored file's URL.
     */
    private static Map<String, String> store(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String base = (exchange instanceof HttpsExchange ? "https://" : "http://") + exchange.getRequestHeaders().getFirst("Host") + "/files/";
        Files.createDirectories(Paths.get("target/stub-files"));
        Map<String, String> stored = new HashMap<>();
        for (int start = indexOf(body, boundary, 0), next; start >= 0; start = next) {
            next = indexOf(body, boundary, start + boundary.length);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find() && fileName.find()) {
                String file = UUID.randomUUID().toString().substring(0, 8) + "-" + fileName.group(1);
                Files.write(Paths.get("target/stub-files", file), Arrays.copyOfRange(body, headersEnd + 4, next - 2));
                stored.put(name.group(1), base + file);
            }
        }
        return stored;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            if (Arrays.equals(data, i, i + part.length, part, 0, part.length)) {
                return i;
            }
        }
        return -1;
    }

    private static JSONObject users() throws IOException {
        return data("users.json");
    }

    /** A data file beside this one. */
    private static JSONObject data(String file) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server", file)), StandardCharsets.UTF_8));
    }

    /** AES/CBC/PKCS5 under an app's key and IV (stat-apps.json). */
    private static javax.crypto.Cipher appCipher(int mode, JSONObject app) throws Exception {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new javax.crypto.spec.SecretKeySpec(app.getString("key").getBytes(StandardCharsets.UTF_8), "AES"),
                new javax.crypto.spec.IvParameterSpec(app.getString("iv").getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    /** Real-name authentication: the real-name data of the token's user, once that is verified. */
    private static void realName(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange.getRequestBody());
        JSONObject users = users();
        JSONObject user = form.get("token") == null ? null : users.getJSONObject(form.get("token"));
        if (user == null) {
            reply(exchange, 401, "token无效，请重新登录");
        } else if (!user.getBooleanValue("verified")) {
            reply(exchange, 403, "用户未完成实名认证");
        } else {
            JSONObject data = new JSONObject();
            data.put("name", user.getString("name"));
            data.put("idCard", user.getString("idCard"));
            data.put("imei", form.get("imei"));
            reply(exchange, 200, data.toJSONString());
        }
    }

    private static Map<String, String> form(InputStream body) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
