/*
 * Builds one category of images for a given collection and language, filling its image list either
 * from saved favorites or from a text file with one image URL per line. The constructor does all
 * the loading at once, so the list and its size are ready as soon as the object exists. The
 * getters and setters afterwards only read or replace stored values; none of them reloads
 * anything.
 */
package com.veltefen.entity;

import android.app.Activity;

import com.veltefen.utility.FileReader;
import com.veltefen.utility.Helper;

import java.io.File;
import java.util.ArrayList;

public class ImageCategory {
    public String mImgCollectionId;
    public String mShortLangName;
    public String mName;
    public int mCurSelectedIndex;
    public String mIdentifier;
    public int mCategoryPos;
    /**
     * Set at construction to the number of loaded entries; setSize can later change it without
     * touching mArrImage.
     */
    public int mSize;
    public ArrayList<ImageInfo> mArrImage;

    public ImageCategory(int type, String imgCollectionId, String shortLangName, String name, int curSelectedIndex, String identifier, int categoryPos, Activity activity) {
        this.mImgCollectionId = imgCollectionId;
        this.mShortLangName = shortLangName;
        this.mName = name;
        this.mCurSelectedIndex = curSelectedIndex;
        this.mIdentifier = identifier;
        this.mCategoryPos = categoryPos;
        // Type 0 loads the saved favorites, any other type reads the category list file
        if (type == 0) {
            // The storage key joins the collection id, the lowercased language code and a fixed
            // suffix, e.g. id "c1" with "EN" gives "c1_en_favorite_key".
            this.mArrImage = Helper.getAllFavoriteMessages(this.mImgCollectionId + "_" + this.mShortLangName.toLowerCase() + "_favorite_key", activity);
            this.mSize = this.mArrImage.size();
        } else {
            // The path is collection id, uppercased language code, then identifier plus ".txt",
            // e.g. "c1", "en", "love" gives "c1/EN/love.txt" on a system using "/" as separator.
            ArrayList<String> lines = FileReader.getAllStrings(this.mImgCollectionId + File.separator + shortLangName.toUpperCase() + File.separator + identifier + ".txt", activity);
            this.mSize = lines.size();
            this.mArrImage = new ArrayList<>();
            for (int i = 0; i < lines.size(); i++) {
                ImageInfo image = new ImageInfo();
                image.setImageUrl(lines.get(i));
                // Each line becomes both the image URL and, through Helper, the source of the
                // image's name; the thumbnail URL is left unset.
                image.setImageName(Helper.getImageNameFromUrl(lines.get(i)));
                this.mArrImage.add(image);
            }
        }
    }

    public int getSize() {
        return this.mSize;
    }

    public void setSize(int size) {
        this.mSize = size;
    }

    public int getCurSelectedIndex() {
        return this.mCurSelectedIndex;
    }

    public void setCurSelectedIndex(int curSelectedIndex) {
        this.mCurSelectedIndex = curSelectedIndex;
    }

    public String getIdentifier() {
        return this.mIdentifier;
    }

    public void setIdentifier(String identifier) {
        this.mIdentifier = identifier;
    }

    public int getCategoryPos() {
        return this.mCategoryPos;
    }

    public void setCategoryPos(int categoryPos) {
        this.mCategoryPos = categoryPos;
    }

    public ArrayList<ImageInfo> getArrImage() {
        return this.mArrImage;
    }

    public void setArrImage(ArrayList<ImageInfo> arrImage) {
        this.mArrImage = arrImage;
    }
}
