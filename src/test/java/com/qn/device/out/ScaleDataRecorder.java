/*
 * Tests compare the calls list with a whole expected List, so both the exact text of each entry
 * and the order of arrival matter. Every entry starts with the device MAC followed by a space,
 * which is how tests tell which scale an event came from.
 */
package com.qn.device.out;

import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNScaleDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes down each call from the SDK's data and connection listeners as a line of text.
 */
class ScaleDataRecorder implements QNScaleDataListener, QNBleConnectionChangeListener {
    /**
     * Package-visible so that tests read and clear it directly.
     */
    final List<String> calls = new ArrayList<>();

    private void add(QNBleDevice device, String call) {
        calls.add(device.getMac() + " " + call);
    }

    @Override
    public void onGetUnsteadyWeight(QNBleDevice device, double weight) {
        add(device, "weight " + weight);
    }

    @Override
    public void onGetScaleData(QNBleDevice device, QNScaleData data) {
        // The MAC is taken from data.getDevice() rather than the device argument, so the entry
        // also shows which device the data carries, e.g. "data 60.0 500 20.8".
        add(data.getDevice(), "data " + data.getWeight() + " " + data.getResistance50() + " " + data.getBmi());
    }

    @Override
    public void onGetStoredScale(QNBleDevice device, List<QNScaleStoreData> storedDataList) {
        // Only the first stored record is written, as its weight after generateScaleData; an empty
        // list would throw IndexOutOfBoundsException.
        add(device, "stored " + storedDataList.get(0).generateScaleData().getWeight());
    }

    @Override
    public void onGetElectric(QNBleDevice device, int electric) {
        add(device, "battery " + electric);
    }

    @Override
    public void onScaleStateChange(QNBleDevice device, int status) {
        // Receives the raw state value, so STATE_CONNECTED is written as "state 2".
        add(device, "state " + status);
    }

    @Override
    public void onGetSN(QNBleDevice device, String sn) {
        add(device, "sn " + sn);
    }

    @Override
    public void onRegisterUserComplete(QNBleDevice device, QNUser user) {
        add(device, "registered " + user.getIndex());
    }

    @Override
    public void onScaleEvent(QNBleDevice device, String event, boolean success) {
        // Keeps only the text after the last dot, so ".ACTION_MEASURE_HEIGHT_FAIL" with true
        // becomes "ACTION_MEASURE_HEIGHT_FAIL true". A name with no dot is kept whole, because
        // lastIndexOf gives -1 and the substring starts at 0.
        add(device, event.substring(event.lastIndexOf('.') + 1) + " " + success);
    }

    @Override
    public void onConnecting(QNBleDevice device) {
        add(device, "connecting");
    }

    @Override
    public void onConnected(QNBleDevice device) {
        add(device, "connected");
    }

    @Override
    public void onServiceSearchComplete(QNBleDevice device) {
        add(device, "services");
    }

    @Override
    public void onDisconnecting(QNBleDevice device) {
        add(device, "disconnecting");
    }

    @Override
    public void onDisconnected(QNBleDevice device) {
        add(device, "disconnected");
    }

    @Override
    public void onConnectError(QNBleDevice device, int errorCode) {
        add(device, "error " + errorCode);
    }

    @Override
    public void onStartInteracting(QNBleDevice device) {
        add(device, "interacting");
    }
}
