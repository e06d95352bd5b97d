/*
 * loadAd asks MobileAds.answer instead of a network and, on fill, draws a labelled block of the
 * first ad size. getDestroyCount, which the Google Mobile Ads view lacks, counts destroy calls.
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

/**
 * Stand-in for Google Mobile Ads' Ad Manager banner view (not served here). A load is answered on
 * the main thread by {@link MobileAds}: no fill, unless a test made it fill; a filled ad shows a
 * plain labelled block of the ad size.
 */
public class AdManagerAdView extends FrameLayout {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdSize[] mAdSizes;
    private AdListener mAdListener;
    private int mDestroyCount = 0;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        mAdSizes = adSizes;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public int getDestroyCount() {
        return mDestroyCount;
    }

    public void loadAd(AdManagerAdRequest request) {
        boolean filled = MobileAds.answer(request);
        mMainHandler.post(() -> {
            if (mDestroyCount > 0 || mAdListener == null) {
                return;
            }
            if (filled) {
                showAd();
                mAdListener.onAdLoaded();
            } else {
                mAdListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill"));
            }
        });
    }

    private void showAd() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        TextView ad = new TextView(getContext());
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(255, 224, 130));
        ad.setTextColor(Color.BLACK);
        ad.setClickable(true);
        AdSize size = mAdSizes[0];
        addView(ad, new LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density),
                Gravity.CENTER));
    }

    public void destroy() {
        mDestroyCount++;
        removeAllViews();
    }
}
