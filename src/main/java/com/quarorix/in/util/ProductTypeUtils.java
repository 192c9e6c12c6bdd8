/*
 * Maps the numeric product type to its analytics label and to the display rules of the order
 * pages. The T-shirt type is the only one that hides the quantity controls, drops the spec line
 * and shows sizes. So isDeliveryType and showsSizeNum always agree, and showsAttrs is always their
 * opposite.
 */
package com.quarorix.in.util;

/**
 * What the order pages show for each product type. A T-shirt's quantity is set per size before
 * the order, so its pages show the sizes with their counts instead of the quantity controls and
 * the spec line.
 */
public class ProductTypeUtils {

    public static final int TYPE_LOMO = 1;
    public static final int TYPE_CALENDAR = 2;
    public static final int TYPE_TSHIRT = 3;
    public static final int TYPE_PHONE_CASE = 4;

    /** The analytics label of the type. */
    public static String getTrackName(int type) {
        switch (type) {
            case TYPE_LOMO:
                return "lomo";
            case TYPE_CALENDAR:
                return "calendar";
            case TYPE_TSHIRT:
                return "tshirt";
            case TYPE_PHONE_CASE:
                return "phonecase";
            default:
                // Types outside 1 to 4, including 0, still get a label rather than null.
                return "other";
        }
    }

    /** Whether the order page hides the quantity controls. */
    public static boolean isDeliveryType(int type) {
        return type == TYPE_TSHIRT;
    }

    /** Whether the order list shows the spec line. */
    public static boolean showsAttrs(int type) {
        return type != TYPE_TSHIRT;
    }

    /** Whether the order list shows the sizes-and-counts line. */
    public static boolean showsSizeNum(int type) {
        return type == TYPE_TSHIRT;
    }
}
