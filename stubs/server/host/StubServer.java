package host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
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
 * a free port and, for the fixed host names in the code (stubs/server/hosts maps them here), on :80
 * and on :443 with the key the build makes (target/stub-server.p12).
 */
public class StubServer {

    /** Tickets issued by /jssdk/getTicket, and the token each was issued for. */
    private static final Map<String, String> tickets = new HashMap<>();

    /** Starts the server; gives the base URL of its free port. */
    public static String start() throws IOException {
        HttpServer server = route(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
        try {
            route(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0));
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
            System.err.println("stub server: :80 or :443 is taken (" + e.getMessage() + "); the fixed host names reach that one");
        } catch (Exception e) {
            throw new IOException(e);
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static HttpServer route(HttpServer server) {
        server.createContext("/gov/realname", StubServer::realName);
        server.createContext("/echo", StubServer::echo);
        server.createContext("/jssdk/getTicket", StubServer::ticket);
        server.createContext("/jssdk/fileup", StubServer::fileUp);
        server.createContext("/jssdk/upload", StubServer::upload);
        server.createContext("/files/", StubServer::file);
        server.start();
        return server;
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
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/users.json")), StandardCharsets.UTF_8));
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
