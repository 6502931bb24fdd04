package com.valteza.model.response;

/**
 * Fields every reply carries; RemoteCallback routes on isSuccess().
 */
public class BaseResponse {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
