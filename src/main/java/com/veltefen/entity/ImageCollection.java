/*
 * Groups a collection's per-language galleries with its language list and title.
 */
package com.veltefen.entity;

import java.util.List;

public class ImageCollection {
    public List<LanguageImageGallery> mAllLangImageList;
    public String mImgCollectionId;
    public int mLangCount;
    public String[] mLangList;
    public String mTitleName;
}
