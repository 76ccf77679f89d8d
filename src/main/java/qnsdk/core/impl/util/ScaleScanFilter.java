package qnsdk.core.impl.util;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

public class ScaleScanFilter {
    /**
     * @return whether the scan has a valid Bluetooth address and a model id
     */
    public static boolean isValidScale(ScanResult result) {
        return result.getDevice() != null
                && BluetoothAdapter.checkBluetoothAddress(result.getDevice().getAddress())
                && !TextUtils.isEmpty(ScaleBleUtils.getModelId(result));
    }
}
