/*
 * Describes a scale, either from its scan advertisement or from a mac and model id alone.
 * buildFromScan parses the advertisement and rejects anything that is not a valid scale. It then
 * fills the type, category and default algorithm from the first three bytes of the scale data,
 * plus a bit set of capability flags that each boolean getter tests one bit of. buildFromInfo
 * fills only the mac and model id, so on a new object every flag getter returns false and the
 * numeric fields stay 0.
 */
package com.qn.device.out;

import android.bluetooth.BluetoothDevice;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

import qnsdk.core.impl.util.ScaleScanFilter;

/**
 * A scale found by a scan, or described by its mac and model id.
 */
public class QNBleDevice {
    private String mac;
    private String bluetoothName;
    private String modeId;
    private int deviceType;
    private int scaleCategory;
    private int defaultAlgorithm;
    private int flags;

    /**
     * @return this device, or null when the advertisement is not a valid scale's
     */
    public QNBleDevice buildFromScan(BluetoothDevice device, int rssi, byte[] scanRecordBytes) {
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(scanRecordBytes), rssi);
        // On rejection null comes back before any field is written, so a reused object keeps its
        // earlier values.
        if (!ScaleBleUtils.isQNScale(result) || !ScaleScanFilter.isValidScale(result)) {
            return null;
        }
        byte[] data = ScaleBleUtils.getScaleData(result);
        mac = device.getAddress();
        bluetoothName = result.getScanRecord().getDeviceName();
        modeId = ScaleBleUtils.getModelId(result);
        // The mask reads each byte as unsigned: a byte of 0xC8 gives 200, not -56.
        deviceType = data[0] & 0xFF;
        scaleCategory = data[1] & 0xFF;
        defaultAlgorithm = data[2] & 0xFF;
        flags = ScaleBleUtils.getFlags(data);
        return this;
    }

    public QNBleDevice buildFromInfo(String mac, String modeId) {
        this.mac = mac;
        this.modeId = modeId;
        return this;
    }

    public String getMac() { return mac; }
    public String getBluetoothName() { return bluetoothName; }
    public String getModeId() { return modeId; }
    public int getDeviceType() { return deviceType; }
    public int getScaleCategory() { return scaleCategory; }
    public int getDefaultAlgorithm() { return defaultAlgorithm; }
    public boolean getOneToOne() { return has(ScaleBleUtils.FLAG_ONE_TO_ONE); }
    public boolean isNewBroadcast() { return has(ScaleBleUtils.FLAG_NEW_BROADCAST); }
    public boolean isSupportWifi() { return has(ScaleBleUtils.FLAG_WIFI); }
    public boolean isSupportEightElectrodes() { return has(ScaleBleUtils.FLAG_EIGHT_ELECTRODES); }
    public boolean isVaScale() { return has(ScaleBleUtils.FLAG_VA); }
    public boolean isSupportBow() { return has(ScaleBleUtils.FLAG_BOW); }
    public boolean isSupportReadSN() { return has(ScaleBleUtils.FLAG_READ_SN); }
    public boolean isSupportReadDeviceInfo() { return has(ScaleBleUtils.FLAG_READ_DEVICE_INFO); }
    public boolean isSupportVisitorResistanceAdjust() { return has(ScaleBleUtils.FLAG_VISITOR_RESISTANCE_ADJUST); }
    public boolean isLefuScale() { return has(ScaleBleUtils.FLAG_LEFU); }

    private boolean has(int flag) {
        // True when any bit of the given flag is set in flags.
        return (flags & flag) != 0;
    }
}
