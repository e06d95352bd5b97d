package ie.brisavia.feed;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cxense.SegmentService;

/**
 * Fetches the reader's Cxense segments for ad targeting and hands them to each waiting listener on
 * the main thread.
 */
public class CxenseSegmentsFetcher {

    public interface Listener {
        void onSegments(List<String> segments);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Set<Listener> mWaiting = new HashSet<>();

    public void getSegments(Listener listener) {
        mWaiting.add(listener);
        SegmentService.getInstance().fetchUserSegments(segments -> mMainHandler.post(() -> {
            if (mWaiting.remove(listener)) {
                listener.onSegments(segments);
            }
        }));
    }

    /**
     * A listener that is still waiting gets no segments.
     */
    public void removeCallback(Listener listener) {
        mWaiting.remove(listener);
    }
}
