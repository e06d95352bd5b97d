package com.outbrain.OBSDK.FetchRecommendations;

/**
 * Stand-in for the Outbrain SDK's request (not served here): the page and the widget.
 */
public final class OBRequest {
    private final String mUrl;
    private final String mWidgetId;

    public OBRequest(String url, String widgetId) {
        mUrl = url;
        mWidgetId = widgetId;
    }
}
