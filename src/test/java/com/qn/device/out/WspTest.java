/*
 * Tests the SDK's WSP and user-scale entry points against the api from ApiTestBase. Each test
 * registers the recorder, builds devices with scale(...) and users with user(index, secret), and
 * calls the api with the shared callback. It then compares the code that call reported, read
 * through lastCode() or the codes list, with code(CheckStatus...). After an accepted connect, the
 * tests read what the SDK handed over from the stub services' static CONNECTION fields and the
 * WspUserDeleteConfig singleton. Connections stay active across calls within a test, so the order
 * of calls in each test is part of what it checks.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.scale.wsp.model.send.VisitUser;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleOTAListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class WspTest extends ApiTestBase {
    /**
     * Registered with setDataListener before the connect calls; nothing it records is asserted in
     * this class.
     */
    private final ScaleDataRecorder recorder = new ScaleDataRecorder();

    /**
     * Only the slot index and the secret vary. The tests pick bad values on purpose: user(0, 0)
     * while registering is expected to give ERROR_WSP_USER_SECRET, and index 9 to give
     * ERROR_WSP_USER_INDEX or ERROR_USER_INDEX.
     */
    private QNUser user(int index, int secret) {
        return api.buildUser("u", 170, "male", yearsAgo(30), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, index, secret, callback);
    }

    /**
     * serveUrl may be null; wspConfig passes null and is still accepted, while
     * connectDeviceSetWiFi rejects a null serveUrl with ERROR_WIFI_PARAMS.
     */
    private static QNWiFiConfig wifi(String ssid, String pwd, String serveUrl) {
        QNWiFiConfig wifi = new QNWiFiConfig();
        wifi.setSsid(ssid);
        wifi.setPwd(pwd);
        wifi.setServeUrl(serveUrl);
        return wifi;
    }

    private QNWspConfig wspConfig(Consumer<QNWspConfig> change) {
        QNWspConfig config = new QNWspConfig();
        config.setCurUser(user(2, 100));
        config.setWifiConfig(wifi("home", "password1", null));
        config.setDataUrl("http://data.example");
        config.setOtaUrl("http://ota.example");
        config.setEncryption("0123456789abcdef");
        config.setLongitude("113.5");
        config.setLatitude("-22.25");
        change.accept(config);
        return config;
    }

    /**
     * Returns the code reported for this call only, so each assertion sees a fresh result.
     */
    private int connectWsp(QNBleDevice device, Consumer<QNWspConfig> change) {
        api.connectWspDevice(device, wspConfig(change), callback);
        return lastCode();
    }

    @Test
    public void connectWspDeviceChecksItsSettings() {
        api.setDataListener(recorder);
        QNBleDevice wsp = scale(140, 131, ScaleBleUtils.FLAG_BOW);
        int illegal = code(CheckStatus.ERROR_ILLEGAL_ARGUMENT);
        // The lambda changes nothing, so the refusal comes from the device itself: a scale(100,
        // 100, 0) device is expected to fail with ERROR_DEVICE_TYPE.
        assertEquals(code(CheckStatus.ERROR_DEVICE_TYPE), connectWsp(scale(100, 100, 0), c -> { }));
        // Asking for change and regist at the same time is expected to be an illegal argument.
        assertEquals(illegal, connectWsp(wsp, c -> { c.setChange(true); c.setRegist(true); }));
        assertEquals(code(CheckStatus.ERROR_WSP_USER_SECRET), connectWsp(wsp, c -> { c.setRegist(true); c.setCurUser(user(0, 0)); }));
        assertEquals(code(CheckStatus.ERROR_WSP_USER_INDEX), connectWsp(wsp, c -> c.setCurUser(user(9, 1))));
        // Coordinates must parse as numbers: "north" is refused, and a longitude of 180.5 is
        // refused where 113.5 passes.
        assertEquals(illegal, connectWsp(wsp, c -> c.setLatitude("north")));
        assertEquals(illegal, connectWsp(wsp, c -> c.setLongitude("180.5")));
        assertEquals(illegal, connectWsp(wsp, c -> c.getWifiConfig().setSsid("")));
        assertEquals(illegal, connectWsp(wsp, c -> c.setDataUrl(null)));
        assertEquals(illegal, connectWsp(wsp, c -> c.setOtaUrl("")));
        assertEquals(illegal, connectWsp(wsp, c -> c.setEncryption(null)));
        assertEquals(illegal, connectWsp(wsp, c -> c.setEncryption("0123456789abcde")));
        // None of the refused calls above may have started the WSP connection.
        assertNull(ScaleWspBleService.CONNECTION.getScale());

        // Registering together with a delete list of [5] is the one accepted case.
        assertEquals(code(CheckStatus.OK), connectWsp(wsp, c -> { c.setRegist(true); c.setDeleteUsers(List.of(5)); }));
        BleScale scale = ScaleWspBleService.CONNECTION.getScale();
        assertEquals(131, scale.getScaleCategory());
        assertEquals("http://data.example", scale.getWspWiFIInfo().getServerUrl());
        assertEquals("0123456789abcdef", scale.getWspWiFIInfo().getEncryptionKey());
        // Coordinates come back with six decimals: "113.5" becomes "113.500000" and "-22.25"
        // becomes "-22.250000".
        assertEquals("113.500000", scale.getLongitude());
        assertEquals("-22.250000", scale.getLatitude());
        // When registering, the user handed to the connection carries index -1, not the config's
        // index 2.
        assertEquals(-1, ScaleWspBleService.CONNECTION.getUser().getUserIndex());
        assertEquals(5, WspUserDeleteConfig.getInstance().getDeleteUser().get(0).getUserIndex());
    }

    @Test
    public void connectUserScaleDeviceKeepsTheListedUsers() {
        api.setDataListener(recorder);
        QNUserScaleConfig config = new QNUserScaleConfig();
        config.setCurUser(user(3, 1));
        config.setUserlist(List.of(user(1, 1), user(3, 1)));
        config.setQnAreaType(QNAreaType.AreaTypeAsia.getCode());
        config.setCloseMeasureFat(true);
        api.connectUserScaleDevice(scale(140, 128, ScaleBleUtils.FLAG_VA), config, callback);
        assertEquals(code(CheckStatus.OK), lastCode());
        List<Integer> deleted = new ArrayList<>();
        for (VisitUser visitUser : WspUserDeleteConfig.getInstance().getDeleteUser()) {
            deleted.add(visitUser.getUserIndex());
        }
        assertEquals(List.of(2, 4, 5, 6, 7, 8), deleted);
        BleUser bleUser = ScaleVAManagerService.getInstance(app).getUser();
        // The Asia area type is expected to reach the VA user as fat grade 1, and the closed fat
        // measurement as its custom config.
        assertEquals(1, bleUser.getFatGrade());
        assertEquals(true, bleUser.getVaCustomConfig().isCloseMeasureFat());
        // A VA-flagged scale goes to ScaleVAManagerService, so the WSP connection must stay empty.
        assertNull(ScaleWspBleService.CONNECTION.getScale());
        // Index 9 is refused with ERROR_USER_INDEX, here for a device with no flags.
        config.setCurUser(user(9, 1));
        api.connectUserScaleDevice(scale(140, 128, 0), config, callback);
        assertEquals(code(CheckStatus.ERROR_USER_INDEX), lastCode());
    }

    /**
     * Clears codes, then issues five commands in a fixed order: restore, fat switch, switch user,
     * identify weight, delete users. Each position in the returned list belongs to one command.
     * The list is copied because the next call clears codes again.
     */
    private List<Integer> commands() {
        QNUser user = user(1, 1);
        codes.clear();
        api.restoreFactorySettingsCallback(callback);
        api.setFatMeasurementSwitch(true, false, callback);
        api.switchUserScaleUser(user, callback);
        api.updateUserScaleIdentifyWeight(2.5, callback);
        api.deleteScaleUsers(List.of(1), callback);
        return new ArrayList<>(codes);
    }

    @Test
    public void commandsNeedAConnectedScale() {
        api.setDataListener(recorder);
        int refused = code(CheckStatus.ERROR_DEVICE_TYPE);
        int ok = code(CheckStatus.OK);
        // With nothing connected, all five commands are refused as ERROR_DEVICE_TYPE.
        assertEquals(List.of(refused, refused, refused, refused, refused), commands());
        api.connectDevice(scale(140, 128, ScaleBleUtils.FLAG_VA), user(), callback);
        // With a VA scale, everything except factory restore is accepted.
        assertEquals(List.of(refused, ok, ok, ok, ok), commands());
        // The VA manager is stopped by hand before the next connect, so the expectations below
        // assume it is no longer active.
        ScaleVAManagerService.getInstance(app).stopConnect();
        api.connectDevice(scale(140, 131, 0), user(), callback);
        // With this device, only restore and delete are accepted, and the three VA commands are
        // refused.
        assertEquals(List.of(ok, refused, refused, refused, ok), commands());
        api.connectDevice(scale(140, 132, 0), user(), callback);
        api.deleteScaleUsers(List.of(1), callback);
        assertEquals(ok, lastCode());
        // Delete is accepted for the scale(140, 132, 0) device above but refused for this one.
        api.connectDevice(scale(140, 130, 0), user(), callback);
        api.deleteScaleUsers(List.of(1), callback);
        assertEquals(refused, lastCode());
    }

    @Test
    public void otaBroadcastsReachTheOtaListener() {
        List<String> calls = new ArrayList<>();
        QNBleOTAListener listener = new QNBleOTAListener() {
            @Override
            public void onOTAStart(QNBleDevice device) {
                calls.add("start");
            }

            @Override
            public void onOTAUpgrading(QNBleDevice device) {
                calls.add("upgrading");
            }

            @Override
            public void onOTACompleted(QNBleDevice device) {
                calls.add("completed");
            }

            @Override
            public void onOTAFailed(QNBleDevice device, int errorCode) {
                calls.add("failed " + errorCode);
            }

            @Override
            public void onOTAProgress(QNBleDevice device, int progress) {
                calls.add("progress " + progress);
            }
        };
        api.setQNBleOTAListener(listener);
        api.setDataListener(recorder);
        // Both connects below use this config, which carries a QNBleOTAConfig.
        QNWspConfig config = wspConfig(c -> c.setOtaConfig(new QNBleOTAConfig()));
        api.connectWspDevice(scale(140, 131, 0), config, callback);
        // Setting the listener again releases the first receiver, so each call arrives once.
        api.setQNBleOTAListener(listener);
        api.connectWspDevice(scale(140, 131, 0), config, callback);
        // All six broadcasts carry the same mac, value 40 and code 7. The listener reports value
        // as the progress and code as the failure, and the generic BROADCAST_ERROR action is also
        // expected to end in onOTAFailed.
        for (String action : new String[]{"action_ota_start", "action_ota_upgrading", "action_ota_progress",
                "action_ota_completed", "action_ota_failed", "com.qingniu.ble.BROADCAST_ERROR"}) {
            send(new android.content.Intent(action).putExtra("extra_mac", MAC).putExtra("extra_value", 40).putExtra("extra_code", 7));
        }
        // Each broadcast must reach the listener exactly once and in order, even though the
        // listener was set twice.
        assertEquals(List.of("start", "upgrading", "progress 40", "completed", "failed 7", "failed 7"), calls);
    }

    @Test
    public void connectDeviceSetWiFiChecksTheWiFiSettings() {
        api.setDataListener(recorder);
        QNBleDevice wsp = scale(140, 131, ScaleBleUtils.FLAG_WIFI);
        // "short" is refused as a password where "password1" is accepted.
        api.connectDeviceSetWiFi(wsp, user(), wifi("home", "short", "http://serve.example"), callback);
        assertEquals(code(CheckStatus.ERROR_WIFI_PARAMS), lastCode());
        api.connectDeviceSetWiFi(wsp, user(), wifi("home", "password1", null), callback);
        assertEquals(code(CheckStatus.ERROR_WIFI_PARAMS), lastCode());
        // Wrong device types are refused even when the WiFi settings themselves are valid.
        api.connectDeviceSetWiFi(scale(100, 100, 0), user(), wifi("home", "password1", null), callback);
        assertEquals(code(CheckStatus.ERROR_DEVICE_TYPE), lastCode());
        api.connectDeviceSetWiFi(wsp, user(), wifi("home", "password1", "http://serve.example"), callback);
        assertEquals(code(CheckStatus.OK), lastCode());
        // The accepted WiFi settings are stored on the WSP connection's scale.
        assertEquals("http://serve.example", ScaleWspBleService.CONNECTION.getScale().getWspWiFIInfo().getServerUrl());
        assertEquals("home", ScaleWspBleService.CONNECTION.getScale().getWspWiFIInfo().getWifiName());
        // A device built as scale(100, 100, ...) but carrying FLAG_WIFI is accepted too, and its
        // settings land on ScaleBleService's connection instead of the WSP one.
        api.connectDeviceSetWiFi(scale(100, 100, ScaleBleUtils.FLAG_WIFI), user(), wifi("Attic", "password1", "http://serve.example"), callback);
        assertEquals(code(CheckStatus.OK), lastCode());
        assertEquals("Attic", ScaleBleService.CONNECTION.getScale().getWspWiFIInfo().getWifiName());
    }
}
