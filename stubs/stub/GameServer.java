// Stand-in for the game's server (not rebuilt): answers the shell's calls on 127.0.0.1 at the
// port of server_url, each answer computed from the request.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Scanner;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GameServer {
    public static String canSwitch = "0";
    public static final Map<String, String[]> users = new HashMap<>();
    public static final Map<String, String> orders = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static HttpServer server;
    private static String desKey;

    public static synchronized void start() throws Exception {
        if (server != null) return;
        Properties config = new Properties();
        try (FileInputStream in = new FileInputStream("src/main/assets/config.properties")) {
            config.load(in);
        }
        desKey = config.getProperty("des_key");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(config.getProperty("server_url")).getPort()), 0);
        server.createContext("/", GameServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static synchronized void handle(HttpExchange exchange) {
        try (OutputStream out = exchange.getResponseBody()) {
            Map<String, String> form = new HashMap<>();
            for (String pair : new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next().split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
            }
            JSONObject data = new JSONObject();
            String error = answer(exchange.getRequestURI().getPath(), form, data);
            byte[] body = new JSONObject().put("code", error == null ? 0 : 1).put("msg", error == null ? "" : error)
                    .put("data", data).toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            out.write(body);
        } catch (Exception e) {
            exchange.close();
        }
    }

    private static String answer(String path, Map<String, String> form, JSONObject data) throws Exception {
        switch (path) {
            case "/init":
                boolean ok = new JSONObject(form.get("pack_info")).optInt("version_code") > 0;
                return ok && !new JSONObject(form.get("dev_info")).optString("model").isEmpty() ? null : "bad pack or device info";
            case "/login":
                String openId = form.get("ysdk_uid");
                if (openId == null || form.get("ysdk_token") == null) return "bad store account";
                if (!users.containsKey(openId)) {
                    String id = String.valueOf(10000 + users.size());
                    users.put(openId, new String[]{id, "u" + id, String.valueOf(100000 + new Random().nextInt(900000))});
                }
                String[] user = users.get(openId);
                String token = UUID.randomUUID().toString(), tstamp = String.valueOf(System.currentTimeMillis() / 1000);
                tokens.put(token, user[0]);
                Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(desKey.getBytes("UTF-8"), "DES"));
                data.put("userid", user[0]).put("tstamp", tstamp).put("token", token).put("username", user[1])
                        .put("sign", Integer.toHexString((user[0] + tstamp + token).hashCode()))
                        .put("password", Base64.getEncoder().encodeToString(cipher.doFinal(user[2].getBytes("UTF-8"))));
                return null;
            case "/pay/init":
                if (!tokens.containsKey(form.get("token"))) return "invalid token";
                if (!form.getOrDefault("amount", "").matches("0*[1-9][0-9]*")) return "invalid amount";
                String order = "O" + (orders.size() + 1);
                orders.put(order, "unpaid");
                data.put("order_id", order).put("can_switch", canSwitch);
                return null;
            case "/pay/result":
                return orders.replace(form.get("order_id"), "paid") == null ? "unknown order" : null;
            default:
                return "unknown path " + path;
        }
    }
}
