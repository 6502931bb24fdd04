/*
 * Response of GET ads/list; WalletFragment picks one Ads entry from data and loads its image.
 */
package com.valteza.model.response;

import java.util.ArrayList;

public class AdsResponse extends BaseResponse {
    private ArrayList<Ads> data;

    public ArrayList<Ads> getData() {
        return data;
    }

    public void setData(ArrayList<Ads> data) {
        this.data = data;
    }
}
