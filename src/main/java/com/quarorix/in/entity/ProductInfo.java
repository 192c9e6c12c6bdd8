/*
 * A read-only holder of a shop product; it has no setters, so every field comes from the JSON it
 * is parsed from.
 */
package com.quarorix.in.entity;

/**
 * A product of the shop (Gson bean): its id, name, price (in yuan), picture URL and type. {@code ext}
 * is product-specific JSON, e.g. a calendar's date range; spike products are flash-sale items.
 */
public class ProductInfo {

    private long id;
    private String name;
    /**
     * Kept as text as received, so callers must parse it before doing arithmetic.
     */
    private String price;
    private String picture;
    private int productType;
    private boolean isSpike;
    private String ext;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getPicture() {
        return picture;
    }

    public int getProductType() {
        return productType;
    }

    public boolean getIsSpike() {
        return isSpike;
    }

    /**
     * Left unparsed; each product screen reads the keys it needs, as TshirtSizeSelectActivity does
     * with sizes and sizeChart.
     */
    public String getExt() {
        return ext;
    }
}
