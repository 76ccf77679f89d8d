/*
 * Stand-in for the maker's unit table: maps the SDK's unit (kg 0, lb 1, jin 2, st 3) to the unit
 * code a broadcast scale reads (kg 1, lb 2, jin 4, st 8).
 */
package com.qingniu.scale.decoder.utils;

public class UnitTransform {
    public static int bleToBroadcast(int unit) {
        return unit >= 0 && unit <= 3 ? 1 << unit : 1;
    }
}
