package com.qn.device.out;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qn.device.listener.QNBleProtocolDelegate;

import java.util.Date;

/**
 * Phone-driven mode: the app hands over each frame the scale sent, and writes the reply the
 * delegate is given. A frame is [0..1] weight in 0.01 kg, [2] steady (1/0), [3..4] 50 kHz and
 * [5..6] 500 kHz resistance, each little-endian. The result is announced with the broadcasts a
 * connection service sends, so the data listener gets it; the reply is [0xA0, steady].
 */
public class QNBleProtocolHandler {
    private final BleScale bleScale;
    private final QNBleProtocolDelegate delegate;
    private final Context context;

    QNBleProtocolHandler(BleScale bleScale, BleUser bleUser, QNBleDevice device, QNBleProtocolDelegate delegate, Context context) {
        this.bleScale = bleScale;
        this.delegate = delegate;
        this.context = context;
    }

    public void onGetBleData(byte[] frame) {
        if (frame == null || frame.length < 7) {
            return;
        }
        double weight = word(frame, 0) / 100.0;
        Intent intent = new Intent().putExtra("extra_mac", bleScale.getMac());
        if (frame[2] == 1) {
            BleScaleData data = new BleScaleData();
            data.setWeight(weight);
            data.setMeasureTime(new Date());
            data.setResistance50(word(frame, 3));
            data.setResistance500(word(frame, 5));
            intent.setAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA").putExtra("extra_data", data);
        } else {
            intent.setAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT").putExtra("extra_weight", weight);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        delegate.writeData(new byte[]{(byte) 0xA0, frame[2]});
    }

    private static int word(byte[] frame, int offset) {
        return (frame[offset] & 0xFF) | (frame[offset + 1] & 0xFF) << 8;
    }
}
