/*
 * Forwards kitchen scale broadcasts to the app's listener, but only for the device last given to
 * setDevice. onReceive checks the intent's mac extra against that device. It then sends a weight
 * action to onGetBleKitchenWeight and a connection-state action to onBleKitchenConnectState, and
 * every other action to onBleKitchenError.
 */
package com.qn.device.out;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.listener.QNBleKitchenDataListener;

/**
 * Hands the kitchen scale's broadcasts for the current device to the app's
 * QNBleKitchenDataListener.
 */
class KitchenDataReceiver extends BroadcastReceiver {
    private final QNBleKitchenDataListener listener;
    private QNBleKitchenDevice device;

    KitchenDataReceiver(QNBleKitchenDataListener listener) {
        this.listener = listener;
    }

    void setDevice(QNBleKitchenDevice device) {
        this.device = device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Before setDevice is called, or when the broadcast names another scale's mac, the intent
        // is dropped.
        if (device == null || !device.getMac().equals(intent.getStringExtra("extra_mac"))) {
            return;
        }
        switch (intent.getAction()) {
            case "com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA":
                listener.onGetBleKitchenWeight(device, intent.getDoubleExtra("extra_weight", 0));
                break;
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                // A state missing from the intent is read as disconnected.
                listener.onBleKitchenConnectState(device, intent.getIntExtra("extra_state", BluetoothProfile.STATE_DISCONNECTED));
                break;
            default:
                // Any action not matched above counts as an error; a missing code arrives as 0.
                listener.onBleKitchenError(device, intent.getIntExtra("extra_code", 0));
                break;
        }
    }
}
