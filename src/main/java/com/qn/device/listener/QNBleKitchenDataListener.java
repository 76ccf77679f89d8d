/*
 * Callbacks through which KitchenDataReceiver passes the current kitchen scale's weight,
 * connection state and errors on to the app.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleKitchenDevice;

public interface QNBleKitchenDataListener {
    /**
     * @param weight grams
     */
    void onGetBleKitchenWeight(QNBleKitchenDevice device, double weight);

    /**
     * @param state a BluetoothProfile.STATE_* value
     */
    void onBleKitchenConnectState(QNBleKitchenDevice device, int state);

    void onBleKitchenError(QNBleKitchenDevice device, int errorCode);
}
