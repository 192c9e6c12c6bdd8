package com.quarorix.in.entity;

/**
 * A product of the shop (Gson bean). {@code ext} is product-specific JSON, e.g. a calendar's date
 * range; spike products are flash-sale items.
 */
public class ProductInfo {

    private int productType;
    private boolean isSpike;
    private String ext;

    public int getProductType() {
        return productType;
    }

    public boolean getIsSpike() {
        return isSpike;
    }

    public String getExt() {
        return ext;
    }
}
