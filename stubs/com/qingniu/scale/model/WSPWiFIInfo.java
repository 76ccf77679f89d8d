/*
 * Stand-in for the maker's WiFi settings sent to a WSP scale.
 */
package com.qingniu.scale.model;

public class WSPWiFIInfo {
    private String wifiName;
    private String wifiPassword;
    private String serverUrl;
    private String fotaUrl;
    private String encryptionKey;

    public String getWifiName() { return wifiName; }
    public void setWifiName(String wifiName) { this.wifiName = wifiName; }
    public void setWifiPassword(String wifiPassword) { this.wifiPassword = wifiPassword; }
    public String getServerUrl() { return serverUrl; }
    public void setServerUrl(String serverUrl) { this.serverUrl = serverUrl; }
    public void setFotaUrl(String fotaUrl) { this.fotaUrl = fotaUrl; }
    public String getEncryptionKey() { return encryptionKey; }
    public void setEncryptionKey(String encryptionKey) { this.encryptionKey = encryptionKey; }
}
