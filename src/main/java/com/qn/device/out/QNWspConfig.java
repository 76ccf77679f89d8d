/*
 * Groups the settings for connecting a WSP scale: the current user and whether that user visits,
 * switches or registers, and the slots to delete. It also holds WiFi and server addresses, a
 * firmware update, and display, heart-rate, location, serial-number and screen options. Each field
 * is read and written through a plain accessor, and only deleteUsers is guarded. That field is
 * never null, because it starts as an empty list and its setter swaps null for a new empty one.
 * Booleans default to false and objects to null.
 */
package com.qn.device.out;

import java.util.ArrayList;
import java.util.List;

/**
 * How connectWspDevice connects a WSP scale: its user and mode, WiFi and firmware settings.
 */
public class QNWspConfig {
    private QNUser curUser;
    private boolean isVisitor;
    private boolean isChange;
    private boolean isRegist;
    /**
     * Holds Integer slot numbers; getDeleteUsers returns this stored list itself, so callers can
     * add to it directly.
     */
    private List<Integer> deleteUsers = new ArrayList<>();
    private QNWiFiConfig wifiConfig;
    private String dataUrl;
    private String otaUrl;
    private String encryption;
    private QNBleOTAConfig otaConfig;
    private boolean isHideWeight;
    private boolean isCloseHeartRate;
    private String longitude;
    private String latitude;
    private boolean isReadSN;
    private boolean isDelayScreenOff;

    public QNUser getCurUser() { return curUser; }
    public void setCurUser(QNUser curUser) { this.curUser = curUser; }
    public boolean isVisitor() { return isVisitor; }
    public void setVisitor(boolean visitor) { isVisitor = visitor; }
    public boolean isChange() { return isChange; }
    public void setChange(boolean change) { isChange = change; }
    public boolean isRegist() { return isRegist; }
    public void setRegist(boolean regist) { isRegist = regist; }
    public List<Integer> getDeleteUsers() { return deleteUsers; }
    /**
     * Passing null resets the list to empty rather than storing null.
     */
    public void setDeleteUsers(List<Integer> deleteUsers) { this.deleteUsers = deleteUsers == null ? new ArrayList<>() : deleteUsers; }
    public QNWiFiConfig getWifiConfig() { return wifiConfig; }
    public void setWifiConfig(QNWiFiConfig wifiConfig) { this.wifiConfig = wifiConfig; }
    public String getDataUrl() { return dataUrl; }
    public void setDataUrl(String dataUrl) { this.dataUrl = dataUrl; }
    public String getOtaUrl() { return otaUrl; }
    public void setOtaUrl(String otaUrl) { this.otaUrl = otaUrl; }
    public String getEncryption() { return encryption; }
    public void setEncryption(String encryption) { this.encryption = encryption; }
    public QNBleOTAConfig getOtaConfig() { return otaConfig; }
    public void setOtaConfig(QNBleOTAConfig otaConfig) { this.otaConfig = otaConfig; }
    public boolean isHideWeight() { return isHideWeight; }
    public void setHideWeight(boolean hideWeight) { isHideWeight = hideWeight; }
    public boolean isCloseHeartRate() { return isCloseHeartRate; }
    public void setCloseHeartRate(boolean closeHeartRate) { isCloseHeartRate = closeHeartRate; }
    public String getLongitude() { return longitude; }
    /**
     * Location is kept as the text given; no format is checked here.
     */
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public boolean isReadSN() { return isReadSN; }
    public void setReadSN(boolean readSN) { isReadSN = readSN; }
    public boolean isDelayScreenOff() { return isDelayScreenOff; }
    public void setDelayScreenOff(boolean delayScreenOff) { isDelayScreenOff = delayScreenOff; }
}
