package com.veltefen.utility;

import android.app.Activity;

import com.veltefen.entity.ImageCategory;
import com.veltefen.entity.ImageCollection;
import com.veltefen.entity.ImageInfo;
import com.veltefen.entity.LanguageImageGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the image collections once and keeps them in a static list, then serves single images
 * from that list by four indexes. getImageData fills allImages on the first call, or when the list
 * is null or empty, with three collections; for each one, getImageCollection reads three parallel
 * text files through FileReader and turns each line into a gallery of categories for one language.
 * getImage walks collection, language, category and image positions in that same list, so it
 * depends on getImageData having run first. Later getImageData calls return the cached list
 * without rereading any file.
 */
public class PicCollectionHelper {	
	/**
	 * Shared by the whole process; because it is public and mutable, clearing it makes the next
	 * getImageData call rebuild every collection.
	 */
	public static List<ImageCollection> allImages = new ArrayList<ImageCollection>();	

	public static List<ImageCollection> getImageData(Activity activity){
		// A non-empty list is returned unchanged, even when it was built with a different
		// Activity.
		if(allImages == null || allImages.size() == 0){
			allImages =  new ArrayList<ImageCollection>();
			
			//Update Love GIFs images collection
			ImageCollection loveGifCollection = new ImageCollection();
			loveGifCollection.mImgCollectionId = MyConstants.LOVE_GIF_ID;
			loveGifCollection.mTitleName = "Love GIFs";
			// Languages listed for the collection; mLangCount mirrors this array's length and is
			// set apart from the galleries read from the files.
			loveGifCollection.mLangList = new String[]{MyConstants.SHORT_LANG_ENGLISH
													,MyConstants.SHORT_LANG_SPANISH
													,MyConstants.SHORT_LANG_PORTUGUESE
													,MyConstants.SHORT_LANG_ITALIAN
													,MyConstants.SHORT_LANG_GERMAN
												};
			loveGifCollection.mLangCount = loveGifCollection.mLangList.length;
			loveGifCollection.mAllLangImageList = getImageCollection(loveGifCollection.mImgCollectionId, activity);
			allImages.add(loveGifCollection);
			
			//Update Love Images collection
			ImageCollection loveImageCollection = new ImageCollection();
			loveImageCollection.mImgCollectionId = MyConstants.LOVE_IMAGE_ID;
			loveImageCollection.mTitleName = "Love Images";
			loveImageCollection.mLangList = new String[]{MyConstants.SHORT_LANG_ENGLISH
													,MyConstants.SHORT_LANG_SPANISH
													,MyConstants.SHORT_LANG_PORTUGUESE
													,MyConstants.SHORT_LANG_ITALIAN
													,MyConstants.SHORT_LANG_GERMAN
												};
			loveImageCollection.mLangCount = loveImageCollection.mLangList.length;
			loveImageCollection.mAllLangImageList = getImageCollection(loveImageCollection.mImgCollectionId,activity);
			allImages.add(loveImageCollection);
			
			//Update Love Quote Images collection
			ImageCollection loveQuoteImageCollection = new ImageCollection();
			loveQuoteImageCollection.mImgCollectionId = MyConstants.LOVE_QUOTE_IMAGE_ID;
			loveQuoteImageCollection.mTitleName = "Love Quote Images";
			// Quote images list only English, so mLangCount is 1 here.
			loveQuoteImageCollection.mLangList = new String[]{MyConstants.SHORT_LANG_ENGLISH
								};
			loveQuoteImageCollection.mLangCount = loveQuoteImageCollection.mLangList.length;
			loveQuoteImageCollection.mAllLangImageList = getImageCollection(loveQuoteImageCollection.mImgCollectionId,activity);
			allImages.add(loveQuoteImageCollection);
		}
		return allImages;
	}
	
