/*
 * Before each test, clears the cached QNBleApi singleton through reflection and makes AsyncTask
 * work run inline. It also fakes Bluetooth LE support, permissions and an enabled adapter, and
 * stops every scale connection left from a previous test. initSdk is then called with a missing
 * file, the main looper is drained, sdkInitialized is forced to true, and recorded codes are
 * cleared, so a test sees only its own callback results. The helpers send local broadcasts and
 * build advertisements, devices and users for the tests.
 */
package com.qn.device.out;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.scale.measure.ScaleConnection;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Starts each test on a new QNBleApi behind the licence check, with Bluetooth LE supported, on
 * and permitted, and no scale connected. The receivers are registered by an initSdk call that the
 * check refuses.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTestBase {
    /**
     * The address behind scale(), and the MAC that broadcasts must carry to pass the receivers'
     * MAC filters.
     */
    static final String MAC = "C1:00:00:00:00:01";
    protected Application app;
    protected QNBleApi api;
    protected final List<Integer> codes = new ArrayList<>();
    /**
     * Records every result code in arrival order; lastCode reads the newest one.
     */
    protected final QNResultCallback callback = (code, msg) -> codes.add(code);

    @Before
    public void startApi() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the cached instance so getInstance builds a fresh QNBleApi for each test.
        Field instance = Class.forName("com.qn.device.out.QNBleApi$InstanceHolder").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Runs each AsyncTask's background work on the calling thread, so tests need no worker
        // pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Stops every scale connection type, so no connection from an earlier test carries over.
        for (ScaleConnection connection : new ScaleConnection[]{ScaleBleService.CONNECTION, ScaleBroadcastService.CONNECTION,
                HeightScaleBleService.CONNECTION, ScaleWspBleService.CONNECTION, ScaleVAManagerService.getInstance(app),
                ScaleFoodietManager.getInstance(app)}) {
            connection.stop(app);
        }
        api = QNBleApi.getInstance(app);
        // The path does not exist, so initSdk fails its check. It is still called so that it
        // registers the receivers, and its failure code is cleared below.
        api.initSdk("test-app", "/no/such/file", callback);
        // Drains work posted by initSdk before the flag is forced, so that work cannot reset it
        // afterwards.
        idle();
        QNBleApi.sdkInitialized = true;
        codes.clear();
    }

    protected void idle() {
        // Runs every task queued on the main looper, which is where local broadcasts and posted
        // callbacks are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected int lastCode() {
        // Throws IndexOutOfBoundsException if no callback has arrived yet.
        return codes.get(codes.size() - 1);
    }

    protected static int code(CheckStatus status) {
        return status.getCode();
    }

    protected void send(Intent intent) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        // LocalBroadcastManager delivers through the main looper, so idling makes delivery happen
        // before send returns.
        idle();
    }

    protected static BluetoothDevice bluetoothDevice(String mac) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    /**
     * An advertisement in ScaleBleUtils' layout, with the local name "QN-Scale".
     */
    protected static byte[] advert(int type, int category, int flags, int weight, boolean steady, String modelId) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] name = "QN-Scale".getBytes(StandardCharsets.US_ASCII);
        // In an advertising structure the length byte counts the type byte plus the data, so the
        // 8-byte name gives 9. 0x09 is the complete-local-name type.
        out.write(name.length + 1);
        out.write(0x09);
        out.write(name, 0, name.length);
        byte[] model = modelId.getBytes(StandardCharsets.US_ASCII);
        // Counts the 11 fixed bytes, starting with the 0xFF manufacturer-data type byte, plus the
        // model id, so "M1" gives 13.
        out.write(11 + model.length);
        // flags and weight are each written as two bytes, low byte first, and only their lowest 16
        // bits are kept.
        out.writeBytes(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) type, (byte) category, 3,
                (byte) flags, (byte) (flags >> 8), (byte) weight, (byte) (weight >> 8), (byte) (steady ? 1 : 0)});
        out.write(model, 0, model.length);
        return out.toByteArray();
    }

    protected QNBleDevice scale(int type, int category, int flags) {
        // A scale at MAC with RSSI -60, weight 0, not steady and model id "M1".
        return api.buildDevice(bluetoothDevice(MAC), -60, advert(type, category, flags, 0, false, "M1"), callback);
    }

    protected static Date yearsAgo(int years) {
        Calendar calendar = Calendar.getInstance();
        // The same calendar date and time, the given number of years earlier.
        calendar.add(Calendar.YEAR, -years);
        return calendar.getTime();
    }

    protected QNUser user() {
        // A 170-unit-tall male user, 30 years old by yearsAgo(30).
        return api.buildUser("u1", 170, "male", yearsAgo(30), callback);
    }
}
