package cxense;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Cxense service that knows the reader's ad-targeting segments; it cannot be had
 * here. The reader has no segments unless a test's own call sets some. Answers come on a
 * background thread, as the service's network call would.
 */
public final class SegmentService {

    public interface Callback {
        void onSegments(List<String> segments);
    }

    private static final SegmentService INSTANCE = new SegmentService();

    private volatile List<String> mSegments = new ArrayList<>();

    public static SegmentService getInstance() {
        return INSTANCE;
    }

    /** A test's own call: the reader's segments. */
    public void setSegments(List<String> segments) {
        mSegments = new ArrayList<>(segments);
    }

    public void fetchUserSegments(Callback callback) {
        new Thread(() -> callback.onSegments(new ArrayList<>(mSegments))).start();
    }
}
