/*
 * fetchContent only counts its calls: it shows nothing and never calls the event listener.
 * getFetchCount, which the Taboola widget lacks, reports that count.
 */
package com.taboola.android;

import android.content.Context;
import android.widget.FrameLayout;

import com.taboola.android.listeners.TaboolaEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Taboola SDK's ad widget, which cannot be had here: a view that keeps its
 * settings and counts its fetches; it shows no content.
 */
public class TaboolaWidget extends FrameLayout {
    private String mPublisher;
    private String mMode;
    private String mPageType;
    private String mTargetType;
    private String mPageUrl;
    private String mPlacement;
    private Map<String, String> mOptionalPageCommands = new HashMap<>();
    private TaboolaEventListener mListener;
    private int mFetchCount = 0;

    public TaboolaWidget(Context context) {
        super(context);
    }

    public TaboolaWidget setPublisher(String publisher) {
        mPublisher = publisher;
        return this;
    }

    public TaboolaWidget setMode(String mode) {
        mMode = mode;
        return this;
    }

    public TaboolaWidget setPageType(String pageType) {
        mPageType = pageType;
        return this;
    }

    public TaboolaWidget setTargetType(String targetType) {
        mTargetType = targetType;
        return this;
    }

    public TaboolaWidget setPageUrl(String pageUrl) {
        mPageUrl = pageUrl;
        return this;
    }

    public String getPageUrl() {
        return mPageUrl;
    }

    public void setOptionalPageCommands(HashMap<String, String> commands) {
        mOptionalPageCommands = new HashMap<>(commands);
    }

    public void setTaboolaEventListener(TaboolaEventListener listener) {
        mListener = listener;
    }

    public void setPlacement(String placement) {
        mPlacement = placement;
    }

    public void fetchContent() {
        mFetchCount++;
    }

    public int getFetchCount() {
        return mFetchCount;
    }
}
