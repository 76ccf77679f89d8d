/*
 * Covers the remaining QNBleApi tools: WiFi registration against a local SdkServer, kitchen-scale
 * connection, physique calculation, checking a packed record in generateScaleData, and weight unit
 * conversion. Registration points HttpRequester at the server through a system property that the
 * finally block removes. The physique test replaces the AppConfig file data to turn the feature
 * on.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qingniu.server.SdkServer;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.listener.QNBleKitchenDataListener;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import qnsdk.core.impl.util.AppConfig;
import qnsdk.core.impl.util.HttpRequester;

public class ToolsTest extends ApiTestBase {
    @Test
    public void registerWiFiBleDeviceAsksTheServerOnce() throws Exception {
        SdkServer server = new SdkServer(0);
        // Must be set before the first registration so that HttpRequester reaches this server.
        System.setProperty(HttpRequester.SERVER_URL_KEY, server.getUrl());
        try {
            QNBleDevice dualMode = scale(100, 100, ScaleBleUtils.FLAG_WIFI);
            // Idling between the two calls lets the first registration finish; the second still
            // reports OK, but the server records MAC only once.
            api.registerWiFiBleDevice(dualMode, callback);
            idle();
            api.registerWiFiBleDevice(dualMode, callback);
            assertEquals(List.of(code(CheckStatus.OK), code(CheckStatus.OK)), codes);
            assertEquals(List.of(MAC), server.getRegisteredMacs());
            // The wifi flag on an eight-electrode scale, or a 100/100 scale without the flag,
            // gives ERROR_DEVICE_TYPE.
            api.registerWiFiBleDevice(scale(140, 131, ScaleBleUtils.FLAG_WIFI), callback);
            assertEquals(code(CheckStatus.ERROR_DEVICE_TYPE), lastCode());
            api.registerWiFiBleDevice(scale(100, 100, 0), callback);
            assertEquals(code(CheckStatus.ERROR_DEVICE_TYPE), lastCode());
            List<String> registered = new ArrayList<>();
            // Running the task directly with an empty second argument gives ERROR_REGISTER_DEVICE,
            // adds nothing to its list and leaves the server's count at one.
            new WiFiRegisterTask(api, callback, registered).execute("test-app", "", "M1");
            idle();
            assertEquals(code(CheckStatus.ERROR_REGISTER_DEVICE), lastCode());
            assertEquals(List.of(), registered);
            assertEquals(1, server.getRegisteredMacs().size());
        } finally {
            // Stopping and clearing in finally keeps a failed assertion from leaving the server
            // running or the URL set for later tests.
            server.stop();
            System.clearProperty(HttpRequester.SERVER_URL_KEY);
        }
    }

    @Test
    public void kitchenScaleNeedsItsListener() {
        QNBleKitchenDevice kitchen = api.buildKitchenDevice(bluetoothDevice(MAC), -40, advert(101, 101, 0, 0, false, "K1"), callback);
        // No kitchen listener is set yet, so the connect is refused.
        api.connectBleKitchenDevice(kitchen, callback);
        assertEquals(code(CheckStatus.ERROR_MISS_DATA_LISTENER), lastCode());
        List<String> calls = new ArrayList<>();
        QNBleKitchenDataListener listener = new QNBleKitchenDataListener() {
            @Override
            public void onGetBleKitchenWeight(QNBleKitchenDevice device, double weight) {
                calls.add(device.getMac() + " " + weight);
            }

            @Override
            public void onBleKitchenConnectState(QNBleKitchenDevice device, int state) {
                calls.add("state " + state);
            }

            @Override
            public void onBleKitchenError(QNBleKitchenDevice device, int errorCode) {
                calls.add("error " + errorCode);
            }
        };
        api.setKitchenDataListener(listener);
        QNBleKitchenConfig config = new QNBleKitchenConfig();
        config.setUnit(QNBleApi.UNIT_LB);
        // The config is applied before connecting; the assertion below shows UNIT_LB stored as
        // scale unit 2 in ScaleConfigManager.
        api.setBleKitchenDeviceConfig(config);
        api.connectBleKitchenDevice(kitchen, callback);
        assertEquals(code(CheckStatus.OK), lastCode());
        assertEquals(MAC, ScaleFoodietManager.getInstance(app).getScale().getMac());
        assertEquals(2, ScaleConfigManager.getInstance().getScaleConfig().getScaleUnit());
        send(new Intent("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA").putExtra("extra_mac", MAC).putExtra("extra_weight", 125.0));
        send(new Intent("com.qingniu.ble.BROADCAST_ERROR").putExtra("extra_mac", MAC).putExtra("extra_code", 3));
        // The connect reports state 1, and the weight and error broadcasts for MAC each reach the
        // listener once.
        assertEquals(List.of("state 1", MAC + " 125.0", "error 3"), calls);
        // Setting the listener again releases the first receiver, so each call arrives once.
        api.setKitchenDataListener(listener);
        api.connectBleKitchenDevice(kitchen, callback);
        send(new Intent("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA").putExtra("extra_mac", MAC).putExtra("extra_weight", 125.0));
        // After the listener is set again and the scale reconnected, the list grows by exactly one
        // state and one weight.
        assertEquals(List.of("state 1", MAC + " 125.0", "error 3", "state 1", MAC + " 125.0"), calls);
    }

    @Test
    public void physiqueCalculationNeedsTheConfigAndUsesTheArea() {
        QNUser user = api.buildUser("u", 175, "male", yearsAgo(40), callback);
        FileData fileData = new FileData();
        fileData.setAppId("test-app");
        // File data without supportPhysique makes physiqueCalculation return null.
        AppConfig.setFileData(fileData);
        assertNull(api.physiqueCalculation(user, QNAreaType.AreaTypeAsia.getCode(), 70, new Date()));
        fileData.setSupportPhysique(true);
        AppConfig.setFileData(fileData);
        QNScaleData other = api.physiqueCalculation(user, QNAreaType.AreaTypeOther.getCode(), 70, new Date());
        QNScaleData asia = api.physiqueCalculation(user, QNAreaType.AreaTypeAsia.getCode(), 70, new Date());
        // The BMI of 22.9 is 70 / 1.75² = 22.86 rounded; the same input gives 20.5 % body fat for
        // AreaTypeOther and 23.5 % for AreaTypeAsia.
        assertEquals(22.9, other.getBmi(), 1e-9);
        assertEquals(20.5, other.getBodyFatRate(), 1e-9);
        assertEquals(23.5, asia.getBodyFatRate(), 1e-9);
    }

    private static String pack(String json) {
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Keeps the user fixed so that each call differs only in the values checked against the packed
     * record.
     */
    private QNScaleData generate(String modeId, double weight, int resistance, int resistance2, int heartRate, String packed, Date time) {
        return api.generateScaleData(user(), modeId, weight, resistance, resistance2, heartRate, packed, time);
    }

    @Test
    public void generateScaleDataChecksThePackedRecord() throws Exception {
        Date time = new Date(1_700_000_000_000L);
        // measure_time starts as a formatted local date string and is later replaced by epoch
        // seconds.
        JSONObject record = new JSONObject().put("model_id", "M1").put("weight", 60.3).put("resistance_50", 500)
                .put("resistance_500", 400).put("heart_rate", 70).put("mac", "AA:BB:CC:DD:EE:FF")
                .put("measure_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time));
        String packed = pack(record.toString());
        // A weight of 60.7 against the record's 60.3 is accepted and 60.9 is not, so the allowed
        // gap lies between 0.4 and 0.6. The returned resistances, 450 and 350, are each 50 below
        // the values passed.
        QNScaleData data = generate("M1", 60.7, 500, 400, 70, packed, time);
        assertNotNull(data);
        assertEquals("AA:BB:CC:DD:EE:FF", data.getDevice().getMac());
        assertEquals("M1", data.getDevice().getModeId());
        assertEquals(450, data.getResistance50());
        assertEquals(350, data.getResistance500());
        assertNull(generate("M1", 60.9, 500, 400, 70, packed, time));
        // A time one second after measure_time fails, as does any change to the model id, heart
        // rate or either resistance.
        assertNull(generate("M1", 60.3, 500, 400, 70, packed, new Date(time.getTime() + 1000)));
        assertNull(generate("M2", 60.3, 500, 400, 70, packed, time));
        assertNull(generate("M1", 60.3, 500, 400, 71, packed, time));
        assertNull(generate("M1", 60.3, 501, 400, 70, packed, time));
        assertNull(generate("M1", 60.3, 500, 401, 70, packed, time));
        // Text that is not Base64, and a record holding only model_id, both give null.
        assertNull(generate("M1", 60.3, 500, 400, 70, "%not packed%", time));
        assertNull(generate("M1", 60.3, 500, 400, 70, pack("{\"model_id\":\"M1\"}"), time));
        String inSeconds = pack(record.put("measure_time", 1_700_000_000L).toString());
        // In seconds, the time matches anywhere within its second: 999 ms past is accepted and
        // 1000 ms past is refused.
        assertNotNull(generate("M1", 60.3, 500, 400, 70, inSeconds, new Date(1_700_000_000_999L)));
        assertNull(generate("M1", 60.3, 500, 400, 70, inSeconds, new Date(1_700_000_001_000L)));
    }

    @Test
    public void convertWeightWithTargetUnitCoversEachUnit() {
        // Kilograms come back unchanged. 70 × 2.2046 = 154.32 gives "154.3" lb, 70 × 2 gives
        // "140.0" jin, and 70 / 6.35 = 11.02 gives "11.0" st.
        assertEquals("70.0", api.convertWeightWithTargetUnit(70, QNBleApi.UNIT_KG));
        assertEquals("154.3", api.convertWeightWithTargetUnit(70, QNBleApi.UNIT_LB));
        assertEquals("140.0", api.convertWeightWithTargetUnit(70, QNBleApi.UNIT_JIN));
        assertEquals("11.0", api.convertWeightWithTargetUnit(70, QNBleApi.UNIT_ST));
    }
}
