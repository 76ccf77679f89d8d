/*
 * Forwards a WSP scale's firmware-update broadcasts to the app's listener, but only for the device
 * last given to setDevice. onReceive checks the intent's mac extra against that device, then maps
 * the start, upgrading, completed and progress actions to their callbacks and reports every other
 * action as a failure.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.listener.QNBleOTAListener;

/**
 * Hands a WSP scale's firmware-update broadcasts for the current device to the app's
 * QNBleOTAListener.
 */
class OtaReceiver extends BroadcastReceiver {
    private final QNBleOTAListener listener;
    private QNBleDevice device;

    OtaReceiver(QNBleOTAListener listener) {
        this.listener = listener;
    }

    void setDevice(QNBleDevice device) {
        this.device = device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Before setDevice is called, or when the broadcast names another scale's mac, the intent
        // is ignored.
        if (device == null || !device.getMac().equals(intent.getStringExtra("extra_mac"))) {
            return;
        }
        switch (intent.getAction()) {
            case "action_ota_start":
                listener.onOTAStart(device);
                break;
            case "action_ota_upgrading":
                listener.onOTAUpgrading(device);
                break;
            case "action_ota_completed":
                listener.onOTACompleted(device);
                break;
            case "action_ota_progress":
                // Progress missing from the intent is reported as 0.
                listener.onOTAProgress(device, intent.getIntExtra("extra_value", 0));
                break;
            default:
                // Any action other than the four above counts as a failure; a missing code arrives
                // as 0.
                listener.onOTAFailed(device, intent.getIntExtra("extra_code", 0));
                break;
        }
    }
}
