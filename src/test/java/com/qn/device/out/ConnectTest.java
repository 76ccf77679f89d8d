/*
 * Drives QNBleApi through the shared ApiTestBase fixture. Each test calls the API, reads the
 * status the callback reported through lastCode() or the codes list, and compares it with
 * code(CheckStatus...). Connection tests hand the API devices made by scale(...), then inspect the
 * static CONNECTION holders of the scale services to see which service took the device and with
 * what user and algorithm. Listener output is captured by a ScaleDataRecorder. idle() must run
 * before that output is read, because events posted to the main looper are not delivered until it
 * does.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConnectTest extends ApiTestBase {
    /**
     * One object serves as both the data and the connection listener, so a single list holds both
     * kinds of event in the order they arrive.
     */
    private final ScaleDataRecorder recorder = new ScaleDataRecorder();

    /**
     * Wraps the long buildUser overload with the height fixed at 170 and returns the status it
     * reported, so each check below fits on one line.
     */
    private int buildUser(String id, String gender, Date birthday, int athleteType, UserShape shape, UserGoal goal,
                          double clothesWeight, int index, int secret) {
        api.buildUser(id, 170, gender, birthday, athleteType, shape, goal, clothesWeight, index, secret, null, callback);
        return lastCode();
    }

    @Test
    public void buildUserChecksInOrder() {
        Date born = yearsAgo(30);
        // A null shape or a null goal is refused first, while the invalid gender and missing id
        // are still present.
        assertEquals(code(CheckStatus.ERROR_ILLEGAL_ARGUMENT), buildUser(null, "x", null, 5, null, UserGoal.GOAL_NONE, -1, -1, -1));
        assertEquals(code(CheckStatus.ERROR_ILLEGAL_ARGUMENT), buildUser(null, "x", null, 5, UserShape.SHAPE_NONE, null, -1, -1, -1));
        UserShape none = UserShape.SHAPE_NONE;
        UserGoal noGoal = UserGoal.GOAL_NONE;
        // From here each call corrects the argument the previous call failed on, so the expected
        // codes show the order of checks: gender, id, birthday, athlete type, shape with goal,
        // then the three numeric arguments.
        assertEquals(code(CheckStatus.ERROR_USER_GENDER), buildUser(null, "x", null, 5, none, noGoal, -1, -1, -1));
        assertEquals(code(CheckStatus.ERROR_USER_ID_EMPTY), buildUser(null, "male", null, 5, none, noGoal, -1, -1, -1));
        assertEquals(code(CheckStatus.ERROR_USER_BIRTHDAY), buildUser("u", "male", null, 5, none, noGoal, -1, -1, -1));
        // A birthday from yearsAgo(-1) is refused just as a null one is.
        assertEquals(code(CheckStatus.ERROR_USER_BIRTHDAY), buildUser("u", "male", yearsAgo(-1), 5, none, noGoal, -1, -1, -1));
        // Athlete type 5 is refused, while 1 passes in the calls that follow.
        assertEquals(code(CheckStatus.ERROR_USER_ATHLETE_TYPE), buildUser("u", "male", born, 5, none, noGoal, -1, -1, -1));
        // SHAPE_SLIM paired with GOAL_NONE is refused, but SHAPE_SLIM with GOAL_LOSE_FAT is
        // accepted in the final call.
        assertEquals(code(CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE), buildUser("u", "male", born, 1, UserShape.SHAPE_SLIM, noGoal, -1, -1, -1));
        // Clothes weight, index and secret are each refused when negative, even when the other two
        // are zero.
        assertEquals(code(CheckStatus.ERROR_ILLEGAL_ARGUMENT), buildUser("u", "male", born, 1, none, noGoal, -1, 0, 0));
        assertEquals(code(CheckStatus.ERROR_ILLEGAL_ARGUMENT), buildUser("u", "male", born, 1, none, noGoal, 0, -1, 0));
        assertEquals(code(CheckStatus.ERROR_ILLEGAL_ARGUMENT), buildUser("u", "male", born, 1, none, noGoal, 0, 0, -1));
        assertEquals(code(CheckStatus.OK), buildUser("u", "female", born, 1, UserShape.SHAPE_SLIM, UserGoal.GOAL_LOSE_FAT, 0.5, 3, 9));
        // With the static flag cleared, the short overload returns null and reports
        // ERROR_NOT_INIT_SDK instead of building a user.
        QNBleApi.sdkInitialized = false;
        assertNull(api.buildUser("u", 170, "male", born, callback));
        assertEquals(code(CheckStatus.ERROR_NOT_INIT_SDK), lastCode());
    }

    @Test
    public void connectNeedsDataListenerAndGender() {
        QNBleDevice device = scale(100, 100, 0);
        // No data listener is set yet, so the connect is refused before the user is examined.
        api.connectDevice(device, user(), callback);
        assertEquals(code(CheckStatus.ERROR_MISS_DATA_LISTENER), lastCode());
        api.setDataListener(recorder);
        // A QNUser built directly with gender "x" is not refused until connect.
        QNUser noGender = new QNUser().build("u", 170, "x", yearsAgo(30), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, 0, null);
        api.connectDevice(device, noGender, callback);
        assertEquals(code(CheckStatus.ERROR_USER_GENDER), lastCode());
        // Neither refused connect started the plain scale service.
        assertFalse(ScaleBleService.CONNECTION.isActive());
    }

    /**
     * Asserts OK after every connect, so a test stops at the first scale kind the API refuses.
     */
    private void connect(QNBleDevice device, QNUser user) {
        api.connectDevice(device, user, callback);
        assertEquals(code(CheckStatus.OK), lastCode());
    }

    @Test
    public void connectStartsTheServiceForEachScaleKind() {
        api.setDataListener(recorder);
        api.setBleConnectionChangeListener(recorder);
        // Each connect below uses a different mix of type, category and flag. The assertions name
        // the service whose CONNECTION ends up holding the scale, and the category or algorithm it
        // was given.
        connect(scale(120, 120, ScaleBleUtils.FLAG_NEW_BROADCAST), user());
        // The stored category is 121 although 120 was passed, so the service derives the category
        // rather than copying it from the device.
        assertEquals(121, ScaleBroadcastService.CONNECTION.getScale().getScaleCategory());
        connect(scale(100, 100, ScaleBleUtils.FLAG_ONE_TO_ONE), user());
        // With FLAG_ONE_TO_ONE, a 100/100 scale also goes to the broadcast service, where its
        // category becomes 124.
        assertEquals(124, ScaleBroadcastService.CONNECTION.getScale().getScaleCategory());
        connect(scale(140, 131, ScaleBleUtils.FLAG_EIGHT_ELECTRODES), user());
        BleScale wsp = ScaleWspBleService.CONNECTION.getScale();
        assertEquals(131, wsp.getScaleCategory());
        assertTrue(wsp.isSupportWSPEight());
        // An eight-electrode scale goes to the WSP service, and the user handed to that service
        // carries algorithm 7.
        assertEquals(7, ScaleWspBleService.CONNECTION.getUser().getAlgorithm());
        connect(scale(140, 128, ScaleBleUtils.FLAG_VA), user());
        // FLAG_VA routes the scale to the VA manager singleton, whose user gets algorithm 6.
        assertEquals(6, ScaleVAManagerService.getInstance(app).getUser().getAlgorithm());
        connect(scale(160, 126, 0), user());
        assertEquals("M1", HeightScaleBleService.CONNECTION.getScale().getModelId());
        connect(scale(100, 127, 0), user());
        assertEquals(7, ScaleBleService.CONNECTION.getScale().getAlgorithm());
        assertEquals(7, ScaleBleService.CONNECTION.getUser().getAlgorithm());
        // A null user is accepted here; the service builds a default user that the next assertions
        // show is 170 tall and 30 years old.
        connect(scale(100, 100, ScaleBleUtils.FLAG_WIFI), null);
        BleUser defaultUser = ScaleBleService.CONNECTION.getUser();
        assertEquals(130, ScaleBleService.CONNECTION.getScale().getScaleCategory());
        assertEquals(3, ScaleBleService.CONNECTION.getScale().getAlgorithm());
        assertEquals(170, defaultUser.getHeight());
        assertEquals(30, defaultUser.calcAge());
        // The connecting callback is posted to the looper, not called inline, so the looper must
        // run before the recorder sees it.
        idle();
        assertTrue(recorder.calls.contains(MAC + " connecting"));
    }

    @Test
    public void broadcastsReachTheListenersForTheConnectedScaleOnly() {
        api.setDataListener(recorder);
        api.setBleConnectionChangeListener(recorder);
        QNUser user = user();
        connect(scale(140, 131, 0), user);
        // Setting the listener again releases the first receivers, so each call arrives once.
        api.setDataListener(recorder);
        // Flushing and then clearing drops the connecting event, so the expected list below holds
        // only the replies to these broadcasts.
        idle();
        recorder.calls.clear();
        BleScaleData data = new BleScaleData();
        data.setWeight(60);
        data.setResistance50(500);
        ArrayList<BleScaleData> stored = new ArrayList<>(List.of(data));
        String[] broadcasts = {
                "com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT", "com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA",
                "com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA", "com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA",
                "com.qingniu.scale.constant.BROADCAST_GET_SN", "com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_SN",
                "com.qingniu.scale.constant.BROADCAST_GET_USER_REGISTER_DATA", "com.qingniu.scale.constant.BROADCAST_VA_USER_REGISTER_DATA",
                "com.qingniu.scale.constant.BROADCAST_GET_WSP_RESET_RESULT", "com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL",
                "com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED", "com.qingniu.ble.BROADCAST_ON_START_INTERACTING",
                "com.qingniu.ble.DEVICE_READY", "com.qingniu.ble.BROADCAST_ERROR", "com.qingniu.ble.BROADCAST_CONNECT_OUTTIME"};
        // The first address is not the connected scale. Because every expected entry starts with
        // MAC, every broadcast for the other address must be dropped.
        for (String mac : new String[]{"C1:00:00:00:00:99", MAC}) {
            for (String action : broadcasts) {
                // Every intent carries the same full set of extras, and each action reads only the
                // extras it needs; extra_value 4 shows up both as the battery level and as the
                // registered index.
                send(new Intent(action).putExtra("extra_mac", mac).putExtra("extra_weight", 61.5).putExtra("extra_data", data)
                        .putExtra("extra_data_list", stored).putExtra("extra_value", 4).putExtra("extra_sn", "SN1")
                        .putExtra("extra_result", true).putExtra("extra_code", 9));
            }
        }
        // STATE_CONNECTED (2) and STATE_DISCONNECTING (3) each give two calls: the connection
        // callback, then onScaleStateChange with the raw state value.
        for (int state : new int[]{BluetoothProfile.STATE_CONNECTED, BluetoothProfile.STATE_DISCONNECTING}) {
            send(new Intent("com.qingniu.ble.BROADCAST_CONNECTION_STATE").putExtra("extra_mac", MAC).putExtra("extra_state", state));
        }
        // The fifteen actions give fifteen entries. Both SN actions give "sn", both register
        // actions give "registered", the interacting and ready actions both give "interacting",
        // and the error and timeout actions both give "error 9". The BMI of 20.8 equals 60 / 1.7²
        // = 20.76 rounded to one place.
        assertEquals(List.of(MAC + " weight 61.5", MAC + " data 60.0 500 20.8", MAC + " stored 60.0", MAC + " battery 4",
                MAC + " sn SN1", MAC + " sn SN1", MAC + " registered 4", MAC + " registered 4",
                MAC + " BROADCAST_GET_WSP_RESET_RESULT true", MAC + " ACTION_MEASURE_HEIGHT_FAIL true", MAC + " services",
                MAC + " interacting", MAC + " interacting", MAC + " error 9", MAC + " error 9",
                MAC + " connected", MAC + " state 2", MAC + " disconnecting", MAC + " state 3"), recorder.calls);
        // The register broadcast also set index 4 on the QNUser object that was passed to connect.
        assertEquals(4, user.getIndex());
    }

    @Test
    public void disconnectTakesOnlyTheConnectedScale() {
        api.setDataListener(recorder);
        QNBleDevice device = scale(100, 100, 0);
        connect(device, user());
        // A MAC string other than the connected scale's is refused, and the connection keeps
        // running.
        api.disconnectDevice("C1:00:00:00:00:99", callback);
        assertEquals(code(CheckStatus.ERROR_ILLEGAL_ARGUMENT), lastCode());
        assertTrue(ScaleBleService.CONNECTION.isActive());
        // Clears the refusal code so the next check sees only what the real disconnect reports.
        codes.clear();
        api.disconnectDevice(device, callback);
        // The service stops at once, but the OK status is delayed on the main looper.
        assertFalse(ScaleBleService.CONNECTION.isActive());
        // At 199 ms nothing has been reported; one more millisecond reaches 200 ms, and exactly
        // one OK arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertTrue(codes.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(code(CheckStatus.OK)), codes);
    }

    @Test
    public void protocolHandlerDecodesPhoneDrivenFrames() {
        api.setDataListener(recorder);
        List<byte[]> replies = new ArrayList<>();
        // Bytes the handler wants written back to the scale are collected through this consumer
        // instead of being sent over Bluetooth.
        QNBleProtocolHandler handler = api.buildProtocolHandler(scale(100, 100, 0), user(), replies::add, callback);
        assertNotNull(handler);
        // Going by the recorder lines, the first frame produces an unsteady weight and the second
        // a final reading, while the one-byte frame adds no listener call.
        handler.onGetBleData(new byte[]{0x70, 0x17, 0, 0, 0, 0, 0});
        handler.onGetBleData(new byte[]{0x70, 0x17, 1, (byte) 0xF4, 1, (byte) 0x90, 1});
        handler.onGetBleData(new byte[]{1});
        idle();
        assertEquals(List.of(MAC + " weight 60.0", MAC + " data 60.0 500 20.8"), recorder.calls);
        assertEquals(2, replies.size());
        assertEquals(1, replies.get(1)[1]);
    }
}
