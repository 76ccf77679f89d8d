package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNScaleData;
import com.qn.device.out.QNScaleStoreData;
import com.qn.device.out.QNUser;

import java.util.List;

public interface QNScaleDataListener {
    void onGetUnsteadyWeight(QNBleDevice device, double weight);

    void onGetScaleData(QNBleDevice device, QNScaleData data);

    void onGetStoredScale(QNBleDevice device, List<QNScaleStoreData> storedDataList);

    void onGetElectric(QNBleDevice device, int electric);

    /**
     * @param status a BluetoothProfile.STATE_* value
     */
    void onScaleStateChange(QNBleDevice device, int status);

    void onGetSN(QNBleDevice device, String sn);

    /**
     * The scale registered the user; user.getIndex() is the slot it gave.
     */
    void onRegisterUserComplete(QNBleDevice device, QNUser user);

    /**
     * Every other scale event.
     *
     * @param event   the broadcast action that told of it
     * @param success whether the scale reported success
     */
    void onScaleEvent(QNBleDevice device, String event, boolean success);
}
