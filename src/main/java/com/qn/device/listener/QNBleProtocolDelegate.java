package com.qn.device.listener;

/**
 * Phone-driven mode: the app does the Bluetooth I/O and writes to the scale what the SDK asks.
 */
public interface QNBleProtocolDelegate {
    void writeData(byte[] data);
}
