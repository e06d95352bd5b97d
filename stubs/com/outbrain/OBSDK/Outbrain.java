package com.outbrain.OBSDK;

import android.os.Handler;
import android.os.Looper;

import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.Viewability.OBFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Outbrain SDK, a recommendation (ad) service that cannot be had here. It has no
 * recommendations unless a test's own call adds some; a fetch is answered on the main thread.
 */
public final class Outbrain {

    public interface RecommendationsListener {
        void onRecommendations(List<OBRecommendation> recommendations);
    }

    private static final List<OBRecommendation> sRecommendations = new ArrayList<>();

    /** A test's own call: a recommendation that the fetches that follow return. */
    public static void addRecommendation(OBRecommendation recommendation) {
        sRecommendations.add(recommendation);
    }

    public static void fetchRecommendations(OBRequest request, RecommendationsListener listener) {
        List<OBRecommendation> batch = new ArrayList<>(sRecommendations);
        new Handler(Looper.getMainLooper()).post(() -> listener.onRecommendations(batch));
    }

    /** Reports the listing's viewability to the service: here, the frame keeps it. */
    public static void configureViewabilityPerListingFor(OBFrameLayout frame, OBRecommendation recommendation) {
        frame.setListing(recommendation);
    }

    /** The page that tells readers about Outbrain. */
    public static String getAboutUrl() {
        return "https://www.outbrain.com/what-is/";
    }
}
