/*
 * Holds a firmware image and its version number; the setter keeps the array it is given, so later
 * edits to that array show through.
 */
package com.qn.device.out;

/**
 * A firmware update for a WSP scale.
 */
public class QNBleOTAConfig {
    private byte[] OTAData;
    private int OTAVer;

    public byte[] getOTAData() { return OTAData; }
    public void setOTAData(byte[] OTAData) { this.OTAData = OTAData; }
    public int getOTAVer() { return OTAVer; }
    public void setOTAVer(int OTAVer) { this.OTAVer = OTAVer; }
}
