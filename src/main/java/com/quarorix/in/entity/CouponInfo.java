/*
 * Holds a coupon with getters only, so its fields are set from outside the class; it is
 * Serializable, and so is YinCouponCode, its subclass.
 */
package com.quarorix.in.entity;

import java.io.Serializable;

/**
 * A coupon as the shop server sends it: its id, its name, and its content, a JSON text holding the
 * discount ("derate").
 */
public class CouponInfo implements Serializable {

    private long id;
    private String name;
    private String couponContent;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCouponContent() {
        return couponContent;
    }
}
