package com.outbrain.OBSDK.Entities;

/**
 * Stand-in for the Outbrain SDK's disclosure (ad choice) of a paid recommendation (not served
 * here).
 */
public final class OBDisclosure {
    private final String mIconUrl;
    private final String mClickUrl;

    public OBDisclosure(String iconUrl, String clickUrl) {
        mIconUrl = iconUrl;
        mClickUrl = clickUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getClickUrl() {
        return mClickUrl;
    }
}
