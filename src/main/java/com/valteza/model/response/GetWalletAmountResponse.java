/*
 * The balance arrives as a String inside data, and data is null when the reply omits it.
 */
package com.valteza.model.response;

/**
 * Reply of shop/wallet.
 */
public class GetWalletAmountResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String walletAmount;

        public String getWalletAmount() {
            return walletAmount;
        }
    }
}
