/*
 * Holds one image's URL, display name and optional thumbnail URL as plain mutable fields.
 */
package com.veltefen.entity;

import android.os.Parcel;

public class ImageInfo {

    private String mImageUrl;
    private String mImageName;
    private String mImageThumbUrl;

    public ImageInfo() {
    }

    public ImageInfo(String imageUrl, String imageName) {
        this.mImageUrl = imageUrl;
        this.mImageName = imageName;
    }

    /**
     * Reads exactly two strings in order, URL then name, so the writing side must use the same
     * order; the thumbnail URL is not read and stays null.
     */
    protected ImageInfo(Parcel in) {
        this.mImageUrl = in.readString();
        this.mImageName = in.readString();
    }

    public String getImageUrl() {
        return this.mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public String getImageThumbUrl() {
        return this.mImageThumbUrl;
    }

    public void setImageThumbUrl(String imageThumbUrl) {
        this.mImageThumbUrl = imageThumbUrl;
    }

    public String getImageName() {
        return this.mImageName;
    }

    public void setImageName(String imageName) {
        this.mImageName = imageName;
    }
}
