/*
 * Holds the constructor's values. shouldDisplayDisclosureIcon is true whenever a disclosure was
 * given, whatever isPaid says.
 */
package com.outbrain.OBSDK.Entities;

/**
 * Stand-in for the Outbrain SDK's recommendation (not served here).
 */
public final class OBRecommendation {
    private final String mContent;
    private final String mSourceName;
    private final String mUrl;
    private final OBThumbnailImage mThumbnail;
    private final boolean mPaid;
    private final OBDisclosure mDisclosure;

    public OBRecommendation(String content, String sourceName, String url, OBThumbnailImage thumbnail,
                            boolean paid, OBDisclosure disclosure) {
        mContent = content;
        mSourceName = sourceName;
        mUrl = url;
        mThumbnail = thumbnail;
        mPaid = paid;
        mDisclosure = disclosure;
    }

    public String getContent() {
        return mContent;
    }

    public String getSourceName() {
        return mSourceName;
    }

    public String getUrl() {
        return mUrl;
    }

    public OBThumbnailImage getThumbnail() {
        return mThumbnail;
    }

    public boolean isPaid() {
        return mPaid;
    }

    public boolean shouldDisplayDisclosureIcon() {
        return mDisclosure != null;
    }

    public OBDisclosure getDisclosure() {
        return mDisclosure;
    }
}
