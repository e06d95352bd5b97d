package com.outbrain.OBSDK.Entities;

/**
 * Stand-in for the Outbrain SDK's thumbnail of a recommendation (not served here).
 */
public final class OBThumbnailImage {
    private final String mUrl;

    public OBThumbnailImage(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
