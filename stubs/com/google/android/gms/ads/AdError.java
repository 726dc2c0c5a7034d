/* Stand-in for the ad SDK, which no registry here serves: only the members the app calls; no network, nothing drawn. */
package com.google.android.gms.ads;

public class AdError {
    private final String mMessage;

    public AdError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
