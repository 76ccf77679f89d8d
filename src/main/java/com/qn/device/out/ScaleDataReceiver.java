/*
 * Forwards scale data broadcasts to the app's listener, but only those whose "extra_mac" matches
 * the current device. Each broadcast is routed to one listener method by its action. Raw
 * BleScaleData records become QNScaleStoreData stamped with whatever user and device the receiver
 * holds at that moment. setDevice and setUser can retarget the same receiver. ScaleEventReceiver
 * inherits the MAC filter and these fields and overrides the dispatch.
 */
package com.qn.device.out;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.scale.model.BleScaleData;
import com.qn.device.listener.QNScaleDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the scale's data broadcasts for the current device to the app's QNScaleDataListener.
 */
class ScaleDataReceiver extends BroadcastReceiver {
    /**
     * Protected so ScaleEventReceiver can read them, and not final so setDevice and setUser can
     * swap them after construction.
     */
    protected QNBleDevice device;
    protected QNUser user;
    protected final QNScaleDataListener listener;

    ScaleDataReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        this.device = device;
        this.user = user;
        this.listener = listener;
    }

    void setDevice(QNBleDevice device) {
        this.device = device;
    }

    void setUser(QNUser user) {
        this.user = user;
    }

    /**
     * @return whether the broadcast is for the current device
     */
    protected boolean isForDevice(Intent intent) {
        // A null device lets no broadcast through. The match is an exact, case-sensitive string
        // comparison with the broadcast's MAC.
        return device != null && device.getMac().equals(intent.getStringExtra("extra_mac"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!isForDevice(intent)) {
            return;
        }
        switch (intent.getAction()) {
            case "com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT":
                // A missing weight extra is reported as 0.
                listener.onGetUnsteadyWeight(device, intent.getDoubleExtra("extra_weight", 0));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA":
                // Live data goes through the same conversion as stored records and is then turned
                // into scale data with generateScaleData.
                listener.onGetScaleData(device, toStoreData((BleScaleData) intent.getSerializableExtra("extra_data")).generateScaleData());
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA":
                // The list keeps the broadcast's order, and an empty broadcast list reaches the
                // listener as an empty list.
                List<QNScaleStoreData> storeDataList = new ArrayList<>();
                for (Object item : (List<?>) intent.getSerializableExtra("extra_data_list")) {
                    storeDataList.add(toStoreData((BleScaleData) item));
                }
                listener.onGetStoredScale(device, storeDataList);
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA":
                listener.onGetElectric(device, intent.getIntExtra("extra_value", 0));
                break;
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                // A missing state extra is reported as disconnected.
                listener.onScaleStateChange(device, intent.getIntExtra("extra_state", BluetoothProfile.STATE_DISCONNECTED));
                break;
            default:
                // Every other action, including unknown ones, is passed on with its action string,
                // and "extra_result" defaults to false.
                listener.onScaleEvent(device, intent.getAction(), intent.getBooleanExtra("extra_result", false));
                break;
        }
    }

    private QNScaleStoreData toStoreData(BleScaleData data) {
        QNScaleStoreData storeData = new QNScaleStoreData();
        // User and device are read when the broadcast arrives, so after a setUser call later
        // records carry the new user.
        storeData.setUser(user);
        storeData.setDevice(device);
        storeData.setWeight(data.getWeight());
        storeData.setMeasureTime(data.getMeasureTime());
        storeData.setResistance50(data.getResistance50());
        storeData.setResistance500(data.getResistance500());
        storeData.setHeartRate(data.getHeartRate());
        return storeData;
    }
}
