package ie.brisavia.util;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import java.util.Arrays;

public class GrapeshotUtils {

    /**
     * Adds the Grapeshot keywords as "gs_cat" targeting, unless Grapeshot is disabled or there
     * are no keywords.
     */
    public static void addGrapeshotToAdRequest(AdManagerAdRequest.Builder builder, String[] keywords,
                                               boolean disabled) {
        if (!disabled && keywords != null && keywords.length > 0) {
            builder.addCustomTargeting("gs_cat", Arrays.asList(keywords));
        }
    }
}
