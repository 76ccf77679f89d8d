/*
 * Stand-in for the maker's advertisement reader. The layout is this project's own, not a real
 * scale's: manufacturer data (AD type 0xFF) under company id 0xFFFF, then
 * [0] device type (100 BLE, 101 BLE kitchen, 120 broadcast, 121 new broadcast, 123 broadcast
 *     kitchen, 124 one-to-one, 140 WSP, 160 height),
 * [1] scale category, [2] default algorithm,
 * [3..4] capability flags, little-endian (the FLAG_* bits below),
 * [5..6] shown weight, little-endian (0.01 kg; grams for the kitchen types),
 * [7] steady (1/0), [8..] model id in ASCII.
 * The local name AD is the Bluetooth name.
 */
package com.qingniu.scale.utils;

import com.qingniu.qnble.scanner.ScanResult;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ScaleBleUtils {
    public static final int COMPANY_ID = 0xFFFF;
    public static final int FLAG_ONE_TO_ONE = 1;
    public static final int FLAG_NEW_BROADCAST = 1 << 1;
    public static final int FLAG_WIFI = 1 << 2;
    public static final int FLAG_EIGHT_ELECTRODES = 1 << 3;
    public static final int FLAG_VA = 1 << 4;
    public static final int FLAG_BOW = 1 << 5;
    public static final int FLAG_READ_SN = 1 << 6;
    public static final int FLAG_READ_DEVICE_INFO = 1 << 7;
    public static final int FLAG_VISITOR_RESISTANCE_ADJUST = 1 << 8;
    public static final int FLAG_LEFU = 1 << 9;

    /**
     * @return the data after the company id, or null when the advertisement has none of ours
     */
    public static byte[] getScaleData(ScanResult result) {
        if (result == null || result.getScanRecord() == null) {
            return null;
        }
        byte[] data = result.getScanRecord().getManufacturerSpecificData(COMPANY_ID);
        return data == null || data.length < 8 ? null : data;
    }

    public static boolean isQNScale(ScanResult result) {
        return getScaleData(result) != null;
    }

    /**
     * @return the device type, or 0 when the advertisement is not a scale's
     */
    public static int checkScaleType(ScanResult result) {
        byte[] data = getScaleData(result);
        return data == null ? 0 : data[0] & 0xFF;
    }

    public static int getFlags(byte[] data) {
        return (data[3] & 0xFF) | (data[4] & 0xFF) << 8;
    }

    public static int getShownWeight(byte[] data) {
        return (data[5] & 0xFF) | (data[6] & 0xFF) << 8;
    }

    public static String getModelId(ScanResult result) {
        byte[] data = getScaleData(result);
        return data == null ? null : new String(Arrays.copyOfRange(data, 8, data.length), StandardCharsets.US_ASCII);
    }
}
