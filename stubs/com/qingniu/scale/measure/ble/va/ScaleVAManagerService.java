/*
 * Stand-in for the maker's VA-protocol scale manager: a ScaleConnection whose commands are taken
 * only while it is active.
 */
package com.qingniu.scale.measure.ble.va;

import android.content.Context;

import com.qingniu.scale.measure.ScaleConnection;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

import java.util.List;

public class ScaleVAManagerService extends ScaleConnection {
    private static ScaleVAManagerService instance;
    private final Context context;

    private ScaleVAManagerService(Context context) {
        this.context = context;
    }

    public static synchronized ScaleVAManagerService getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleVAManagerService(context.getApplicationContext());
        }
        return instance;
    }

    public void startConnect(Context context, BleScale scale, BleUser user) {
        start(context, scale, user);
    }

    public void stopConnect() {
        stop(context);
    }

    public boolean setFatMeasurementSwitch(boolean closeMeasureFat, boolean effectDurable) {
        return isActive();
    }

    public boolean switchUser(BleUser user) {
        return isActive();
    }

    public boolean deleteUser(List<Integer> indexes) {
        return isActive();
    }

    public boolean identifyWeight(double weight) {
        return isActive();
    }
}
