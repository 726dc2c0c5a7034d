/*
 * Callback contract reporting whether native ads loaded or failed.
 */
package com.veltefen.entity;

public interface IAppHandler {

    interface NativeAdsHandler {
        void onSuccess();
        void onFailureAds();
    }

}
