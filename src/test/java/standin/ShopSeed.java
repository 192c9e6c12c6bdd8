/*
 * Seeds ShopServer for tests with a single draft order for checkout, products picked through the
 * app's own request code, and placed orders. Their status is then read back through the server's
 * getOrderStatus. spike and draftOrder read the draft's product, so they need draft to have been
 * called with a type of 0 or more first.
 */
package standin;

import com.google.gson.Gson;
import com.quarorix.in.activity.AppConfig;
import com.quarorix.in.entity.ProductInfo;
import com.quarorix.in.util.ActivityUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/** Test data for the shop stand-in: products, the order being confirmed and the user's orders. */
public final class ShopSeed {

    /**
     * Every seeded draft and order gets these same receiver fields, in this order.
     */
    public static final String[] RECEIVER = {"张三", "13800000000", "浙江", "杭州市", "西湖区", "文三路1号"};

    private ShopSeed() {
    }

    /**
     * Makes a new product (prices in fen) the order being confirmed, quantity 1, for the receiver
     * above; type -1 leaves no order to confirm. Returns the product id.
     */
    public static long draft(int type, boolean spike, int price, int delivery, String content) {
        // A negative type passes null to setDraft, leaving no product in the draft, and the id
        // returned is 0.
        ShopServer.Product product = type < 0 ? null
                : ShopServer.addProduct("台历", "2019年1月起", type, spike, price, delivery, content);
        ShopServer.setDraft(product, 1, RECEIVER);
        return product == null ? 0 : product.id;
    }

    /** Sets the spike state of the draft's product: on sale from saleStart, stock left, held by others. */
    public static void spike(long saleStart, int stock, int held) {
        ShopServer.Product product = ShopServer.draft().product;
        product.saleStart = saleStart;
        product.stock = stock;
        product.held = held;
    }

    /** Puts the catalogue's product at index (0 calendar, 1 T-shirt, 2 phone case) into the pay params, as the product page does. */
    public static void choose(int index) throws Exception {
        // Goes through ActivityUtils as the app does. The element at index of response.products in
        // the reply is then parsed with Gson.
        String reply = ActivityUtils.postDataToServerRefreshToken(null, "show.api?", Collections.singletonMap("method", "products"));
        AppConfig.getInstance().getPayParams().setProduct(new Gson().fromJson(new JSONObject(reply)
                .getJSONObject("response").getJSONArray("products").getString(index), ProductInfo.class));
    }

    /** The draft order's name, spec line and number of images. */
    public static String draftOrder() throws JSONException {
        ShopServer.Product product = ShopServer.draft().product;
        // For example, content with two images gives the name, attrs and 2, separated by spaces.
        // Content without an images array throws JSONException.
        return product.name + " " + product.attrs + " " + new JSONObject(product.content).getJSONArray("images").length();
    }

    public static int draftNum() {
        return ShopServer.draft().num;
    }

    /** Adds an order of a new product to the user's orders; returns its id. */
    public static long order(int type, boolean spike, int status, long createTime) {
        // Each order gets a new product at price 5800 and quantity 2. Its delivery number is SF
        // followed by the order id.
        ShopServer.Order order = ShopServer.addOrder(ShopServer.addProduct("T恤", "M码x2", type, spike, 5800, 0, "{}"),
                2, status, createTime, RECEIVER);
        order.deliveryNum = "SF" + order.id;
        return order.id;
    }

    /** The order's status as the server computes it; -999 when it is gone. */
    public static int status(long orderId) {
        try {
            // Any ShopError gives -999. A reply without an int status ends in
            // IllegalStateException.
            return ShopServer.orders("getOrderStatus", Collections.singletonMap("orderId", "" + orderId))
                    .getInt("status");
        } catch (ShopServer.ShopError gone) {
            return -999;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
