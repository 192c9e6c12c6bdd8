/*
 * Holds one order line as parsed from JSON, keeping productContent raw and decoding it into
 * YinProductContent only when asked. setNum lets a caller change the quantity after parsing.
 */
package com.quarorix.in.entity;

import com.google.gson.Gson;

import java.util.List;

/**
 * One line of an order (Gson bean): the product, how many of it, and the customised content
 * ({@code productContent}, raw JSON with the print's "thumbnail" and "images").
 */
public class YinOrderProduct {

    /** The parsed {@code productContent}. */
    public static class YinProductContent {
        private String thumbnail;
        private List<String> images;

        public String getThumbnail() {
            return thumbnail;
        }

        public List<String> getImages() {
            return images;
        }
    }

    private long productId;
    private int num;
    private ProductInfo product;
    private String productContent;

    public long getProductId() {
        return productId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public ProductInfo getProduct() {
        return product;
    }

    public String getProductContent() {
        return productContent;
    }

    /** Parses {@code productContent}; null when there is none. */
    public YinProductContent getYinProductContent() {
        // Builds a new Gson and a new object on every call, so nothing is cached between calls;
        // malformed JSON makes Gson throw.
        return new Gson().fromJson(productContent, YinProductContent.class);
    }
}
