/*
 * Passes connection broadcasts to the listener, but only once both a device and a listener are set
 * and the broadcast's "extra_mac" equals the device's MAC. Connection-state values are mapped
 * through onStateChange to the connecting, connected, disconnecting or disconnected callbacks.
 * Service discovery, start of interaction and errors each have their own callback. The WiFi config
 * is only stored for callers to read back later.
 */
package qnsdk.core.impl.receiver;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNWiFiConfig;

/**
 * Hands the connection broadcasts for the current device to the app's
 * QNBleConnectionChangeListener, and keeps the WiFi settings of the next WSP connection.
 */
public class ConnectionReceiver extends BroadcastReceiver {
    private QNBleDevice device;
    private QNBleConnectionChangeListener listener;
    /**
     * Kept for callers through the getter and setter; this class never reads it.
     */
    private QNWiFiConfig wiFiConfig;

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setListener(QNBleConnectionChangeListener listener) {
        this.listener = listener;
    }

    public QNWiFiConfig getWiFiConfig() {
        return wiFiConfig;
    }

    public void setWiFiConfig(QNWiFiConfig wiFiConfig) {
        this.wiFiConfig = wiFiConfig;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // setDevice and setListener must both be called first, or every broadcast is ignored.
        if (listener == null || device == null || !device.getMac().equals(intent.getStringExtra("extra_mac"))) {
            return;
        }
        switch (intent.getAction()) {
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                // A missing state extra counts as STATE_DISCONNECTED and ends in onDisconnected.
                onStateChange(intent.getIntExtra("extra_state", BluetoothProfile.STATE_DISCONNECTED));
                break;
            case "com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED":
                listener.onServiceSearchComplete(device);
                break;
            case "com.qingniu.ble.BROADCAST_ON_START_INTERACTING":
            // Both the start-interacting and device-ready actions lead to the same
            // onStartInteracting call.
            case "com.qingniu.ble.DEVICE_READY":
                listener.onStartInteracting(device);
                break;
            case "com.qingniu.ble.BROADCAST_ERROR":
            case "com.qingniu.ble.BROADCAST_CONNECT_OUTTIME":
                // Errors and connection timeouts share onConnectError; a missing code is reported
                // as 0.
                listener.onConnectError(device, intent.getIntExtra("extra_code", 0));
                break;
            default:
                break;
        }
    }

    private void onStateChange(int state) {
        switch (state) {
            case BluetoothProfile.STATE_CONNECTING:
                listener.onConnecting(device);
                break;
            case BluetoothProfile.STATE_CONNECTED:
                listener.onConnected(device);
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                listener.onDisconnecting(device);
                break;
            // Any state other than the three above, including STATE_DISCONNECTED and unexpected
            // values, is reported as disconnected.
            default:
                listener.onDisconnected(device);
                break;
        }
    }
}
