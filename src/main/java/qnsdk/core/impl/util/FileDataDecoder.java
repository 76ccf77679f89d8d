package qnsdk.core.impl.util;

import com.qn.device.bean.FileData;

import org.json.JSONException;
import org.json.JSONObject;

public class FileDataDecoder {
    /**
     * @param text the unpacked init file, a JSON object
     * @return its FileData, or null for null, bad JSON or no appId
     */
    public static FileData decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            FileData fileData = new FileData();
            fileData.setAppId(json.getString("appId"));
            fileData.setPackageNameArray(json.optString("packageNameArray"));
            fileData.setServerType(json.optInt("serverType"));
            fileData.setUpdateTimeStamp(json.optLong("updateTimeStamp"));
            fileData.setSupportPhysique(json.optBoolean("supportPhysique"));
            fileData.setFmf(json.optInt("fmf"));
            return fileData;
        } catch (JSONException e) {
            return null;
        }
    }
}
