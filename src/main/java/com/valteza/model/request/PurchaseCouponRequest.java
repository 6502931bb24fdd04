/*
 * Body of the POST coupon/shop/avail call made by WebAPIManager.purchaseCoupon, holding a single
 * coupon id.
 */
package com.valteza.model.request;

public class PurchaseCouponRequest {
    private String coupon_id;

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }
}
