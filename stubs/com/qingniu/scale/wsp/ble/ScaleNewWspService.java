/*
 * Stand-in for the maker's newer WSP service, which acts on ScaleWspBleService's connection.
 */
package com.qingniu.scale.wsp.ble;

import android.content.Context;

import java.util.List;

public class ScaleNewWspService {
    public static boolean deleteUser(Context context, List<Integer> indexes) {
        return ScaleWspBleService.CONNECTION.isActive();
    }
}
