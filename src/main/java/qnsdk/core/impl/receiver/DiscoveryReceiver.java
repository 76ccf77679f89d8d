/*
 * Turns the scan service's broadcasts into listener calls, each posted through the handler so the
 * listener runs on that handler's thread. A found BluetoothDevice is wrapped with its RSSI and raw
 * scan record into a QNBleDevice. stopScan stops the scan registered under QNBleApi.SCAN_ID, using
 * the context given at construction.
 */
package qnsdk.core.impl.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qingniu.qnble.scanner.BleScanService;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.out.QNBleApi;
import com.qn.device.out.QNBleDevice;

/**
 * Hands the scan service's broadcasts to the app's QNBleDeviceDiscoveryListener, on the
 * handler's thread.
 */
public class DiscoveryReceiver extends BroadcastReceiver {
    private final QNBleDeviceDiscoveryListener listener;
    private final Handler handler;
    private final Context context;

    public DiscoveryReceiver(QNBleDeviceDiscoveryListener listener, Handler handler, Context context) {
        this.listener = listener;
        this.handler = handler;
        this.context = context;
    }

    public void stopScan() {
        // Uses the stored context, not the one passed to onReceive, and stops only the scan under
        // the shared QNBleApi.SCAN_ID.
        BleScanService.stopScan(context, QNBleApi.SCAN_ID);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "action_device_appear":
                BluetoothDevice device = intent.getParcelableExtra("extra_device");
                // A broadcast without a device is dropped, and a null from buildFromScan is
                // dropped as well.
                QNBleDevice qnDevice = device == null ? null : new QNBleDevice().buildFromScan(device,
                        intent.getIntExtra("extra_rssi", 0), intent.getByteArrayExtra("extra_scan_record"));
                if (qnDevice != null) {
                    handler.post(() -> listener.onDeviceDiscover(qnDevice));
                }
                break;
            case "action_start_scan":
                handler.post(listener::onStartScan);
                break;
            case "action_stop_scan":
                handler.post(listener::onStopScan);
                break;
            case "action_scan_fail":
                // The code is read from the intent now, on the receiver's thread, and the posted
                // lambda captures only the int.
                int code = intent.getIntExtra("extra_code", 0);
                handler.post(() -> listener.onScanFail(code));
                break;
            default:
                break;
        }
    }
}
