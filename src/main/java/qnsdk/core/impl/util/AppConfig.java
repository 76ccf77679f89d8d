/*
 * Holds, in static fields, the values of the last accepted init file. setFileData overwrites all
 * four together, and supportPhysique can only be read through its getter.
 */
package qnsdk.core.impl.util;

import com.qn.device.bean.FileData;

/**
 * The values of the last init file the SDK accepted.
 */
public class AppConfig {
    public static String appId;
    public static long updateTimeStamp;
    public static int fmf;
    private static boolean supportPhysique;

    public static boolean isSupportPhysique() {
        return supportPhysique;
    }

    /**
     * fileData must not be null, and the four fields are replaced in one go from it.
     */
    public static void setFileData(FileData fileData) {
        appId = fileData.getAppId();
        updateTimeStamp = fileData.getUpdateTimeStamp();
        fmf = fileData.getFmf();
        supportPhysique = fileData.isSupportPhysique();
    }
}
