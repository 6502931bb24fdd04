/*
 * Holds the two ids the redeem call sends. Gson writes each field under its own name and leaves
 * out any field that was never set.
 */
package com.valteza.model.request;

/**
 * Request body for coupon/shop/redeem, sent through WebAPIManager.acceptShopRequest.
 */
public class AcceptShopRequest {
    private String collected_shop_id;
    private String coupon_id;

    public void setCollected_shop_id(String collected_shop_id) {
        this.collected_shop_id = collected_shop_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }
}
