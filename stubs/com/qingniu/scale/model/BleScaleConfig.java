/*
 * Stand-in for the maker's scale settings: the unit code the scale shows (kg 1, lb 2, jin 4, st 8).
 */
package com.qingniu.scale.model;

public class BleScaleConfig {
    private int scaleUnit = 1;

    public int getScaleUnit() { return scaleUnit; }
    public void setScaleUnit(int scaleUnit) { this.scaleUnit = scaleUnit; }
}
