/*
 * The same shape serves the full profile and a coupon's shop. When it comes from a coupon, every
 * getter except getName and getAddress returns null.
 */
package com.valteza.model.response;

/**
 * The shop's profile from shop/edit/{id}; a coupon's shop carries just name and address.
 */
public class ShopDetail {
    /**
     * Gson matches JSON keys to these field names, so any key the reply omits leaves its field
     * null rather than empty.
     */
    private String name;
    private String email;
    private String pan_number;
    private String gst_number;
    private String address;
    private String username;
    private String bank_name;
    private String account_number;
    private String ifsc_code;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPan_number() {
        return pan_number;
    }

    public String getGst_number() {
        return gst_number;
    }

    public String getAddress() {
        return address;
    }

    public String getUsername() {
        return username;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getAccount_number() {
        return account_number;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }
}
