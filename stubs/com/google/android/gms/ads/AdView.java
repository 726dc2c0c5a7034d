/* Stand-in for the ad SDK, which no registry here serves: only the members the app calls; no network, nothing drawn. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** An empty view of a banner's height: a load reports a loaded banner to its listener. */
public class AdView extends View {
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (50 * getResources().getDisplayMetrics().density));
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (mAdListener != null) {
            mAdListener.onAdLoaded();
        }
    }
}
