/*
 * Stand-in for the maker's kitchen scale manager: a ScaleConnection without a user.
 */
package com.qingniu.scale.measure.ble;

import android.content.Context;

import com.qingniu.scale.measure.ScaleConnection;
import com.qingniu.scale.model.BleScale;

public class ScaleFoodietManager extends ScaleConnection {
    private static ScaleFoodietManager instance;
    private final Context context;

    private ScaleFoodietManager(Context context) {
        this.context = context;
    }

    public static synchronized ScaleFoodietManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleFoodietManager(context.getApplicationContext());
        }
        return instance;
    }

    public void startConnect(BleScale scale) {
        start(context, scale, null);
    }

    public void stopConnect() {
        stop(context);
    }
}
