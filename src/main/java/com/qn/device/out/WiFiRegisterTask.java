/*
 * Posts the appId, mac and modeId as JSON to the server on a background thread. Back on the main
 * thread, a successful registration adds the mac to the shared list. Either way it sets the static
 * QNBleApi.lastStatus and reports that status's code and message to the callback. The api is held
 * weakly through ApiAsyncTask; if it has been collected, the result steps are skipped and the
 * callback is never called.
 */
package com.qn.device.out;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import org.json.JSONObject;

import java.util.List;

import qnsdk.core.impl.util.ApiAsyncTask;
import qnsdk.core.impl.util.HttpRequester;

/**
 * Registers a dual-mode scale with the SDK maker's server: execute(appId, mac, modeId).
 */
class WiFiRegisterTask extends ApiAsyncTask<QNBleApi, String, Boolean> {
    private final QNResultCallback callback;
    private final List<String> registeredMacs;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards.
     */
    private String mac;

    WiFiRegisterTask(QNBleApi api, QNResultCallback callback, List<String> registeredMacs) {
        super(api);
        this.callback = callback;
        this.registeredMacs = registeredMacs;
    }

    @Override
    protected void onPreExecute(QNBleApi api) {
    }

    @Override
    protected Boolean doInBackground(QNBleApi api, String... params) {
        // params must hold at least three values, in the order appId, mac, modeId.
        mac = params[1];
        try {
            JSONObject body = new JSONObject().put("appId", params[0]).put("mac", mac).put("modeId", params[2]);
            String response = HttpRequester.post("/device/register", body);
            // Success requires the response's "code" to read as "200"; optString also turns a
            // numeric 200 into that text. Any network or JSON exception ends in false.
            return "200".equals(new JSONObject(response).optString("code"));
        } catch (Exception e) {
            QNLogUtils.logAndWrite("WiFiRegisterTask", "registerWiFiBleDevice--注册请求异常：" + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(QNBleApi api, Boolean registered) {
        if (registered) {
            registeredMacs.add(mac);
        }
        // The outcome is kept in a static field shared with QNBleApi before the callback hears it.
        QNBleApi.lastStatus = registered ? CheckStatus.OK : CheckStatus.ERROR_REGISTER_DEVICE;
        callback.onResult(QNBleApi.lastStatus.getCode(), QNBleApi.lastStatus.getMsg());
    }
}
