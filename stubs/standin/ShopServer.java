/*
 * Stand-in for the print shop's server (not part of the app): answers "show.api" and
 * "update.api" posts by their "method" parameter, with the shop's state kept in memory. Every
 * answer is {"meta":{"status":..,"msg":..},"response":{..}}, status 200 meaning OK. The shop API
 * names no user, so the state is the one shop user's: coupon codes, addresses, and the order's
 * selected coupon and consignee.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ShopServer implements HttpHandler {

    /** The shop user's coupon codes by id, each {id, endTime, coupon: {id, name, couponContent}}. */
    private static final Map<Long, JSONObject> couponCodes = new LinkedHashMap<>();
    /** The user's addresses by id, each {id, receiverName, receiverPhone, receiverPro, receiverCity, receiverReg, receiverAddress}. */
    private static final Map<Long, JSONObject> addresses = new LinkedHashMap<>();
    /** The coupon code applied to the order, -1 for none. */
    private static long selectedCouponId = -1;
    /** The address the order is sent to, -1 for none. */
    private static long consigneeId = -1;
    private static long nextId = 1;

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
            synchronized (ShopServer.class) {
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
            case "mycoupons":
            case "coupons": {
                JSONObject response = new JSONObject().put("couponCodes", new JSONArray(couponCodes.values()));
                if (method.equals("coupons") && couponCodes.containsKey(selectedCouponId)) {
                    response.put("selectedCouponCode", couponCodes.get(selectedCouponId));
                }
                return response;
            }
            case "selectCoupon": {
                long codeId = Long.parseLong(params.get("codeId"));
                if (codeId == -1) {
                    selectedCouponId = -1;
                    return new JSONObject();
                }
                JSONObject code = couponCodes.get(codeId);
                if (code == null) {
                    throw new ShopError(404, "no coupon code " + codeId);
                }
                boolean valid = code.getLong("endTime") > System.currentTimeMillis();
                if (valid) {
                    selectedCouponId = codeId;
                }
                return new JSONObject().put("couponCodeValid", valid ? 1 : 0);
            }
            case "addresses":
                return new JSONObject().put("addresses", new JSONArray(addresses.values())).put("consigneeId", consigneeId);
            case "addAddress": {
                JSONObject address = new JSONObject().put("id", nextId++);
                for (String field : new String[]{"receiverName", "receiverPhone", "receiverPro", "receiverCity", "receiverReg", "receiverAddress"}) {
                    address.put(field, params.get(field));
                }
                addresses.put(address.getLong("id"), address);
                // The first address becomes the consignee.
                if (consigneeId == -1) {
                    consigneeId = address.getLong("id");
                }
                return new JSONObject().put("address", address);
            }
            case "selectAddress": {
                long addressId = Long.parseLong(params.get("addressId"));
                if (!addresses.containsKey(addressId)) {
                    throw new ShopError(404, "no address " + addressId);
                }
                consigneeId = addressId;
                return new JSONObject();
            }
            case "pshellModels":
                return pshellModels();
            default:
                throw new ShopError(404, "unknown method " + method);
        }
    }

    /** Empties the shop's state (tests start from it). */
    public static void reset() {
        synchronized (ShopServer.class) {
            couponCodes.clear();
            addresses.clear();
            selectedCouponId = -1;
            consigneeId = -1;
        }
    }

    /**
     * Gives the user a coupon code (coupons are handed out outside the shop API) and returns the
     * code's id; couponContent is the coupon's JSON text, e.g. {"derate":10}.
     */
    public static long addCoupon(String name, String couponContent, long endTime) {
        synchronized (ShopServer.class) {
            try {
                JSONObject coupon = new JSONObject().put("id", nextId++).put("name", name).put("couponContent", couponContent);
                JSONObject code = new JSONObject().put("id", nextId++).put("endTime", endTime).put("coupon", coupon);
                couponCodes.put(code.getLong("id"), code);
                return code.getLong("id");
            } catch (JSONException impossible) {
                throw new IllegalStateException(impossible);
            }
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
