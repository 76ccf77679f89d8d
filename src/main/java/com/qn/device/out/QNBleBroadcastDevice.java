package com.qn.device.out;

import android.content.Context;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

/**
 * A broadcast scale and the weight it shows, read from its advertisement.
 */
public class QNBleBroadcastDevice {
    private String mac;
    private String bluetoothName;
    private String modeId;
    private int rssi;
    /** The shown weight as advertised: 0.01 kg, or grams for a kitchen scale. */
    protected int shownWeight;
    private boolean steady;

    public void buildData(Context context, ScanResult result) {
        byte[] data = ScaleBleUtils.getScaleData(result);
        mac = result.getDevice().getAddress();
        bluetoothName = result.getScanRecord().getDeviceName();
        modeId = ScaleBleUtils.getModelId(result);
        rssi = result.getRssi();
        shownWeight = ScaleBleUtils.getShownWeight(data);
        steady = data[7] == 1;
    }

    public String getMac() { return mac; }
    public String getBluetoothName() { return bluetoothName; }
    public String getModeId() { return modeId; }
    public int getRssi() { return rssi; }
    public boolean isSteady() { return steady; }

    /**
     * @return the shown weight in kg
     */
    public double getWeight() {
        return shownWeight / 100.0;
    }
}
