/*
 * Stand-in for the maker's enhanced-advertising manager: advertises the unit and code under the
 * company id 0xFFFF with BluetoothLeAdvertiser, unless BleUtils says to ignore advertising.
 */
package com.qingniu.scale.measure.broadcast;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;

import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.scale.decoder.AdvertiseStatusCallback;
import com.qingniu.scale.utils.ScaleBleUtils;

import java.nio.charset.StandardCharsets;

@SuppressLint("MissingPermission")
public class QNAdvertiseManager {
    private static final QNAdvertiseManager INSTANCE = new QNAdvertiseManager();
    private AdvertiseStatusCallback statusCallback;
    private final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            statusCallback.onStartSuccess();
        }

        @Override
        public void onStartFailure(int errorCode) {
            statusCallback.onStartFailure();
        }
    };

    public static QNAdvertiseManager getInstance(AdvertiseStatusCallback callback) {
        INSTANCE.statusCallback = callback;
        return INSTANCE;
    }

    public void advertise(Context context, String mac, String code, int unit) {
        if (BleUtils.isIgnoreAdvertise()) {
            return;
        }
        BluetoothLeAdvertiser advertiser = advertiser(context);
        if (advertiser == null) {
            statusCallback.onStartFailure();
            return;
        }
        byte[] codeBytes = code.getBytes(StandardCharsets.US_ASCII);
        byte[] payload = new byte[codeBytes.length + 1];
        payload[0] = (byte) unit;
        System.arraycopy(codeBytes, 0, payload, 1, codeBytes.length);
        AdvertiseSettings settings = new AdvertiseSettings.Builder().setConnectable(false).build();
        AdvertiseData data = new AdvertiseData.Builder().addManufacturerData(ScaleBleUtils.COMPANY_ID, payload).build();
        advertiser.startAdvertising(settings, data, advertiseCallback);
    }

    public void stop(Context context) {
        BluetoothLeAdvertiser advertiser = advertiser(context);
        if (advertiser != null) {
            advertiser.stopAdvertising(advertiseCallback);
        }
    }

    private static BluetoothLeAdvertiser advertiser(Context context) {
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(context);
        return adapter == null ? null : adapter.getBluetoothLeAdvertiser();
    }
}
