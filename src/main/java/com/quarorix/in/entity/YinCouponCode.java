/*
 * Extends CouponInfo, so it inherits the id, name and content and is Serializable, and it adds the
 * coupon it redeems and its expiry.
 */
package com.quarorix.in.entity;

/**
 * A coupon code the user holds (the id is the code's): the coupon it is for and the time it
 * expires (epoch ms).
 */
public class YinCouponCode extends CouponInfo {

    private CouponInfo coupon;
    private long endTime;

    public CouponInfo getCoupon() {
        return coupon;
    }

    public long getEndTime() {
        return endTime;
    }
}
