package com.qn.device.out;

import android.text.TextUtils;
import android.webkit.URLUtil;

/**
 * The WiFi network a dual-mode scale joins, and the server it sends its data to.
 */
public class QNWiFiConfig {
    private String ssid;
    private String pwd;
    private String serveUrl;

    public String getSsid() { return ssid; }
    public void setSsid(String ssid) { this.ssid = ssid; }
    public String getPwd() { return pwd; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public String getServeUrl() { return serveUrl; }
    public void setServeUrl(String serveUrl) { this.serveUrl = serveUrl; }

    public boolean checkSSIDVail() {
        return !TextUtils.isEmpty(ssid);
    }

    /**
     * @return whether the password is empty (an open network) or of WPA's 8 to 63 characters
     */
    public boolean checkPWDVail() {
        return pwd != null && (pwd.isEmpty() || pwd.length() >= 8 && pwd.length() <= 63);
    }

    /**
     * @return whether the serve URL is an http or https URL
     */
    public boolean checkServerVail() {
        return URLUtil.isNetworkUrl(serveUrl);
    }
}
