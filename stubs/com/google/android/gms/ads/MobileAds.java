/* Stand-in for the ad SDK, which no registry here serves: only the members the app calls; no network, nothing drawn. */
package com.google.android.gms.ads;

public class MobileAds {
    /** Test devices matter only to the real ad service; the stand-in serves every device alike. */
    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }
}
