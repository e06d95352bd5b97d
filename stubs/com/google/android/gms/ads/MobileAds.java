package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Mobile Ads, an ad service that cannot be had here. It fills no ad unless a
 * test's own call to {@link #setFill(boolean)} makes it fill, and it keeps the requests it got.
 */
public final class MobileAds {
    private static boolean sFill = false;
    private static final List<AdManagerAdRequest> sRequests = new ArrayList<>();

    /** A test's own call: whether the requests that follow are filled. */
    public static void setFill(boolean fill) {
        sFill = fill;
    }

    /** The requests the service got, oldest first. */
    public static List<AdManagerAdRequest> getRequests() {
        return sRequests;
    }

    /** Answers a request: true when it is filled. */
    public static boolean answer(AdManagerAdRequest request) {
        sRequests.add(request);
        return sFill;
    }

    /** The service's debug menu is not had here: the call is logged. */
    public static void openDebugMenu(Context context, String adUnitId) {
        Log.i("MobileAds", "Debug menu asked for ad unit " + adUnitId);
    }
}
