/*
 * Builds colon-separated analytics state strings for registration, login and logout events, and
 * sends each one through a single private helper. That helper attaches a parameter builder tagged
 * with page type "registration" and passes both to the GoogleTagManagerClient singleton's
 * trackState. The settings and app-launch entry points ask that same client for its previous page
 * and append it as a final segment when it is non-empty. Every public method is static, logs its
 * own name first, and keeps no state between calls.
 */
package ie.brisavia.tracking;

import android.util.Log;

import androidx.annotation.NonNull;

import ie.brisavia.model.article.Article;

public class GigyaTracking {
    private static final String TAG = "GigyaTracking";
    /**
     * Shared page label for the three pay-wall-thanks states, so they differ only in their
     * trailing segments, e.g. "Bt:PayWall-ThankYou:Login:Start".
     */
    private static final String PAY_WALL_THANKS = "PayWall-ThankYou";

    public static void trackRegistrationStartFromArticle(Article article) {
        Log.i(TAG, "trackRegistrationStartFromArticle: ");
        // The article must be non-null, and its id is appended after the last colon, so article id
        // 42 gives "Bt:Article:Registration:Start:42".
        String state = "Bt:Article:Registration:Start:" + article.getId();
        trackRegistrationAction(state);
    }

    public static void trackRegistrationStartFromSettings() {
        Log.i(TAG, "trackRegistrationStartFromSettings: ");
        String previousPage = GoogleTagManagerClient.getInstance().getPreviousPage();
        String state;

        // A null or empty previous page falls back to the state without a trailing segment; a
        // previous page of "Home" gives "Bt:Settings:Registration:Start:Home".
        if(previousPage != null && previousPage.length() > 0) {
            state = "Bt:Settings:Registration:Start:" + previousPage;

        } else {
            state =  "Bt:Settings:Registration:Start";
        }
        trackRegistrationAction(state);
    }

    public static void trackRegistrationStartFromAppLaunch() {
        Log.i(TAG, "trackRegistrationStartFromAppLaunch: ");
        String previousPage = GoogleTagManagerClient.getInstance().getPreviousPage();
        String state;

        // Same fallback as the settings path, only with the AppLaunch segment, e.g.
        // "Bt:AppLaunch:Registration:Start:Home".
        if(previousPage != null && previousPage.length() > 0) {
            state =  "Bt:AppLaunch:Registration:Start:" + previousPage;
        } else {
            state =  "Bt:AppLaunch:Registration:Start";
        }

        trackRegistrationAction(state);
    }

    public static void trackRegistrationSubmitted() {
        Log.i(TAG, "trackRegistrationSubmitted: ");
        String state = "Bt:Registration:Submitted";
        trackRegistrationAction(state);
    }

    public static void trackRegistrationEmailVerified() {
        Log.i(TAG, "trackRegistrationEmailVerified: ");
        String state = "Bt:Registration:Verified";
        trackRegistrationAction(state);
    }

    public static void trackLogin(@NonNull String location) {
        Log.i(TAG, "trackLogin: ");
        // No separator is inserted, so the caller's text is joined as is: ":Menu" gives
        // "Bt:Login:Menu", while "Menu" gives "Bt:LoginMenu".
        String state = "Bt:Login" + location;
        trackRegistrationAction(state);
    }

    public static void trackLogout() {
        Log.i(TAG, "trackLogout: ");
        String state = "Bt:Logout";
        trackRegistrationAction(state);
    }

    public static void trackRegistrationStartFromPayWallThanks() {
        Log.i(TAG, "trackRegistrationStartFromPayWallThanks: ");
        String state = "Bt:" + PAY_WALL_THANKS + ":Registration:Start";
        trackRegistrationAction(state);
    }

    public static void trackLoginStartFromPayWallThanks() {
        Log.i(TAG, "trackLoginStartFromPayWallThanks: ");
        String state = "Bt:"+ PAY_WALL_THANKS +":Login:Start";
        trackRegistrationAction(state);
    }

    public static void trackRegistrationMaybeLaterFromPayWallThanks() {
        Log.i(TAG, "trackRegistrationMaybeLaterFromPayWallThanks: ");
        String state = "Bt:"+ PAY_WALL_THANKS +":Registration:MaybeLater";
        trackRegistrationAction(state);
    }

    public static void trackLoginStartFromArticle(Article article) {
        Log.i(TAG, "trackLoginStartFromArticle: ");
        // Same shape as the registration start from an article, so article id 42 gives
        // "Bt:Article:Login:Start:42"; a null article throws here.
        String state = "Bt:Article:Login:Start:" + article.getId();
        trackRegistrationAction(state);
    }

    public static void trackLoginStartFromSubscribe() {
        Log.i(TAG, "trackLoginStartFromSubscribe: ");
        String state = "Bt:Subscribe:Login:Start";
        trackRegistrationAction(state);
    }

    public static void trackLoginStartFromPuzzles() {
        Log.i(TAG, "trackLoginStartFromPuzzles: ");
        String state = "Bt:Puzzles:Login:Start";
        trackRegistrationAction(state);
    }

    /**
     * Every tracking method ends here. A new builder is made per call, so its constructor reads
     * the user id and stored subscription at the moment of the event. Only pageType is added
     * before the state is sent.
     */
    private static void trackRegistrationAction(String state) {
        GoogleTagManagerTrackingParamBuilder trackingParamBuilder = new GoogleTagManagerTrackingParamBuilder();

        trackingParamBuilder.pageType("registration");
        GoogleTagManagerClient.getInstance().trackState(state, trackingParamBuilder);
    }

}
