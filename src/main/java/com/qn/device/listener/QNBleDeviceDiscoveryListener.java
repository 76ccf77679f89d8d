/*
 * Callbacks for a scan's start, stop and failure, and for each scale found.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

public interface QNBleDeviceDiscoveryListener {
    void onDeviceDiscover(QNBleDevice device);

    void onStartScan();

    void onStopScan();

    void onScanFail(int code);
}
