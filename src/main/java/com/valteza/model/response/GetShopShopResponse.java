/*
 * Response of GET coupon/shop/shop, whose data is a flat list of Coupon entries for the latitude
 * and longitude sent.
 */
package com.valteza.model.response;

import java.util.ArrayList;

public class GetShopShopResponse extends BaseResponse {
    private ArrayList<Coupon> data;

    public ArrayList<Coupon> getData() {
        return data;
    }

    public void setData(ArrayList<Coupon> data) {
        this.data = data;
    }
}
