package com.qn.device.out;

/**
 * A kitchen scale's settings, handed to the scale when it connects.
 */
public class QNBleKitchenConfig {
    /** A QNUnit value. */
    private int unit;

    public int getUnit() { return unit; }
    public void setUnit(int unit) { this.unit = unit; }
}
