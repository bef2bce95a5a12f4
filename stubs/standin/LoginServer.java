// Stand-in for the channel's token server and the game SDK's account server, on 127.0.0.1:18765.
// POST /token exchanges a signed authorize code for a user; POST /verify checks an exchanged code.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LoginServer {
    private final String gameId;
    private final String gameSecret;
    private final HttpServer server;
    private final Map<String, String> userOfCode = new HashMap<>();
    private int lastUserId;

    private LoginServer(String gameId, String gameSecret) throws IOException {
        this.gameId = gameId;
        this.gameSecret = gameSecret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
        server.createContext("/token", exchange -> answer(exchange, token(form(exchange))));
        server.createContext("/verify", exchange -> answer(exchange, verify(form(exchange))));
    }

    public static LoginServer start(String gameId, String gameSecret) throws IOException {
        LoginServer loginServer = new LoginServer(gameId, gameSecret);
        loginServer.server.start();
        return loginServer;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized JSONObject token(Map<String, String> form) {
        String code = form.get("authorize_code");
        String signed = "authorize_code=" + code + "&j_game_id=" + form.get("j_game_id")
                + "&j_game_secret=" + gameSecret + "&time=" + form.get("time");
        if (!gameId.equals(form.get("j_game_id"))) {
            return json("ret", 0, "msg", "unknown j_game_id");
        } else if (!md5(signed).equals(form.get("sign"))) {
            return json("ret", 0, "msg", "sign mismatch");
        } else if (userOfCode.containsKey(code)) {
            return json("ret", 0, "msg", "authorize_code already used");
        }
        String userId = String.valueOf(++lastUserId);
        userOfCode.put(code, userId);
        return json("ret", 1, "content", json("access_token", UUID.randomUUID().toString(),
                "user_id", userId, "user_name", "guest" + userId));
    }

    private synchronized JSONObject verify(Map<String, String> form) {
        String userId = userOfCode.get(form.get("token"));
        if (userId == null) {
            return json("state", 0, "msg", "token not valid");
        }
        return json("state", 1, "data", json("token", UUID.randomUUID().toString(),
                "uid", userId, "uname", "guest" + userId));
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, JSONObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
