/*
 * Collects the shop's editable profile: names, login, email, shop type and map position. Every
 * value is a String, latitude and longitude included, so the caller formats the numbers before
 * setting them.
 */
package com.valteza.model.request;

/**
 * Request body for shop/edit/{id}/detail.
 */
public class PersonalDatSaveRequest {
    private String address;
    private String name;
    private String contact_name;
    private String username;
    private String password;
    private String email;
    /**
     * The shop type is sent as an id string and is not checked against any list here.
     */
    private String shop_type_id;
    /**
     * Written as text, for example "12.9716" as String.valueOf gives it, so the caller chooses the
     * precision.
     */
    private String latitude;
    private String longitude;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setShop_type_id(String shop_type_id) {
        this.shop_type_id = shop_type_id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
