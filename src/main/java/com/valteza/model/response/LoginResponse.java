package com.valteza.model.response;

/**
 * Reply of login/shop. PreferenceHelper keeps it as JSON for the logged-in shop.
 */
public class LoginResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private long id;
        private String accessToken;
        private String name;

        public long getId() {
            return id;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getName() {
            return name;
        }
    }
}
