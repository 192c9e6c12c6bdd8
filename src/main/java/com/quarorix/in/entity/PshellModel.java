/*
 * A read-only row of a phone-case list, where one type carries both brand headers and models and
 * attrid tells them apart.
 */
package com.quarorix.in.entity;

/**
 * A phone-case model of the shop (Gson bean). A row with attrid -1 is a brand header that shows
 * the brand's logo; any other row is a model whose case background image is at bgUrl.
 */
public class PshellModel {

    /**
     * -1 marks a brand header, and for such a row logoUrl is the field that matters.
     */
    private int attrid;
    private String model;
    private String brand;
    private String bgUrl;
    private String logoUrl;

    public int getAttrid() {
        return attrid;
    }

    public String getModel() {
        return model;
    }

    public String getBrand() {
        return brand;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
