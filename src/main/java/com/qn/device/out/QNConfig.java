/*
 * Plain holder of the app's SDK settings; a new instance has unit 0, which is QNUnit.UNIT_KG, and
 * every flag false.
 */
package com.qn.device.out;

/**
 * The app's SDK settings, from QNBleApi.getConfig().
 */
public class QNConfig {
    /** A QNUnit value. */
    private int unit;
    private boolean notCheckGPS;
    private boolean enhanceBleBroadcast;
    private int duration;

    public int getUnit() { return unit; }
    public void setUnit(int unit) { this.unit = unit; }
    public boolean isNotCheckGPS() { return notCheckGPS; }
    public void setNotCheckGPS(boolean notCheckGPS) { this.notCheckGPS = notCheckGPS; }
    public boolean isEnhanceBleBroadcast() { return enhanceBleBroadcast; }
    public void setEnhanceBleBroadcast(boolean enhanceBleBroadcast) { this.enhanceBleBroadcast = enhanceBleBroadcast; }
    public void setDuration(int duration) { this.duration = duration; }
}
