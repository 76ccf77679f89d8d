package qnsdk.core.impl.util;

import java.util.Locale;

/**
 * The longitude and latitude that a bow scale is given.
 */
public class WspLocationCodec {
    /**
     * @return whether the text is a signed decimal within ±180
     */
    public static boolean isValidLocation(String location) {
        return location.matches("[+-]?\\d+(\\.\\d+)?") && Math.abs(Double.parseDouble(location)) <= 180;
    }

    public static String formatLocation(String location) {
        return String.format(Locale.US, "%.6f", Double.parseDouble(location));
    }
}
