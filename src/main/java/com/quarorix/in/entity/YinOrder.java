/*
 * Holds a shop order read from JSON, maps its status code to display text and builds a name
 * carrying the first product's quantity. Prices stay as the strings received. setStatus is the
 * only setter, so the status is the only value a caller can change after parsing, and
 * getStatusName reads it again on each call.
 */
package com.quarorix.in.entity;

import java.util.List;

/**
 * An order of the shop (Gson bean): its products, prices, consignee and status. Status codes: 0
 * waiting for payment, 1 paid, 2 in production, 3 shipped, 4 delivered, 5 and -100 cancelled.
 */
public class YinOrder {

    private long id;
    private int status;
    /** Epoch ms. */
    private long createTime;
    private String orderName;
    private String orderAttrsDesc;
    private List<YinOrderProduct> products;
    /** Price of the products before the coupon. */
    private String orderMiddlePrice;
    /** The price to pay. */
    private String amount;
    private boolean isPayDelivery;
    private String deliveryPrice;
    /** The parcel's tracking number. */
    private String deliveryNum;
    private String receiverName;
    private String receiverPhone;
    private String receiverPro;
    private String receiverCity;
    private String receiverReg;
    private String receiverAddress;
    /** The coupon code applied to the order; null when none. */
    private YinCouponCode couponCode;

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The display name of the status, "" for an unknown one. */
    public String getStatusName() {
        // Codes 5 and -100 share the cancelled text, and any other code gives an empty string.
        switch (status) {
            case 0:
                return "待支付";
            case 1:
                return "已支付";
            case 2:
                return "制作中";
            case 3:
                return "已发货";
            case 4:
                return "交易成功";
            case 5:
            case -100:
                return "交易取消";
            default:
                return "";
        }
    }

    public long getCreateTime() {
        return createTime;
    }

    public YinCouponCode getCouponCode() {
        return couponCode;
    }

    public String getOrderName() {
        return orderName;
    }

    /** The name with the quantity, e.g. "台历 x2". */
    public String getOrderNameWithNum() {
        // Only the first product's num is used, and with no product lines the bare orderName comes
        // back with no quantity.
        YinOrderProduct product = getFirstProduct();
        return product == null ? orderName : orderName + " x" + product.getNum();
    }

    public String getOrderAttrsDesc() {
        return orderAttrsDesc;
    }

    /** The first product line; null when the order has none. */
    public YinOrderProduct getFirstProduct() {
        // Covers both a missing list and an empty one.
        return products == null || products.isEmpty() ? null : products.get(0);
    }

    public String getOrderMiddlePrice() {
        return orderMiddlePrice;
    }

    public String getAmount() {
        return amount;
    }

    public boolean getIsPayDelivery() {
        return isPayDelivery;
    }

    public String getDeliveryPrice() {
        return deliveryPrice;
    }

    public String getDeliveryNum() {
        return deliveryNum;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public String getReceiverPro() {
        return receiverPro;
    }

    public String getReceiverCity() {
        return receiverCity;
    }

    public String getReceiverReg() {
        return receiverReg;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }
}
