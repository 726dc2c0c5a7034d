/*
 * One language's gallery: parallel category name, file and cover arrays plus built categories.
 */
package com.veltefen.entity;

import java.util.List;

public class LanguageImageGallery {
    public String mImgCollectionId;
    public String mShortLangName;
    public String[] mCategoryNameList;
    public String[] mCategoryFileList;
    public String[] mCategoryCoverList;
    public List<ImageCategory> mImageCategoryList;
}
