package com.qn.device.out;

import com.qingniu.qnble.scanner.ScanResult;

/**
 * A kitchen scale and the weight it shows, read from its advertisement.
 */
public class QNBleKitchenDevice extends QNBleBroadcastDevice {
    private boolean bluetooth;

    /**
     * @param isBluetooth true for a scale that is connected to, false for one that only broadcasts
     */
    public void buildData(ScanResult result, boolean isBluetooth) {
        buildData(null, result);
        bluetooth = isBluetooth;
    }

    public boolean isBluetooth() { return bluetooth; }

    /**
     * @return the shown weight in grams
     */
    @Override
    public double getWeight() {
        return shownWeight;
    }
}
