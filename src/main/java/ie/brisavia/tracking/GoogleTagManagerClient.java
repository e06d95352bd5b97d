package ie.brisavia.tracking;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends tracked states to Google Tag Manager, whose event stream on Android is Firebase Analytics:
 * each state is a "track_state" event carrying the state, the builder's parameters and the state
 * before it.
 */
public class GoogleTagManagerClient {

    private static final GoogleTagManagerClient INSTANCE = new GoogleTagManagerClient();

    private FirebaseAnalytics mAnalytics;
    private String mPreviousPage;

    public static GoogleTagManagerClient getInstance() {
        return INSTANCE;
    }

    /**
     * Connects the client to the app; states tracked before are not sent.
     */
    public void connect(Context context) {
        mAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    public String getPreviousPage() {
        return mPreviousPage;
    }

    public void trackState(String state, GoogleTagManagerTrackingParamBuilder builder) {
        builder.previousPage(mPreviousPage);
        Bundle params = builder.getBundle();
        params.putString("state", state);
        if (mAnalytics != null) {
            mAnalytics.logEvent("track_state", params);
        }
        mPreviousPage = state;
    }
}
