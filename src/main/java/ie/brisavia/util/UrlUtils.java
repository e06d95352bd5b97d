package ie.brisavia.util;

public class UrlUtils {

    /** The scheme of the app's own links. */
    public static final String APP_SCHEME = "newsapp";

    /**
     * Whether the URL is a link in the app's own scheme; null is none.
     */
    public static boolean isDeepLink(String url) {
        return url != null && url.startsWith(APP_SCHEME + "://");
    }
}
