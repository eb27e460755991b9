package com.syralor.model;

/**
 * One gallery image: its file name under images/gallery/.
 */
public class GalleryImageResponse {
    private String image;

    public String getImage() {
        return image;
    }
}
