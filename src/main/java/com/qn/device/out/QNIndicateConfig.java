/*
 * Holds two switches that both default to true; QNUser treats a missing config the same way.
 */
package com.qn.device.out;

/**
 * What a scale shows its user and measures.
 */
public class QNIndicateConfig {
    private boolean indicateDis = true;
    private boolean measureFat = true;

    public boolean isIndicateDis() { return indicateDis; }
    public void setIndicateDis(boolean indicateDis) { this.indicateDis = indicateDis; }
    public boolean isMeasureFat() { return measureFat; }
    public void setMeasureFat(boolean measureFat) { this.measureFat = measureFat; }
}
