/*
 * Carries the shop's bank and tax details, each as a plain String set one at a time before
 * sending. No value is checked or formatted here, so the caller must pass the IFSC, PAN and GST
 * numbers in the form the server expects.
 */
package com.valteza.model.request;

/**
 * Request body for shop/edit/{id}/bank.
 */
public class BankDetailRequest {
    /**
     * The field names, not the setter names, become the JSON keys, so renaming a field changes the
     * request body.
     */
    private String account_number;
    private String bank_name;
    private String gst_number;
    private String ifsc_code;
    private String pan_number;
    private String account_type;

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setGst_number(String gst_number) {
        this.gst_number = gst_number;
    }

    public void setIfsc_code(String ifsc_code) {
        this.ifsc_code = ifsc_code;
    }

    public void setPan_number(String pan_number) {
        this.pan_number = pan_number;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }
}
