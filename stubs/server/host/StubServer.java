package host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the servers the project talks to, on 127.0.0.1 (the JDK's HttpServer). Each endpoint
 * answers from what it receives and from the data files beside this one (users.json).
 */
public class StubServer {

    /** Starts the server on a free port; gives its base URL. */
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/gov/realname", StubServer::realName);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Real-name authentication: the real-name data of the token's user, once that is verified. */
    private static void realName(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange.getRequestBody());
        JSONObject users = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/users.json")),
                StandardCharsets.UTF_8));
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
