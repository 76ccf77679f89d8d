/*
 * Stand-in for a scale's Bluetooth link, shared by the connection-service stand-ins: it keeps the
 * scale and user it was started with as the active connection, and announces connecting and
 * disconnected for the scale's mac as the real link would.
 */
package com.qingniu.scale.measure;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

public class ScaleConnection {
    private BleScale scale;
    private BleUser user;

    public synchronized void start(Context context, BleScale scale, BleUser user) {
        this.scale = scale;
        this.user = user;
        announce(context, scale.getMac(), BluetoothProfile.STATE_CONNECTING);
    }

    public synchronized void stop(Context context) {
        if (scale != null) {
            String mac = scale.getMac();
            scale = null;
            user = null;
            announce(context, mac, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    public synchronized boolean isActive() {
        return scale != null;
    }

    public synchronized BleScale getScale() {
        return scale;
    }

    public synchronized BleUser getUser() {
        return user;
    }

    private static void announce(Context context, String mac, int state) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.qingniu.ble.BROADCAST_CONNECTION_STATE")
                .putExtra("extra_mac", mac).putExtra("extra_state", state));
    }
}
