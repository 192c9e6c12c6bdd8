/*
 * Stand-in for the print shop's server (not part of the app): answers "show.api" and
 * "update.api" posts by their "method" parameter, with the shop's state kept in memory. Every
 * answer is {"meta":{"status":..,"msg":..},"response":{..}}, status 200 meaning OK. The shop API
 * names no user, so the state is the one shop user's: coupon codes, addresses, and the order's
 * selected coupon and consignee. Its catalogue (a calendar, a T-shirt and a phone case) is made
 * once, and every picture it lists is served as a plain one-colour PNG.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okio.Buffer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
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
    /** An address's fields, in the order of an order's receiver. */
    private static final String[] RECEIVER_FIELDS = {"receiverName", "receiverPhone", "receiverPro", "receiverCity",
            "receiverReg", "receiverAddress"};

    /** A refused request: its status and message go to "meta". */
    static final class ShopError extends Exception {
        final int status;

        ShopError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** Phone-case models on sale ({brand, model, attribute group id}), brand by brand. */
    private static final String[][] PSHELL_MODELS = {
            {"Apple", "iPhone X", "101"}, {"Apple", "iPhone 8", "102"},
            {"Huawei", "P20", "201"}, {"Huawei", "Mate 10", "202"}};

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = StandInServer.readBody(exchange);
        Map<String, String> params = StandInServer.params(exchange, body);
        List<byte[]> files = multipart(exchange, body, params);
        JSONObject reply = new JSONObject();
        try {
            synchronized (ShopServer.class) {
                JSONObject response = answer(params.get("method"), params, files);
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

    /** The files of a multipart form, in order; its other fields go into params. */
    private static List<byte[]> multipart(HttpExchange exchange, byte[] body, Map<String, String> params) throws IOException {
        List<byte[]> files = new ArrayList<>();
        MediaType type = MediaType.parse(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        if (type == null || !type.subtype().equals("form-data")) {
            return files;
        }
        try (MultipartReader reader = new MultipartReader(new Buffer().write(body), type.parameter("boundary"))) {
            for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                String disposition = part.headers().get("Content-Disposition");
                if (disposition.contains("filename=")) {
                    files.add(part.body().readByteArray());
                } else {
                    params.put(disposition.replaceAll(".*name=\"([^\"]*)\".*", "$1"), part.body().readUtf8());
                }
            }
        }
        return files;
    }

    private JSONObject answer(String method, Map<String, String> params, List<byte[]> files) throws ShopError, JSONException {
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
                for (String field : RECEIVER_FIELDS) {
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
            case "order":
            case "updateProductNum":
            case "submitOrder":
            case "myorders":
            case "payOrder":
            case "getOrderStatus":
            case "finishOrder":
            case "copyOrder":
            case "deleteOrder":
                return orders(method, params);
            case "products": {
                JSONArray list = new JSONArray();
                for (Product product : catalogue()) {
                    list.put(new JSONObject().put("id", product.id).put("name", product.name).put("price", yuan(product.price))
                            .put("picture", fileUrl("product_" + product.id + ".png")).put("productType", product.type)
                            .put("isSpike", product.spike).put("ext", product.ext));
                }
                return new JSONObject().put("products", list);
            }
            case "pshellModels":
                return pshellModels();
            case "uploadImages":
                return uploadImages(params, files);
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
            draft = null;
            orders.clear();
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

    // ---- Orders: the draft being confirmed and the user's orders. Prices in fen. ----

    /** A product. A spike one sells from saleStart, with stock units left, held of them in others' unpaid orders. */
    static final class Product {
        final long id;
        final String name;
        final String attrs;
        final int type;
        final boolean spike;
        final int price;
        final int delivery;
        /** The print's content JSON ("thumbnail", "images"). */
        final String content;
        /** Product-specific JSON: a calendar's date range and holidays, a T-shirt's sizes and size chart. */
        String ext = "{}";
        long saleStart;
        int stock = 1;
        int held;

        Product(long id, String name, String attrs, int type, boolean spike, int price, int delivery, String content) {
            this.id = id;
            this.name = name;
            this.attrs = attrs;
            this.type = type;
            this.spike = spike;
            this.price = price;
            this.delivery = delivery;
            this.content = content;
        }
    }

    /** An order, or the draft being confirmed. */
    static final class Order {
        long id;
        int status;
        long createTime;
        Product product;
        int num = 1;
        /** The coupon's discount; the draft's follows the selected coupon. */
        int derate;
        String deliveryNum = "";
        /** Name, phone, province, city, district, street address. */
        String[] receiver = {"", "", "", "", "", ""};
    }

    private static Order draft;
    /** The user's orders, newest first. */
    private static final List<Order> orders = new ArrayList<>();

    static synchronized Product addProduct(String name, String attrs, int type, boolean spike, int price, int delivery,
                                           String content) {
        return new Product(nextId++, name, attrs, type, spike, price, delivery, content);
    }

    /** A null product leaves no order to confirm. */
    static synchronized Order setDraft(Product product, int num, String... receiver) {
        draft = product == null ? null : order(product, num, receiver);
        return draft;
    }

    static synchronized Order addOrder(Product product, int num, int status, long createTime, String... receiver) {
        Order order = order(product, num, receiver);
        order.id = nextId++;
        order.status = status;
        order.createTime = createTime;
        orders.add(0, order);
        return order;
    }

    static synchronized Order draft() {
        return draft;
    }

    private static Order order(Product product, int num, String[] receiver) {
        Order order = new Order();
        order.product = product;
        order.num = num;
        order.receiver = receiver.clone();
        return order;
    }

    static synchronized JSONObject orders(String method, Map<String, String> params) throws ShopError, JSONException {
        JSONObject response = new JSONObject();
        switch (method) {
            case "order": {
                if (draft == null) {
                    throw new ShopError(404, "没有待确认的订单");
                }
                JSONObject address = addresses.get(consigneeId);
                if ("1".equals(params.get("needUpdateConsign")) && address != null) {
                    for (int i = 0; i < RECEIVER_FIELDS.length; i++) {
                        draft.receiver[i] = address.getString(RECEIVER_FIELDS[i]);
                    }
                }
                int usableCount = 0;
                for (JSONObject code : couponCodes.values()) {
                    usableCount += usable(code) ? 1 : 0;
                }
                response.put("order", json(draft).put("couponCode", couponCodes.get(selectedCouponId)));
                response.put("couponCodeNum", usableCount);
                response.put("couponCodeValid", new JSONObject().put("code", usable(couponCodes.get(selectedCouponId)) ? 1 : 0));
                return response;
            }
            case "updateProductNum": {
                int num = Integer.parseInt(params.get("productNum"));
                if (draft == null || !String.valueOf(draft.product.id).equals(params.get("productId"))) {
                    throw new ShopError(404, "商品不存在");
                }
                if (num < 1) {
                    throw new ShopError(400, "数量不能小于1");
                }
                draft.num = num;
                return response;
            }
            case "submitOrder": {
                if (draft == null) {
                    throw new ShopError(404, "没有待确认的订单");
                }
                Product product = draft.product;
                int code = product.spike ? spikeCode(product) : 0;
                if (code != 0) {
                    return response.put("code", code).put("msg", SPIKE_MESSAGES[-4 - code]);
                }
                JSONObject couponCode = couponCodes.get(selectedCouponId);
                if (couponCode != null && !usable(couponCode)) {
                    return response.put("code", -1).put("msg", "优惠券已失效");
                }
                Order order = addOrder(product, draft.num, 0, System.currentTimeMillis(), draft.receiver);
                order.derate = derate(draft);
                return pay(order, params.get("payType"));
            }
            case "myorders": {
                JSONArray list = new JSONArray();
                for (Order order : orders) {
                    list.put(json(order));
                }
                return response.put("orders", list);
            }
            case "payOrder": {
                Order order = find(params);
                if (status(order) != 0) {
                    return response.put("code", 0).put("msg", "订单无需支付");
                }
                return pay(order, params.get("payType"));
            }
            case "getOrderStatus":
                return response.put("status", status(find(params)));
            case "finishOrder": {
                Order order = find(params);
                if (status(order) != 3) {
                    throw new ShopError(400, "订单未发货");
                }
                order.status = 4;
                return response;
            }
            case "copyOrder": {
                Order order = find(params);
                setDraft(order.product, order.num, order.receiver);
                return response;
            }
            default: { // deleteOrder
                Order order = find(params);
                int status = status(order);
                if (status != 4 && status != 5 && status != -100) {
                    throw new ShopError(400, "订单不能删除");
                }
                orders.remove(order);
                return response;
            }
        }
    }

    /** The messages of spike codes -4 to -7. */
    private static final String[] SPIKE_MESSAGES = {"商品已被抢光，还有人未付款，等等再试", "商品已售罄", "秒杀商品每人限购一件",
            "该商品未开始售卖"};

    /** -7 not on sale yet, -6 already ordered, -5 sold out, -4 all held by unpaid orders; 0 when it can be ordered. */
    private static int spikeCode(Product product) {
        if (System.currentTimeMillis() < product.saleStart) {
            return -7;
        }
        for (Order order : orders) {
            if (order.product == product && order.status != 5 && order.status != -100) {
                return -6;
            }
        }
        if (product.stock <= 0) {
            return -5;
        }
        return product.stock <= product.held ? -4 : 0;
    }

    private static JSONObject pay(Order order, String payType) throws JSONException {
        return new JSONObject().put("code", 1).put("msg", "")
                .put("body", "tradeNo=" + trade(order) + "&amount=" + yuan(amount(order)) + "&payType=" + payType);
    }

    private static Order find(Map<String, String> params) throws ShopError {
        for (Order order : orders) {
            if (String.valueOf(order.id).equals(params.get("orderId"))) {
                return order;
            }
        }
        throw new ShopError(404, "订单不存在");
    }

    private static String trade(Order order) {
        return "T" + order.id;
    }

    /** An unpaid order whose trade the payment service reports paid becomes paid. */
    private static int status(Order order) {
        // A payment is noticed only when an order's status is read, since nothing here is told of
        // it when it happens, unlike a real shop server, which the payment provider notifies.
        if (order.status == 0 && PaymentService.isPaid(trade(order))) {
            order.status = 1;
        }
        return order.status;
    }

    private static boolean usable(JSONObject couponCode) throws JSONException {
        return couponCode != null && couponCode.getLong("endTime") > System.currentTimeMillis();
    }

    private static int derate(Order order) throws JSONException {
        JSONObject code = couponCodes.get(selectedCouponId);
        if (order != draft || !usable(code)) {
            return order.derate;
        }
        return (int) Math.round(new JSONObject(code.getJSONObject("coupon").getString("couponContent")).optDouble("derate", 0) * 100);
    }

    private static int amount(Order order) throws JSONException {
        return Math.max(0, order.product.price * order.num - derate(order)) + order.product.delivery;
    }

    private static String yuan(int fen) {
        return fen / 100 + "." + (fen % 100 < 10 ? "0" : "") + fen % 100;
    }

    private static JSONObject json(Order order) throws JSONException {
        Product product = order.product;
        JSONObject line = new JSONObject().put("productId", product.id).put("num", order.num)
                .put("product", new JSONObject().put("productType", product.type).put("isSpike", product.spike))
                .put("productContent", product.content);
        String[] receiver = order.receiver;
        return new JSONObject().put("id", order.id).put("status", status(order)).put("createTime", order.createTime)
                .put("orderName", product.name).put("orderAttrsDesc", product.attrs)
                .put("products", new JSONArray().put(line))
                .put("orderMiddlePrice", yuan(product.price * order.num)).put("amount", yuan(amount(order)))
                .put("isPayDelivery", product.delivery > 0).put("deliveryPrice", yuan(product.delivery))
                .put("deliveryNum", order.deliveryNum)
                .put("receiverName", receiver[0]).put("receiverPhone", receiver[1]).put("receiverPro", receiver[2])
                .put("receiverCity", receiver[3]).put("receiverReg", receiver[4]).put("receiverAddress", receiver[5]);
    }
    // ---- The catalogue: the products on sale, made once, each picture served as a plain PNG. ----

    private static List<Product> catalogue;
    /** The T-shirt's sizes: sex, size, then length, sleeve, shoulder and chest in cm. */
    private static final String[][] TSHIRT_SIZES = {{"男", "M", "70", "20", "44", "104"}, {"男", "L", "72", "21", "46", "108"},
            {"男", "XL", "74", "22", "48", "112"}, {"女", "S", "62", "17", "38", "88"}, {"女", "M", "64", "18", "40", "92"}};

    /** A calendar whose months run from this month for a year, a T-shirt with its sizes, and a phone case. */
    static synchronized List<Product> catalogue() throws JSONException {
        if (catalogue == null) {
            Calendar today = Calendar.getInstance();
            JSONArray holidays = new JSONArray();
            for (int year = today.get(Calendar.YEAR); year <= today.get(Calendar.YEAR) + 1; year++) {
                holidays.put(new JSONObject().put("year", "" + year).put("month", "02").put("date", "14").put("name", "情人节"))
                        .put(new JSONObject().put("year", "" + year).put("month", "12").put("date", "25").put("name", "圣诞节"));
            }
            Product calendar = addProduct("照片台历", "", 2, false, 6800, 0, "{}");
            calendar.ext = new JSONObject().put("beginDate", month(today, 0)).put("endDate", month(today, 12))
                    .put("currentDate", month(today, 1)).put("holidayList", holidays).toString();
            JSONArray sizes = new JSONArray();
            JSONArray chart = new JSONArray();
            for (String[] size : TSHIRT_SIZES) {
                sizes.put(new JSONObject().put("group", size[0].equals("男") ? 0 : 1).put("attrs", new JSONArray()
                        .put(new JSONObject().put("value", size[0])).put(new JSONObject().put("value", size[1]))
                        .put(new JSONObject().put("value", "衣长")).put(new JSONObject().put("value", size[2] + "cm"))));
                chart.put(new JSONObject().put("unitName", size[1]).put("unitDetail", size[0]).put("cloth", size[2])
                        .put("sleeve", size[3]).put("shoulder", size[4]).put("chest", size[5]));
            }
            Product tshirt = addProduct("定制T恤", "", 3, false, 5900, 0, "{}");
            tshirt.ext = new JSONObject().put("sizes", sizes).put("sizeChart", new JSONObject().put("content", chart)
                    .put("title", new JSONObject().put("unit", "尺码").put("cloth", "衣长").put("sleeve", "袖长")
                            .put("shoulder", "肩宽").put("chest", "胸围"))).toString();
            catalogue = new ArrayList<>(List.of(calendar, tshirt, addProduct("定制手机壳", "", 4, false, 3900, 0, "{}")));
            List<String> files = new ArrayList<>();
            for (Product product : catalogue) {
                files.add("product_" + product.id + ".png");
            }
            for (String[] model : PSHELL_MODELS) {
                files.add("pshell_logo_" + model[0] + ".png");
                files.add("pshell_bg_" + model[2] + ".png");
            }
            for (String name : files) {
                StandInServer.putFile(name, png(name.hashCode()));
            }
        }
        return catalogue;
    }

    /**
     * Keeps the uploaded images (served under /files/uploads/) and makes them the draft order of the
     * catalogue's product: quantity 1 (a T-shirt's the total of its sizes' counts), its choice as the
     * spec line (a calendar's first month, a T-shirt's sizes with their counts, a phone case's model),
     * the first image its thumbnail.
     */
    private static JSONObject uploadImages(Map<String, String> params, List<byte[]> files) throws ShopError, JSONException {
        Product base = null;
        for (Product product : catalogue()) {
            base = String.valueOf(product.id).equals(params.get("productId")) ? product : base;
        }
        if (base == null) {
            throw new ShopError(404, "商品不存在");
        }
        if (files.isEmpty()) {
            throw new ShopError(400, "没有上传图片");
        }
        String attrs = params.get("year") + "年" + params.get("month") + "月起";
        int num = 1;
        if (base.type == 3) {
            num = 0;
            List<String> sizes = new ArrayList<>();
            JSONArray chosen = new JSONArray(params.get("sizes"));
            for (int i = 0; i < chosen.length(); i++) {
                JSONArray size = new JSONArray(chosen.getJSONObject(i).getString("json"));
                sizes.add(size.getJSONObject(0).getString("value") + size.getJSONObject(1).getString("value")
                        + "×" + chosen.getJSONObject(i).getInt("count"));
                num += chosen.getJSONObject(i).getInt("count");
            }
            attrs = String.join(" ", sizes);
        } else if (base.type == 4) {
            attrs = null;
            for (String[] model : PSHELL_MODELS) {
                attrs = model[2].equals(params.get("attrGroupIds")) ? model[0] + " " + model[1] : attrs;
            }
            if (attrs == null) {
                throw new ShopError(400, "没有这个机型");
            }
        }
        JSONArray images = new JSONArray();
        for (byte[] file : files) {
            String name = "uploads/" + nextId++ + ".jpg";
            StandInServer.putFile(name, file);
            images.put(fileUrl(name));
        }
        setDraft(new Product(base.id, base.name, attrs, base.type, false, base.price, base.delivery,
                new JSONObject().put("thumbnail", images.get(0)).put("images", images).toString()), num, new Order().receiver);
        return new JSONObject();
    }

    /** The year and month (zero-padded) that many months after today, as a calendar's ext has them. */
    private static JSONObject month(Calendar today, int months) throws JSONException {
        Calendar date = (Calendar) today.clone();
        date.add(Calendar.MONTH, months);
        return new JSONObject().put("year", "" + date.get(Calendar.YEAR))
                .put("month", String.format("%02d", date.get(Calendar.MONTH) + 1)).put("date", "00");
    }

    /** A 64 px square of one solid colour, as PNG. */
    private static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * The models in "list": a header row (attrid -1, the brand's logo) before each brand's models,
     * each model with its case background at /files/pshell_bg_{attrid}.png.
     */
    private JSONObject pshellModels() throws JSONException {
        catalogue();
        JSONArray list = new JSONArray();
        String brand = null;
        for (String[] model : PSHELL_MODELS) {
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
