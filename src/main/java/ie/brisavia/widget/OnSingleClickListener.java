package ie.brisavia.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to {@link #onSingleClick(View)}, and drops the clicks that follow it within
 * a second.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL_MS = 1000;

    private long mLastClickTime = -MIN_CLICK_INTERVAL_MS;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < MIN_CLICK_INTERVAL_MS) {
            return;
        }
        mLastClickTime = now;
        onSingleClick(v);
    }
}
