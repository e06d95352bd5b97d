package com.chartbeat.androidsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Chartbeat SDK's tracker, an analytics service that cannot be had here; the
 * app's own gate never calls it. Each call is logged under the tag "ChartbeatTracker".
 */
public final class Tracker {
    private static final String TAG = "ChartbeatTracker";

    public static void setUserLoggedIn() {
        Log.i(TAG, "setUserLoggedIn");
    }

    public static void setUserAnonymous() {
        Log.i(TAG, "setUserAnonymous");
    }

    public static void userInteracted() {
        Log.i(TAG, "userInteracted");
    }

    public static void trackView(Context context, String viewId, String viewTitle) {
        Log.i(TAG, "trackView " + viewId + " " + viewTitle);
    }

    public static void trackView(Context context, String viewId, String viewTitle, int scrollPositionTop,
                                 int scrollWindowHeight, int totalContentHeight, int fullyRenderedDocWidth) {
        Log.i(TAG, "trackView " + viewId + " " + viewTitle + " at " + scrollPositionTop);
    }

    public static void userLeftView(String viewId) {
        Log.i(TAG, "userLeftView " + viewId);
    }

    public static void setSections(String sections) {
        Log.i(TAG, "setSections " + sections);
    }

    public static void setAuthors(String authors) {
        Log.i(TAG, "setAuthors " + authors);
    }
}
