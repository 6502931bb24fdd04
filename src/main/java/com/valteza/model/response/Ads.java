package com.valteza.model.response;

/**
 * One advertisement; image is a file name under the uploads folder.
 */
public class Ads {
    private String image;

    public String getImage() {
        return image;
    }
}
