/*
 * Stand-in for the maker's VA-protocol measuring settings.
 */
package com.qingniu.scale.model;

public class VaCustomConfig {
    private boolean closeMeasureFat;
    private boolean effectDurable;

    public boolean isCloseMeasureFat() { return closeMeasureFat; }
    public void setCloseMeasureFat(boolean closeMeasureFat) { this.closeMeasureFat = closeMeasureFat; }
    public void setEffectDurable(boolean effectDurable) { this.effectDurable = effectDurable; }
}
