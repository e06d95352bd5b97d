package com.outbrain.OBSDK.Viewability;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.outbrain.OBSDK.Entities.OBRecommendation;

/**
 * Stand-in for the Outbrain SDK's frame that measures a listing's viewability (not served here):
 * it keeps the listing it was configured for.
 */
public class OBFrameLayout extends FrameLayout {
    private OBRecommendation mListing;

    public OBFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListing(OBRecommendation listing) {
        mListing = listing;
    }
}
