/*
 * Stand-in for the maker's WSP scale service: a ScaleConnection whose commands are taken only
 * while it is active.
 */
package com.qingniu.scale.wsp.ble;

import android.content.Context;

import com.qingniu.scale.measure.ScaleConnection;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

import java.util.List;

public class ScaleWspBleService {
    public static final ScaleConnection CONNECTION = new ScaleConnection();

    public static void start(Context context, BleScale scale, BleUser user) {
        CONNECTION.start(context, scale, user);
    }

    public static void stop(Context context) {
        CONNECTION.stop(context);
    }

    public static boolean reset(Context context) {
        return CONNECTION.isActive();
    }

    public static boolean deleteUser(Context context, List<Integer> indexes) {
        return CONNECTION.isActive();
    }
}
