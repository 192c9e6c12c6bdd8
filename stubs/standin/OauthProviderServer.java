/*
 * Stand-in for the third-party profile APIs (not part of the app), inside StandInServer: Weixin
 * /sns/userinfo, Weibo /2/users/show.json and the QQ open API /v3/user/get_info (whose request
 * signature it checks: Base64 HMAC-SHA1 under the app key and "&" of
 * "POST&enc(path)&enc(sorted k=v&...)"). Its users live in memory, added by addUser.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class OauthProviderServer implements HttpHandler {

    static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

    /** A user of one provider: the access token it issued, and the profile in its own terms. */
    private static final class User {
        String accessToken;
        String nickname;
        String gender;
        String avatarUrl;
    }

    private static final Map<String, User> users = new ConcurrentHashMap<>();

    /**
     * Adds a user of the provider "weixin", "weibo" or "qq" with the access token it was issued;
     * gender as that provider writes it (Weixin sex "1"/"2", Weibo "m"/"f", QQ "男"/"女").
     */
    public static void addUser(String provider, String openId, String accessToken, String nickname,
                               String gender, String avatarUrl) {
        User user = new User();
        user.accessToken = accessToken;
        user.nickname = nickname;
        user.gender = gender;
        user.avatarUrl = avatarUrl;
        users.put(provider + ":" + openId, user);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = StandInServer.params(exchange, StandInServer.readBody(exchange));
        Map<String, Object> answer = new LinkedHashMap<>();
        if (path.equals("/sns/userinfo")) {
            User user = users.get("weixin:" + params.get("openid"));
            if (user == null) {
                answer.put("errcode", 40003);
                answer.put("errmsg", "invalid openid");
            } else if (!user.accessToken.equals(params.get("access_token"))) {
                answer.put("errcode", 40001);
                answer.put("errmsg", "invalid access_token");
            } else {
                // Weixin's real /sns/userinfo reply also carries province, city, country and
                // privilege; this stub gives only these five fields.
                answer.put("openid", params.get("openid"));
                answer.put("nickname", user.nickname);
                answer.put("sex", user.gender);
                answer.put("headimgurl", user.avatarUrl);
                // Weixin returns unionid only when the app is bound to an open-platform account,
                // but this stub returns one for every user, built from the openid.
                answer.put("unionid", "union-" + params.get("openid"));
            }
        } else if (path.equals("/2/users/show.json")) {
            User user = users.get("weibo:" + params.get("uid"));
            if (user == null || !user.accessToken.equals(params.get("access_token"))) {
                answer.put("error_code", user == null ? "20003" : "21332");
                answer.put("error", user == null ? "user does not exist" : "invalid access_token");
            } else {
                // Weibo's real users/show.json returns a full user object, including the numeric
                // id, but this stub returns only these three fields.
                answer.put("screen_name", user.nickname);
                answer.put("gender", user.gender);
                answer.put("profile_image_url", user.avatarUrl);
            }
        } else if (path.equals("/v3/user/get_info") && "POST".equals(exchange.getRequestMethod())) {
            User user = users.get("qq:" + params.get("openid"));
            String sig = params.remove("sig");
            if (!QQ_APP_ID.equals(params.get("appid"))) {
                answer.put("ret", 1001);
                answer.put("msg", "unknown appid");
            } else if (sig == null || !sig.equals(qqSignature(path, params))) {
                answer.put("ret", 1002);
                answer.put("msg", "bad sig");
            } else if (user == null || !user.accessToken.equals(params.get("openkey"))) {
                answer.put("ret", 1003);
                answer.put("msg", "invalid openid or openkey");
            } else {
                answer.put("ret", 0);
                answer.put("nickname", user.nickname);
                answer.put("gender", user.gender);
                answer.put("figureurl", user.avatarUrl);
            }
        } else {
            StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        StandInServer.replyJson(exchange, new Gson().toJson(answer));
    }

    private static String qqSignature(String path, Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(param.getValue());
        }
        String source = "POST&" + encode(path) + "&" + encode(query.toString());
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((QQ_APP_KEY + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(source.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
