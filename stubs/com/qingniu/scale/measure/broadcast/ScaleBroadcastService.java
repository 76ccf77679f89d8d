/*
 * Stand-in for the maker's broadcast and one-to-one scale service: a ScaleConnection.
 */
package com.qingniu.scale.measure.broadcast;

import android.content.Context;

import com.qingniu.scale.measure.ScaleConnection;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

public class ScaleBroadcastService {
    public static final ScaleConnection CONNECTION = new ScaleConnection();

    public static void start(Context context, BleScale scale, BleUser user, boolean notCheckGps) {
        CONNECTION.start(context, scale, user);
    }

    public static void stop(Context context) {
        CONNECTION.stop(context);
    }
}
