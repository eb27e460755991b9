/*
 * Plain holder for one pager image. Set modelType together with its matching field, because only
 * one of imageDrawable or imageUrl is meaningful for a given type.
 */
package com.syralor.view;

/**
 * One pager image: a drawable id (TYPE_INT) or a URL (TYPE_STRING).
 */
public class ImageModel {
    public enum MODEL_TYPE {TYPE_INT, TYPE_STRING}

    private MODEL_TYPE modelType;
    private String imageUrl;
    /**
     * This field stays 0 until it is set, and 0 is never a valid Android resource id.
     */
    private int imageDrawable;

    public MODEL_TYPE getModelType() {
        return modelType;
    }

    public void setModelType(MODEL_TYPE modelType) {
        this.modelType = modelType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public void setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }
}
