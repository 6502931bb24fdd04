/*
 * Response of GET shop/edit/{id}, wrapping a single ShopDetail in data.
 */
package com.valteza.model.response;

public class ShopDetailResponse extends BaseResponse {
    private ShopDetail data;

    public ShopDetail getData() {
        return data;
    }

    public void setData(ShopDetail data) {
        this.data = data;
    }
}
