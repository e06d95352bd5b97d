package ie.brisavia.util;

public class AppUtils {

    /**
     * Test mode shows test ads; it is the "ads.testMode" setting, off unless set to true.
     */
    public static boolean isInTestMode() {
        return Boolean.getBoolean("ads.testMode");
    }
}