	/**
	 * Reads folderId/folderId_linkfile.txt, _category.txt and _cover.txt as parallel lists: line i
	 * of each file describes the same language, and field j of each line describes the same
	 * category.
	 */
	private static List<LanguageImageGallery> getImageCollection(String folderId, Activity activity){
		List<LanguageImageGallery> allImagesList = new ArrayList<LanguageImageGallery>();
		
		//Get image resource from file
		String linkFileName = folderId + File.separator + folderId + "_linkfile.txt";
		String categoryFileName = folderId + File.separator + folderId + "_category.txt";
		String coverFileName = folderId + File.separator + folderId + "_cover.txt";
		
		ArrayList<String> arrLinkList = FileReader.getAllStrings(linkFileName, activity);
		ArrayList<String> arrCategoryList = FileReader.getAllStrings(categoryFileName, activity);
		ArrayList<String> arrCoverList = FileReader.getAllStrings(coverFileName, activity);
		
		// With no link lines, an empty list is returned; the category and cover lists are indexed
		// only once link lines exist, so they need at least as many lines.
		if(arrLinkList == null || arrLinkList.size() <= 0){
			return allImagesList;
		}
		
		//Processing to get image for each language
		for (int i=0; i<arrLinkList.size(); i++) {
			String linkEntry = arrLinkList.get(i);
			String categoryEntry = arrCategoryList.get(i);
			String coverEntry = arrCoverList.get(i);
			
			// A null link line is skipped, so that language gets no gallery.
			if(linkEntry == null)
				continue;
			
			//Split linkEntry by comma
			String[] linkEntryArr = linkEntry.split(",");
			String[] categoryEntryArr = categoryEntry.split(",");
			String[] coverEntryArr = coverEntry.split(",");
			
			String langCode = linkEntryArr[0];
			LanguageImageGallery langImageGallery = new LanguageImageGallery();
			langImageGallery.mImgCollectionId = folderId;
			langImageGallery.mShortLangName = langCode;
			
			// Field 0 of each line is the language code, so each array has one slot fewer than its
			// split; the loop runs over the link fields, so the category and cover lines need at
			// least as many fields.
			int categoryCount = categoryEntryArr.length-1;
			langImageGallery.mCategoryNameList = new String[categoryCount];
			langImageGallery.mCategoryFileList = new String[linkEntryArr.length-1];
			langImageGallery.mCategoryCoverList = new String[coverEntryArr.length-1];
			
			List<ImageCategory> arrImageCategoryList = new ArrayList<ImageCategory>();
			
			for(int j=1; j < linkEntryArr.length; j++ ){
				//Store index of selected category image files
				
				String genFolderId = linkEntryArr[j];
				langImageGallery.mCategoryNameList[j-1] = categoryEntryArr[j];
				langImageGallery.mCategoryFileList[j-1] = linkEntryArr[j];
				langImageGallery.mCategoryCoverList[j-1] = coverEntryArr[j];
				
				//Assign image for each category
				//Last category gets type 0, the others type 1
				if(j == linkEntryArr.length -1){
					ImageCategory imgCat = new ImageCategory(0, folderId, langCode, categoryEntryArr[j],  0, genFolderId
							, (j - 1), activity);
					arrImageCategoryList.add(imgCat);
				} else{
					ImageCategory imgCat = new ImageCategory(1, folderId, langCode, categoryEntryArr[j],  0, genFolderId
													, (j - 1), activity);
					arrImageCategoryList.add(imgCat);
				}
			}
			langImageGallery.mImageCategoryList = arrImageCategoryList;
			
			allImagesList.add(langImageGallery);
		}
		
		return allImagesList;
	}
	
	/**
	 * Returns the image at the given collection, language, category and image index.
	 */
	public static ImageInfo getImage(int imgCollIndex, int selectedLangIndex
									, int selectedCategoryIndex, int selectedImageIndex){
		
		// No bounds checks: any index out of range throws IndexOutOfBoundsException, and so does
		// calling this before getImageData has filled allImages.
		return allImages.get(imgCollIndex).mAllLangImageList.get(selectedLangIndex)
				.mImageCategoryList.get(selectedCategoryIndex).mArrImage.get(selectedImageIndex);
	}
}
