/*
 * Stand-in for the print shop's server (not part of the app): answers "show.api" and
 * "update.api" posts by their "method" parameter, with the shop's state kept in memory. Every
 * answer is {"meta":{"status":..,"msg":..},"response":{..}}, status 200 meaning OK.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

final class ShopServer implements HttpHandler {

    /** A refused request: its status and message go to "meta". */
    static final class ShopError extends Exception {
        final int status;

        ShopError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange, StandInServer.readBody(exchange));
        JSONObject reply = new JSONObject();
        try {
            synchronized (this) {
                JSONObject response = answer(params.get("method"), params);
                reply.put("meta", new JSONObject().put("status", 200).put("msg", "OK"));
                reply.put("response", response);
            }
        } catch (ShopError e) {
            try {
                reply.put("meta", new JSONObject().put("status", e.status).put("msg", e.getMessage()));
            } catch (JSONException impossible) {
                throw new IllegalStateException(impossible);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StandInServer.replyJson(exchange, reply.toString());
    }

    private JSONObject answer(String method, Map<String, String> params) throws ShopError, JSONException {
        switch (String.valueOf(method)) {
            default:
                throw new ShopError(404, "unknown method " + method);
        }
    }
}
