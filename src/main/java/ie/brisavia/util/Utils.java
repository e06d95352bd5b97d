package ie.brisavia.util;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import java.util.Map;

import ie.brisavia.model.generalconfig.Section;

public class Utils {

    /**
     * The Ad Manager request that every ad of the section starts from: the section's targeting.
     */
    public static AdManagerAdRequest.Builder createBasePubAdRequestForSection(Section section) {
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        for (Map.Entry<String, String> targeting : section.getTargeting().entrySet()) {
            builder.addCustomTargeting(targeting.getKey(), targeting.getValue());
        }
        return builder;
    }
}
