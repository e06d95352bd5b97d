package com.taboola.android.listeners;

import com.taboola.android.TaboolaWidget;

/**
 * Stand-in for the Taboola SDK's widget events (not served here).
 */
public interface TaboolaEventListener {
    boolean taboolaViewItemClickHandler(String url, boolean isOrganic);

    void taboolaViewResizeHandler(TaboolaWidget widget, int height);
}
