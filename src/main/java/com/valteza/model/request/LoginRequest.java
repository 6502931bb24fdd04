/*
 * Carries the shop's credentials plus the two device fields, all as Strings set by the caller. Any
 * field left unset is simply absent from the JSON that Gson writes.
 */
package com.valteza.model.request;

/**
 * Request body for login/shop; device_id carries the stored FCM token.
 */
public class LoginRequest {
    private String username;
    private String password;
    private String device_id;
    private String device_type;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }
}
