/*
 * Stand-in for the camera app's product server (not part of the app): the account paths /m/c/...
 * of ApiUrls, inside StandInServer. Its accounts (keyed by URS id), sessions and profiles live in
 * memory; every answer is computed from the request and that state. Session requests are checked
 * against the session's secret: signature = hex HMAC-SHA256 of the "t" sent, which must equal the
 * URL's t.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class AccountServer implements HttpHandler {

    static final String APP_ID = "YOUR_APP_ID";
    static final String APP_SECRET = "YOUR_APP_SECRET";
    static final String AVATAR_BUCKET = "loftercam-avatar";
    static final long SESSION_MILLIS = 7L * 24 * 3600 * 1000;

    private static final class Account {
        int userId;
        String userName;
        int logins;
        String gender;
        String nickname;
        String phone;
        String avatar;
        final Set<String> issuedObjects = new HashSet<>();
    }

    private static final class Session {
        Account account;
        String secret;
        long expire;
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private int lastUserId;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        Map<String, String> query = StandInServer.params(exchange, new byte[0]);
        JsonObject body;
        try {
            body = JsonParser.parseString(new String(StandInServer.readBody(exchange), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (RuntimeException e) {
            StandInServer.reply(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        JsonObject base = object(body, "reqbase");
        JsonObject param = object(body, "reqparam");
        Map<String, Object> answer;
        synchronized (this) {
            switch (path) {
                case "/m/c/urs_login":
                    answer = login(param);
                    break;
                case "/m/c/urs_register":
                    answer = register(base, param);
                    break;
                case "/m/c/userinfo/get":
                case "/m/c/userinfo/detail/set":
                case "/m/c/userinfo/face/upload/token":
                    Session session = sessions.get(text(base, "token"));
                    String failure = checkSession(session, base, query.get("t"));
                    answer = failure != null ? status(failure, "session refused")
                            : path.endsWith("/get") ? profile(session.account, exchange)
                            : path.endsWith("/set") ? setProfile(session.account, param)
                            : uploadToken(session.account);
                    break;
                default:
                    StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
                    return;
            }
        }
        StandInServer.replyJson(exchange, new Gson().toJson(answer));
    }

    private Map<String, Object> login(JsonObject param) {
        String ursId = text(param, "ursId");
        if (ursId == null || text(param, "ursToken") == null) {
            return status("400001", "URS login missing");
        }
        Account account = accounts.get(ursId);
        if (account == null) {
            return status("500003", "account not registered");
        }
        Session session = new Session();
        session.account = account;
        session.secret = UUID.randomUUID().toString();
        session.expire = System.currentTimeMillis() + SESSION_MILLIS;
        String token = UUID.randomUUID().toString();
        sessions.put(token, session);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("userid", account.userId);
        detail.put("token", token);
        detail.put("secret", session.secret);
        detail.put("expire", session.expire);
        detail.put("logined", account.logins++ > 0 ? 1 : 0);
        return ok(detail);
    }

    private Map<String, Object> register(JsonObject base, JsonObject param) {
        if (!APP_ID.equals(text(base, "appid")) || !APP_SECRET.equals(text(base, "appsecret"))) {
            return status("400002", "unknown app");
        }
        String ursId = text(param, "ursId");
        if (ursId == null || text(param, "ursToken") == null) {
            return status("400001", "URS login missing");
        }
        if (accounts.containsKey(ursId)) {
            return status("500004", "account already registered");
        }
        Account account = new Account();
        account.userId = ++lastUserId;
        account.userName = text(param, "oauthAccount");
        accounts.put(ursId, account);
        return ok(null);
    }

    /** Null when the session may be used, else the status refusing it. */
    private static String checkSession(Session session, JsonObject base, String urlTime) {
        if (session == null) {
            return "100001";
        }
        if (session.expire < System.currentTimeMillis()) {
            return "100002";
        }
        String t = text(base, "t");
        if (t == null || !t.equals(urlTime) || !hmacHex(session.secret, t).equals(text(base, "signature"))) {
            return "100003";
        }
        return null;
    }

    private static Map<String, Object> profile(Account account, HttpExchange exchange) {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("gender", account.gender);
        detail.put("nickName", account.nickname);
        detail.put("phone", account.phone);
        detail.put("avatar", account.avatar);
        detail.put("avatarUrl", account.avatar == null ? null
                : "http://" + exchange.getRequestHeaders().getFirst("Host") + "/nos/" + AVATAR_BUCKET + "/" + account.avatar);
        detail.put("userName", account.userName);
        return ok(detail);
    }

    private static Map<String, Object> setProfile(Account account, JsonObject param) {
        String avatar = text(param, "avatar");
        if (avatar != null && !avatar.equals(account.avatar) && !account.issuedObjects.contains(avatar)) {
            return status("400003", "avatar not uploaded by this user");
        }
        account.gender = text(param, "gender");
        account.nickname = text(param, "nickName");
        account.phone = text(param, "phone");
        if (avatar != null) {
            account.avatar = avatar;
        }
        return ok(null);
    }

    private static Map<String, Object> uploadToken(Account account) {
        String object = "avatar/" + account.userId + "/" + UUID.randomUUID() + ".jpg";
        account.issuedObjects.add(object);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("bucketName", AVATAR_BUCKET);
        detail.put("objectName", object);
        detail.put("uploadToken", UUID.randomUUID().toString());
        return ok(detail);
    }

    private static Map<String, Object> ok(Object detail) {
        Map<String, Object> answer = status("000000", "ok");
        answer.put("detail", detail);
        return answer;
    }

    private static Map<String, Object> status(String status, String desc) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("desc", desc);
        return answer;
    }

    private static JsonObject object(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** The member as text; null when absent, null or empty. */
    private static String text(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() || element.getAsString().isEmpty() ? null : element.getAsString();
    }

    private static String hmacHex(String secret, String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
