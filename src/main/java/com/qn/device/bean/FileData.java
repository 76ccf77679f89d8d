package com.qn.device.bean;

/**
 * The content of the init file that the SDK's maker issues to an app.
 */
public class FileData {
    private String appId;
    /** The app packages the file is issued for, comma-separated. */
    private String packageNameArray;
    /** 0: re-check the file online. */
    private int serverType;
    private long updateTimeStamp;
    private boolean supportPhysique;
    private int fmf;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getPackageNameArray() { return packageNameArray; }
    public void setPackageNameArray(String packageNameArray) { this.packageNameArray = packageNameArray; }
    public int getServerType() { return serverType; }
    public void setServerType(int serverType) { this.serverType = serverType; }
    public long getUpdateTimeStamp() { return updateTimeStamp; }
    public void setUpdateTimeStamp(long updateTimeStamp) { this.updateTimeStamp = updateTimeStamp; }
    public boolean isSupportPhysique() { return supportPhysique; }
    public void setSupportPhysique(boolean supportPhysique) { this.supportPhysique = supportPhysique; }
    public int getFmf() { return fmf; }
    public void setFmf(int fmf) { this.fmf = fmf; }
}
