/*
 * Stand-in for the maker's firmware update sent to a WSP scale.
 */
package com.qingniu.scale.model;

public class WspOTAInfo {
    private byte[] OTAData;
    private int OTAVer;

    public void setOTAData(byte[] OTAData) { this.OTAData = OTAData; }
    public void setOTAVer(int OTAVer) { this.OTAVer = OTAVer; }
}
