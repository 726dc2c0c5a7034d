/* Stand-in for the ad SDK, which no registry here serves: only the members the app calls; no network, nothing drawn. */
package com.google.android.gms.ads;

public class MobileAds {
    private static RequestConfiguration sRequestConfiguration;

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        sRequestConfiguration = requestConfiguration;
    }
}
