/*
 * Reports the system Bluetooth adapter's final on and off states to a listener that can be set or
 * replaced at any time. Transitional states are not reported.
 */
package qnsdk.core.impl.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.constant.QNBLEState;
import com.qn.device.listener.QNBleStateListener;

/**
 * Tells the app's QNBleStateListener when the phone's Bluetooth is switched on or off.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {
    private QNBleStateListener listener;

    public void setListener(QNBleStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Does nothing until setListener has been called, and ignores every other action.
        if (listener == null || !BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        // A missing state extra yields BluetoothAdapter.ERROR, which falls to the default branch
        // and is reported as Unknown.
        switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
            case BluetoothAdapter.STATE_ON:
                listener.onBleSystemState(QNBLEState.PoweredOn);
                break;
            case BluetoothAdapter.STATE_OFF:
                listener.onBleSystemState(QNBLEState.PoweredOff);
                break;
            // Turning-on and turning-off are dropped, so the listener hears only the settled
            // state.
            case BluetoothAdapter.STATE_TURNING_ON:
            case BluetoothAdapter.STATE_TURNING_OFF:
                break;
            default:
                listener.onBleSystemState(QNBLEState.Unknown);
                break;
        }
    }
}
