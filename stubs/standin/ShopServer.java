/*
 * Stand-in for the print shop's server (not part of the app): answers "show.api" and
 * "update.api" posts by their "method" parameter, with the shop's state kept in memory. Every
 * answer is {"meta":{"status":..,"msg":..},"response":{..}}, status 200 meaning OK.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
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

    /** Phone-case models on sale ({brand, model, attribute group id}), brand by brand. */
    private final String[][] pshellModels = {
            {"Apple", "iPhone X", "101"}, {"Apple", "iPhone 8", "102"},
            {"Huawei", "P20", "201"}, {"Huawei", "Mate 10", "202"}};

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
            case "pshellModels":
                return pshellModels();
            default:
                throw new ShopError(404, "unknown method " + method);
        }
    }

    /**
     * The models in "list": a header row (attrid -1, the brand's logo) before each brand's models,
     * each model with its case background at /files/pshell_bg_{attrid}.png.
     */
    private JSONObject pshellModels() throws JSONException {
        JSONArray list = new JSONArray();
        String brand = null;
        for (String[] model : pshellModels) {
            if (!model[0].equals(brand)) {
                brand = model[0];
                list.put(new JSONObject().put("attrid", -1).put("brand", brand)
                        .put("logoUrl", fileUrl("pshell_logo_" + brand + ".png")));
            }
            list.put(new JSONObject().put("attrid", Integer.parseInt(model[2])).put("brand", brand)
                    .put("model", model[1]).put("bgUrl", fileUrl("pshell_bg_" + model[2] + ".png")));
        }
        return new JSONObject().put("list", list);
    }

    private static String fileUrl(String name) {
        try {
            return StandInServer.start() + "/files/" + name;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
