/*
 * Applies the same MAC filter as ScaleDataReceiver, but handles the scale's event broadcasts. Both
 * serial-number actions go to onGetSN. Both user-registration actions update the user's index and
 * then report the user. Connection state is dropped here, and any other action goes to
 * onScaleEvent.
 */
package com.qn.device.out;

import android.content.Context;
import android.content.Intent;

import com.qn.device.listener.QNScaleDataListener;

/**
 * Hands the scale's event broadcasts for the current device to the app's QNScaleDataListener.
 */
class ScaleEventReceiver extends ScaleDataReceiver {
    ScaleEventReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        super(device, user, listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!isForDevice(intent)) {
            return;
        }
        switch (intent.getAction()) {
            case "com.qingniu.scale.constant.BROADCAST_GET_SN":
            case "com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_SN":
                listener.onGetSN(device, intent.getStringExtra("extra_sn"));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_USER_REGISTER_DATA":
            case "com.qingniu.scale.constant.BROADCAST_VA_USER_REGISTER_DATA":
                // Keeps the user's current index when the extra is missing. The shared QNUser is
                // changed in place before the listener sees it.
                user.setIndex(intent.getIntExtra("extra_value", user.getIndex()));
                listener.onRegisterUserComplete(device, user);
                break;
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                // The data receiver hands the state on; one call is enough.
                break;
            default:
                listener.onScaleEvent(device, intent.getAction(), intent.getBooleanExtra("extra_result", false));
                break;
        }
    }
}
