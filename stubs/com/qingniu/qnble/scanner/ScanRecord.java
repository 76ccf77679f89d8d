/*
 * Stand-in for the maker's advertisement parser: splits the raw bytes into AD structures
 * ([length][type][data]) and keeps the local name and the manufacturer data.
 */
package com.qingniu.qnble.scanner;

import android.util.SparseArray;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ScanRecord {
    private final SparseArray<byte[]> manufacturerData = new SparseArray<>();
    private String deviceName;

    /**
     * @return the parsed record, or null for null or malformed bytes
     */
    public static ScanRecord parseFromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        ScanRecord record = new ScanRecord();
        int i = 0;
        while (i < bytes.length && bytes[i] != 0) {
            int length = bytes[i] & 0xFF;
            if (i + length >= bytes.length) {
                return null;
            }
            int type = bytes[i + 1] & 0xFF;
            byte[] data = Arrays.copyOfRange(bytes, i + 2, i + 1 + length);
            if (type == 0x08 || type == 0x09) {
                record.deviceName = new String(data, StandardCharsets.UTF_8);
            } else if (type == 0xFF && data.length >= 2) {
                record.manufacturerData.put((data[0] & 0xFF) | (data[1] & 0xFF) << 8, Arrays.copyOfRange(data, 2, data.length));
            }
            i += length + 1;
        }
        return record;
    }

    public byte[] getManufacturerSpecificData(int companyId) {
        return manufacturerData.get(companyId);
    }

    public String getDeviceName() {
        return deviceName;
    }
}
