/*
 * Stand-in for the maker's scan service: scans with the adapter's BluetoothLeScanner and
 * announces the scan and each result through LocalBroadcastManager.
 */
package com.qingniu.qnble.scanner;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.qnble.utils.BleUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("MissingPermission")
public class BleScanService {
    private static final Map<String, ScanCallback> SCANS = new HashMap<>();

    public static void startScan(Context context, String id) {
        startScan(context, id, false);
    }

    public static synchronized void startScan(Context context, String id, boolean notCheckGps) {
        Context app = context.getApplicationContext();
        BluetoothLeScanner scanner = scanner(app);
        if (scanner == null) {
            send(app, new Intent("action_scan_fail").putExtra("extra_code", ScanCallback.SCAN_FAILED_INTERNAL_ERROR));
            return;
        }
        ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                send(app, new Intent("action_device_appear")
                        .putExtra("extra_device", result.getDevice())
                        .putExtra("extra_rssi", result.getRssi())
                        .putExtra("extra_scan_record", result.getScanRecord() == null ? null : result.getScanRecord().getBytes()));
            }

            @Override
            public void onScanFailed(int errorCode) {
                send(app, new Intent("action_scan_fail").putExtra("extra_code", errorCode));
            }
        };
        ScanCallback previous = SCANS.put(id, callback);
        if (previous != null) {
            scanner.stopScan(previous);
        }
        scanner.startScan(callback);
        send(app, new Intent("action_start_scan"));
    }

    public static synchronized void stopScan(Context context, String id) {
        ScanCallback callback = SCANS.remove(id);
        BluetoothLeScanner scanner = scanner(context);
        if (callback != null && scanner != null) {
            scanner.stopScan(callback);
        }
        send(context, new Intent("action_stop_scan"));
    }

    private static BluetoothLeScanner scanner(Context context) {
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(context);
        return adapter == null ? null : adapter.getBluetoothLeScanner();
    }

    private static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
