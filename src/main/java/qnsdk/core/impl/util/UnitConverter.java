package qnsdk.core.impl.util;

import java.util.Locale;

public class UnitConverter {
    private static final double LB_PER_KG = 2.2046226;

    /**
     * @param scaleUnit a scale unit code: kg 1, lb 2, jin 4, st 8
     * @return the weight in that unit with one decimal
     */
    public static String convertWeight(double kg, int scaleUnit) {
        double weight;
        switch (scaleUnit) {
            case 2:
                weight = kg * LB_PER_KG;
                break;
            case 4:
                weight = kg * 2;
                break;
            case 8:
                weight = kg * LB_PER_KG / 14;
                break;
            default:
                weight = kg;
                break;
        }
        return String.format(Locale.US, "%.1f", weight);
    }
}
