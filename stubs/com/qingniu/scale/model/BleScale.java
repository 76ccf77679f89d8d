/*
 * Stand-in for the maker's scale description that the connection services are started with.
 */
package com.qingniu.scale.model;

public class BleScale {
    private String mac;
    private String modelId;
    private int algorithm;
    private int scaleCategory;
    private String longitude;
    private String latitude;
    private boolean delayScreenOff;
    private boolean qardioScale;
    private boolean readSN;
    private boolean resistanceDisrupt;
    private boolean supportBow;
    private boolean supportVisitorResistanceAdjust;
    private boolean supportWSPEight;
    private boolean supportWSPReadDeviceInfo;
    private boolean supportWSPReadSN;
    private WspOTAInfo wspOTAInfo;
    private WSPWiFIInfo wspWiFIInfo;

    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getModelId() { return modelId; }
    public void setModelId(String modelId) { this.modelId = modelId; }
    public int getAlgorithm() { return algorithm; }
    public void setAlgorithm(int algorithm) { this.algorithm = algorithm; }
    public int getScaleCategory() { return scaleCategory; }
    public void setScaleCategory(int scaleCategory) { this.scaleCategory = scaleCategory; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public void setDelayScreenOff(boolean delayScreenOff) { this.delayScreenOff = delayScreenOff; }
    public void setQardioScale(boolean qardioScale) { this.qardioScale = qardioScale; }
    public void setReadSN(boolean readSN) { this.readSN = readSN; }
    public void setResistanceDisrupt(boolean resistanceDisrupt) { this.resistanceDisrupt = resistanceDisrupt; }
    public void setSupportBow(boolean supportBow) { this.supportBow = supportBow; }
    public void setSupportVisitorResistanceAdjust(boolean adjust) { this.supportVisitorResistanceAdjust = adjust; }
    public boolean isSupportWSPEight() { return supportWSPEight; }
    public void setSupportWSPEight(boolean supportWSPEight) { this.supportWSPEight = supportWSPEight; }
    public void setSupportWSPReadDeviceInfo(boolean readDeviceInfo) { this.supportWSPReadDeviceInfo = readDeviceInfo; }
    public void setSupportWSPReadSN(boolean supportWSPReadSN) { this.supportWSPReadSN = supportWSPReadSN; }
    public void setWspOTAInfo(WspOTAInfo wspOTAInfo) { this.wspOTAInfo = wspOTAInfo; }
    public WSPWiFIInfo getWspWiFIInfo() { return wspWiFIInfo; }
    public void setWspWiFIInfo(WSPWiFIInfo wspWiFIInfo) { this.wspWiFIInfo = wspWiFIInfo; }
}
