/*
 * Checks scanning and the device builders of QNBleApi on Robolectric's shadow Bluetooth stack.
 * Scan results are injected by calling every ScanCallback the shadow LE scanner holds, and the
 * anonymous listener turns the API's discovery callbacks into the found and events lists that the
 * assertions read. The builder test passes advert(...) byte arrays straight to buildDevice,
 * buildBroadcastDevice and buildKitchenDevice, and checks both the returned object and the status
 * code.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qingniu.scale.utils.ScaleBleUtils;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNBLEState;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryTest extends ApiTestBase {
    /**
     * Devices handed to onDeviceDiscover, in arrival order.
     */
    private final List<QNBleDevice> found = new ArrayList<>();
    /**
     * Scan lifecycle events as text, so one list shows the order of start, stop and failure.
     */
    private final List<String> events = new ArrayList<>();
    private final QNBleDeviceDiscoveryListener listener = new QNBleDeviceDiscoveryListener() {
        @Override
        public void onDeviceDiscover(QNBleDevice device) {
            found.add(device);
        }

        @Override
        public void onStartScan() {
            events.add("start");
        }

        @Override
        public void onStopScan() {
            events.add("stop");
        }

        @Override
        public void onScanFail(int code) {
            events.add("fail " + code);
        }
    };

    /**
     * Wraps the raw advertisement as a scan result for MAC with RSSI -55 and hands it to every
     * scan callback currently registered. It then idles so that posted discovery callbacks run
     * before the caller asserts.
     */
    private void deliver(byte[] advert) {
        ScanResult result = new ScanResult(bluetoothDevice(MAC), ScanRecord.parseFromBytes(advert), -55, 0);
        for (ScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        idle();
    }

    @Test
    public void discoveryReportsScannedScales() {
        api.setBleDeviceDiscoveryListener(listener);
        api.startBleDeviceDiscovery(callback);
        // Runs the looper so the posted start event is recorded before any result arrives.
        idle();
        assertEquals(code(CheckStatus.OK), lastCode());
        // This advertisement has only a flags field and no scale data; since found ends with one
        // device, it is not reported.
        deliver(new byte[]{2, 0x01, 0x06});
        deliver(advert(140, 131, ScaleBleUtils.FLAG_WIFI | ScaleBleUtils.FLAG_VA, 0, false, "WSP1"));
        api.stopBleDeviceDiscovery(callback);
        idle();
        assertEquals(List.of("start", "stop"), events);
        assertEquals(1, found.size());
        QNBleDevice device = found.get(0);
        assertEquals(MAC, device.getMac());
        assertEquals("QN-Scale", device.getBluetoothName());
        assertEquals("WSP1", device.getModeId());
        assertEquals(140, device.getDeviceType());
        assertEquals(131, device.getScaleCategory());
        // Algorithm 3 is the default expected for type 140, category 131 with these flags.
        assertEquals(3, device.getDefaultAlgorithm());
        assertTrue(device.isSupportWifi() && device.isVaScale());
        // FLAG_WIFI | FLAG_VA turns on exactly wifi and VA; one-to-one, bow and Lefu stay false.
        assertFalse(device.getOneToOne() || device.isSupportBow() || device.isLefuScale());
    }

    @Test
    public void discoveryIsRefusedWithoutListenerOrBluetooth() {
        api.startBleDeviceDiscovery(callback);
        assertEquals(code(CheckStatus.ERROR_MISS_DISCOVERY_LISTENER), lastCode());
        api.setBleDeviceDiscoveryListener(listener);
        // With a listener set, a disabled adapter gives ERROR_BLUETOOTH_CLOSED.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        api.startBleDeviceDiscovery(callback);
        assertEquals(code(CheckStatus.ERROR_BLUETOOTH_CLOSED), lastCode());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // With the target SDK at 30 and fine location denied, the start fails with
        // ERROR_LOCATION_PERMISSION.
        app.getApplicationInfo().targetSdkVersion = 30;
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        api.startBleDeviceDiscovery(callback);
        assertEquals(code(CheckStatus.ERROR_LOCATION_PERMISSION), lastCode());
        // The permission is still denied, so getting ERROR_BLUETOOTH_UNSUPPORTED shows that the
        // BLE feature is checked before the permission.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        api.startBleDeviceDiscovery(callback);
        assertEquals(code(CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED), lastCode());
        // The init flag is checked before both of the conditions still failing here.
        QNBleApi.sdkInitialized = false;
        api.startBleDeviceDiscovery(callback);
        assertEquals(code(CheckStatus.ERROR_NOT_INIT_SDK), lastCode());
        idle();
        // None of the refused starts reached onStartScan.
        assertTrue(events.isEmpty());
    }

    @Test
    public void enhancedBroadcastAdvertisesUnlessIgnored() {
        api.getConfig().setEnhanceBleBroadcast(true);
        api.setBleDeviceDiscoveryListener(listener);
        api.setIgnoreAdvertise(true);
        api.startBleDeviceDiscovery(callback);
        // With enhanced broadcast on, the advertiser's request count shows whether a start also
        // advertises: zero while advertising is ignored, one after that is turned off.
        assertEquals(0, shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser()).getAdvertisementRequestCount());
        api.setIgnoreAdvertise(false);
        api.startBleDeviceDiscovery(callback);
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser()).getAdvertisementRequestCount());
    }

    @Test
    public void buildMethodsReadTheAdvertisement() {
        byte[] noScale = {2, 0x01, 0x06};
        // A type-124 advertisement builds a device; the flags-only one gives null and
        // ERROR_ILLEGAL_ARGUMENT.
        assertEquals(124, api.buildDevice(bluetoothDevice(MAC), -50, advert(124, 124, 1, 0, false, "B1"), callback).getDeviceType());
        assertNull(api.buildDevice(bluetoothDevice(MAC), -50, noScale, callback));
        assertEquals(code(CheckStatus.ERROR_ILLEGAL_ARGUMENT), lastCode());
        QNBleDevice flutter = api.buildFlutterDevice(MAC, "F1");
        assertEquals(MAC, flutter.getMac());
        assertEquals("F1", flutter.getModeId());

        QNBleBroadcastDevice broadcast = api.buildBroadcastDevice(bluetoothDevice(MAC), -40, advert(121, 121, 2, 6543, true, "B2"), callback);
        assertEquals(code(CheckStatus.OK), lastCode());
        // A raw weight of 6543 reads back as 65.43, that is, divided by 100.
        assertEquals(65.43, broadcast.getWeight(), 1e-9);
        assertTrue(broadcast.isSteady());
        assertEquals(-40, broadcast.getRssi());
        assertEquals("B2", broadcast.getModeId());
        // A type-100 advertisement parses but is not a broadcast scale, so it gives
        // ERROR_DEVICE_TYPE; the flags-only one gives ERROR_ILLEGAL_ARGUMENT instead.
        assertNull(api.buildBroadcastDevice(bluetoothDevice(MAC), -40, advert(100, 100, 0, 0, false, "B3"), callback));
        assertEquals(code(CheckStatus.ERROR_DEVICE_TYPE), lastCode());
        assertNull(api.buildBroadcastDevice(bluetoothDevice(MAC), -40, noScale, callback));
        assertEquals(code(CheckStatus.ERROR_ILLEGAL_ARGUMENT), lastCode());

        QNBleKitchenDevice kitchen = api.buildKitchenDevice(bluetoothDevice(MAC), -40, advert(123, 123, 0, 250, false, "K1"), callback);
        // Unlike the broadcast device, the kitchen device returns the weight of 250 unscaled.
        assertEquals(250, kitchen.getWeight(), 1e-9);
        assertFalse(kitchen.isBluetooth() || kitchen.isSteady());
        assertTrue(api.buildKitchenDevice(bluetoothDevice(MAC), -40, advert(101, 101, 0, 250, true, "K2"), callback).isBluetooth());
        // Type 120 is refused as a kitchen device with ERROR_DEVICE_TYPE.
        assertNull(api.buildKitchenDevice(bluetoothDevice(MAC), -40, advert(120, 120, 0, 0, false, "B4"), callback));
        assertEquals(code(CheckStatus.ERROR_DEVICE_TYPE), lastCode());
        // An empty model id is refused with ERROR_ILLEGAL_ARGUMENT even though type 101 is
        // accepted above.
        assertNull(api.buildKitchenDevice(bluetoothDevice(MAC), -40, advert(101, 101, 0, 0, false, ""), callback));
        assertEquals(code(CheckStatus.ERROR_ILLEGAL_ARGUMENT), lastCode());
    }

    @Test
    public void bleStateFollowsTheAdapter() {
        List<QNBLEState> states = new ArrayList<>();
        // With its receiver unregistered, a listener is dropped until initSdk registers a new one.
        api.setBleStateListener(null);
        api.setBleStateListener(states::add);
        // The init file is missing, yet the listener set after this call still receives the
        // broadcast below.
        api.initSdk("test-app", "/no/such/file", callback);
        api.setBleStateListener(states::add);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle();
        // Only one PoweredOff arrives, so the listener set before initSdk received nothing.
        assertEquals(List.of(QNBLEState.PoweredOff), states);
        // The current state is read from the adapter rather than the last broadcast; the adapter
        // is still enabled, so the state is PoweredOn.
        assertEquals(QNBLEState.PoweredOn.ordinal(), api.getCurSystemBleState());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertEquals(QNBLEState.PoweredOff.ordinal(), api.getCurSystemBleState());
        // Each later condition overrides the earlier ones: a denied BLUETOOTH_CONNECT gives
        // Unauthiorized while the adapter is disabled, and a missing BLE feature gives Unsupported
        // over both.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        assertEquals(QNBLEState.Unauthiorized.ordinal(), api.getCurSystemBleState());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertEquals(QNBLEState.Unsupported.ordinal(), api.getCurSystemBleState());
    }
}
