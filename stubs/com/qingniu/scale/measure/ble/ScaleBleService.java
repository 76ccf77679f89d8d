/*
 * Stand-in for the maker's Bluetooth body-fat scale service: a ScaleConnection.
 */
package com.qingniu.scale.measure.ble;

import android.content.Context;

import com.qingniu.scale.measure.ScaleConnection;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

public class ScaleBleService {
    public static final ScaleConnection CONNECTION = new ScaleConnection();

    public static void start(Context context, BleScale scale, BleUser user) {
        CONNECTION.start(context, scale, user);
    }

    public static void stop(Context context) {
        CONNECTION.stop(context);
    }
}
