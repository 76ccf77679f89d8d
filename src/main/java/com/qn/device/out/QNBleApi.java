/*
 * Connects an app to Bluetooth scales through one shared instance. It checks an app id and a
 * packed configuration file, starts scans, builds device and user objects, and starts the
 * connection service that fits each kind of scale. Results reach the app through local broadcast
 * receivers. Most public calls report through a QNResultCallback with a CheckStatus code and also
 * store that code in the static lastStatus. A successful initSdk must come first: it sets
 * sdkInitialized and registers the connection and Bluetooth-state receivers. The listener setters
 * must run before the connect methods, which hand the chosen device and user to the receivers the
 * setters created.
 */
package com.qn.device.out;

import qnsdk.core.impl.config.QNConfigHolder;
import qnsdk.core.impl.config.UnitMapper;
import qnsdk.core.impl.receiver.BluetoothStateReceiver;
import qnsdk.core.impl.receiver.ConnectionReceiver;
import qnsdk.core.impl.receiver.DiscoveryReceiver;
import qnsdk.core.impl.util.AlgorithmMatcher;
import qnsdk.core.impl.util.ApiAsyncTask;
import qnsdk.core.impl.util.AppConfig;
import qnsdk.core.impl.util.BirthdayUtils;
import qnsdk.core.impl.util.DataFileReader;
import qnsdk.core.impl.util.FileDataDecoder;
import qnsdk.core.impl.util.HttpRequester;
import qnsdk.core.impl.util.PreferenceStore;
import qnsdk.core.impl.util.ScaleScanFilter;
import qnsdk.core.impl.util.UnitConverter;
import qnsdk.core.impl.util.WspLocationCodec;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.scanner.ScanConfig;
import com.qingniu.qnble.scanner.ScanConfigManager;
import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.qnble.utils.QNExternalLogListener;
import com.qingniu.qnble.utils.QNExternalLogManager;
import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.decoder.AdvertiseStatusCallback;
import com.qingniu.scale.decoder.utils.UnitTransform;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.measure.broadcast.QNAdvertiseManager;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleConfig;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.VaCustomConfig;
import com.qingniu.scale.model.WSPWiFIInfo;
import com.qingniu.scale.model.WspOTAInfo;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.scale.wsp.model.send.VisitUser;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNBleStateListener;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNScaleDataListener;
import com.yl.pack.YLPacker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements QNUnit so its unit constants, such as the UNIT_KG fallback used by the connect paths,
 * can be named without a qualifier.
 */
public class QNBleApi implements QNUnit {
    /**
     * Passed to BleScanService.startScan as the identifier of every scan this class starts.
     */
    public static final String SCAN_ID = "qn-sdk-scan";
    /**
     * Static, so the outcome of the last check is shared by all calls and outlives a failed call.
     * It starts as ERROR_NOT_INIT_SDK. setNotificationInfo reports it unchanged when called before
     * initialization, so that call echoes whatever this field holds.
     */
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    // SDK正确初始化后置为true
    static boolean sdkInitialized;
    /**
     * Always the application context, so this long-lived singleton does not keep an activity
     * alive.
     */
    private Context context;
    /**
     * Posts the delayed result of disconnectByMac and is handed to each new DiscoveryReceiver.
     */
    private final ApiHandler apiHandler;
    /**
     * Stores, per app id, the time of the last accepted server fetch; requestFirstData reads it to
     * enforce its half-hour window.
     */
    private final PreferenceStore preferenceStore;
    /**
     * Allowed package names split from the comma-separated list in the decoded file. An empty list
     * lets validateAppId accept any package.
     */
    private final List<String> packageNames = new ArrayList<String>();
    /**
     * Set together with notifyContent by setNotificationInfo, and only after initialization.
     */
    private String notifyTitle = "";
    private String notifyContent = "";
    /**
     * Held only while ApiInitTask runs; its onPostExecute sets the field back to null once the
     * file has been processed.
     */
    private QNResultCallback initCallback;
    /**
     * The id from the last initSdk call that got past the argument checks; decodeFileData,
     * validateAppId and the Wi-Fi registration all read this field.
     */
    private String appId;
    /**
     * The device from the last connect or buildProtocolHandler call that passed its early checks.
     * disconnectByMac clears it 200 ms after stopping the matching service.
     */
    private QNBleDevice currentDevice;
    /**
     * The user paired with currentDevice; setDataListener passes it to new receivers, and the VA
     * helper methods require it to be non-null.
     */
    private QNUser currentUser;
    /**
     * Set by connectBleKitchenDevice; while non-null, disconnectByMac stops only the kitchen
     * connection and ignores the MAC it is given.
     */
    private QNBleKitchenDevice kitchenDevice;
    /**
     * MACs already known to be registered; registerWiFiBleDevice answers OK at once for a MAC in
     * this list, and the list is handed to WiFiRegisterTask.
     */
    private List<String> registeredMacs = new ArrayList<String>();
    private QNBleDeviceDiscoveryListener discoveryListener;
    /**
     * Non-null only while a discovery listener is set; startBleDeviceDiscovery refuses to scan
     * without it.
     */
    private DiscoveryReceiver discoveryReceiver;
    /**
     * Created once by initSdk and kept across later inits, so a listener set on it survives
     * re-initialization.
     */
    private ConnectionReceiver connectionReceiver;
    private BluetoothStateReceiver bluetoothStateReceiver;
    /**
     * Created by setDataListener together with scaleEventReceiver; the connect methods and
     * buildProtocolHandler refuse to run while either one is null.
     */
    private ScaleDataReceiver scaleDataReceiver;
    private KitchenDataReceiver kitchenReceiver;
    /**
     * Needed by connectWspDevice and connectUserScaleDevice only when their config carries an OTA
     * package.
     */
    private OtaReceiver otaReceiver;
    private ScaleEventReceiver scaleEventReceiver;
    /**
     * The Wi-Fi settings built by the last WSP or user-scale connect that included a Wi-Fi config.
     */
    private WSPWiFIInfo wifiInfo;


    /**
     * Passes the application context on, so whichever context the caller gives, the singleton
     * keeps the application context. Only the first call's context is used, because later calls
     * find the instance already built.
     */
    public static QNBleApi getInstance(Context context) {
        InstanceHolder.createInstance(context.getApplicationContext());
        return InstanceHolder.instance;
    }

    /**
     * Installs a default QNConfig in the shared holder, so unit, GPS and broadcast options have
     * values before the app sets any.
     */
    private QNBleApi(Context context) {
        this.context = context.getApplicationContext();
        this.apiHandler = new ApiHandler(context.getApplicationContext());
        this.preferenceStore = PreferenceStore.getInstance(context.getApplicationContext());
        QNConfigHolder.getInstance().setConfig(new QNConfig());
    }

    /**
     * 注册连接状态监听
     */
    private void registerConnectionReceivers() {
        // Another initSdk keeps the receivers, and their listeners, that are still registered.
        if (connectionReceiver == null) {
            // Connection events come from the SDK's own services as local broadcasts, so this
            // receiver is registered on LocalBroadcastManager. Its six actions cover state
            // changes, errors, service discovery, the start of interaction, device ready and
            // connect timeout.
            connectionReceiver = new ConnectionReceiver();
            IntentFilter connectionFilter = new IntentFilter();
            connectionFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
            connectionFilter.addAction("com.qingniu.ble.BROADCAST_ERROR");
            connectionFilter.addAction("com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED");
            connectionFilter.addAction("com.qingniu.ble.BROADCAST_ON_START_INTERACTING");
            connectionFilter.addAction("com.qingniu.ble.DEVICE_READY");
            connectionFilter.addAction("com.qingniu.ble.BROADCAST_CONNECT_OUTTIME");
            LocalBroadcastManager.getInstance(context).registerReceiver(connectionReceiver, connectionFilter);
        }
        // Adapter on and off changes are system broadcasts, which LocalBroadcastManager never
        // delivers, so this receiver is registered on the Context itself. setBleStateListener must
        // unregister it the same way.
        if (bluetoothStateReceiver == null) {
            bluetoothStateReceiver = new BluetoothStateReceiver();
            IntentFilter bluetoothStateFilter = new IntentFilter();
            bluetoothStateFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            context.registerReceiver(bluetoothStateReceiver, bluetoothStateFilter);
        }
    }

    /**
     * 注册数据监听
     */
    private void registerScaleDataReceivers() {
        // Precondition: setDataListener has just assigned scaleDataReceiver. The filter includes
        // the connection-state action, so the data receiver also learns of connection changes,
        // alongside real-time weight, real-time data, stored data, battery and height-failure
        // broadcasts.
        IntentFilter dataFilter = new IntentFilter();
        dataFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        dataFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        dataFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        dataFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA");
        dataFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA");
        dataFilter.addAction("com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL");
        LocalBroadcastManager.getInstance(context).registerReceiver(scaleDataReceiver, dataFilter);
    }

    /**
     * 注册事件监听
     */
    private void registerScaleEventReceivers() {
        // Also includes connection state, so the event receiver tracks the connection
        // independently of the data receiver. The rest covers serial numbers, user register, visit
        // and delete replies for both protocol families, sync completion, location, reset and the
        // identify-weight and user-config results.
        IntentFilter scaleEvents = new IntentFilter();
        scaleEvents.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        scaleEvents.addAction("com.qingniu.scale.constant.BROADCAST_GET_SN");
        scaleEvents.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_REGISTER_DATA");
        scaleEvents.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_REGISTER_DATA");
        scaleEvents.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DELETE_DATA");
        scaleEvents.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_DELETE_DATA");
        scaleEvents.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA");
        scaleEvents.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_VISIT_DATA");
        scaleEvents.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_VISIT_DATA");
        scaleEvents.addAction("com.qingniu.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE");
        scaleEvents.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION");
        scaleEvents.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_SN");
        scaleEvents.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_RESET_RESULT");
        scaleEvents.addAction("com.qingniu.scale.constant.BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT");
        scaleEvents.addAction("com.qingniu.scale.constant.BROADCAST_SET_USER_SCALE_CONFIG_RESULT");
        LocalBroadcastManager.getInstance(context).registerReceiver(scaleEventReceiver, scaleEvents);
    }

    /**
     * Reads the file at the given path and passes its text to decodeFileData. A bad path or an
     * empty file ends here with ERROR_FIRST_DATA_FILE_URI on the callback. isLocalCache is false
     * for the caller's own file and true for the copy that requestFirstData saved, which decides
     * whether decodeFileData may go online.
     */
    private void initFromFile(@NonNull String firstDataFile, boolean isLocalCache, QNResultCallback initCallback) {
        if (!DataFileReader.isValidFilePath(context, firstDataFile)) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.7.11", "initSdk--" + "初始化文件地址错误,firstDataFilePath:" + firstDataFile);
            lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // Newlines are removed and the ends trimmed, so the packed content reaches the unpacker as
        // one continuous string.
        String data = DataFileReader.readFile(context, firstDataFile).replaceAll("\\n", "").trim();

        QNLogUtils.log("QNBleApi-qnsdkX-2.7.11", "initSdk--" + "初始化文件读取数据:" + data + "；isLocal：" + isLocalCache);
        if (data != null) {
            // A file that is empty after trimming counts as a bad file location rather than a
            // decode error.
            if (data.isEmpty()) {
                QNLogUtils.error("QNBleApi-qnsdkX-2.7.11", "initSdk--" + "初始化文件读取数据异常,数据为空");
                lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
                initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
            decodeFileData(data, isLocalCache, initCallback);
        } else {
            QNLogUtils.error("QNBleApi-qnsdkX-2.7.11", "initSdk--" + "初始化文件地址错误");
            lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
    }

    /**
     * Unpacks and decodes the configuration, checks it against appId and the app's package, and
     * stores it in AppConfig. It then either finishes with the offline package check, or also
     * fetches a server copy through requestFirstData.
     */
    private void decodeFileData(String firstData, boolean decodeLocal, QNResultCallback initCallback) {
        String fileDataString = YLPacker.unpack(firstData);
        QNLogUtils.companyLog("QNBleApi-qnsdkX-2.7.11", "decodeFileData：" + fileDataString);
        FileData resolveFileData = FileDataDecoder.decode(fileDataString);

        // A decode that yields nothing is reported as ERROR_INIT_FILE; AppConfig keeps whatever it
        // held before.
        if (resolveFileData == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "decodeFileData--" + "解析出来的数据异常：" + fileDataString);
            lastStatus = CheckStatus.ERROR_INIT_FILE;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        QNLogUtils.companyLog("QNBleApi-qnsdkX-2.7.11", "decodeFileData--" + "fileData：" + resolveFileData);
        // A cached copy replaces the active configuration only if it is at least as new as
        // AppConfig and carries the same app id. Otherwise the active AppConfig stays and only the
        // package check runs. Example: active updateTimeStamp 200 and cached 150 gives 200 > 150,
        // so the cache is ignored and checkPackageName validates the existing data.
        if (decodeLocal) {
            if (AppConfig.updateTimeStamp > resolveFileData.getUpdateTimeStamp()) {
                checkPackageName(initCallback);
                return;
            }
            if (!AppConfig.appId.equals(resolveFileData.getAppId())) {
                checkPackageName(initCallback);
                return;
            }
        }
        if (!appId.equalsIgnoreCase(resolveFileData.getAppId())) {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        } else if (!TextUtils.isEmpty(resolveFileData.getPackageNameArray()) && (!resolveFileData.getPackageNameArray().contains(context.getPackageName()))) {
            lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        AppConfig.setFileData(resolveFileData);
        // Only a caller-supplied file with serverType 0 goes online. A cached file never starts
        // another fetch, which keeps initFromFile and requestFirstData from calling each other
        // without end.
        boolean isOnLine = resolveFileData.getServerType() == 0 && !decodeLocal;
        // Rebuilt from scratch, so names from an earlier file do not linger. A file without a list
        // leaves it empty, and then validateAppId accepts any package.
        packageNames.clear();
        if (!TextUtils.isEmpty(resolveFileData.getPackageNameArray())) {
            packageNames.addAll(Arrays.asList(resolveFileData.getPackageNameArray().split(",")));
        }
        if (isOnLine) {//联网检查配置文件合法性
            QNLogUtils.log("decodeFileData--联网检查配置文件合法性");
            // The offline verdict on the file just decoded reaches the callback before the server
            // request starts; requestFirstData then reports again from its own path.
            checkPackageName(initCallback);
            requestFirstData(appId, initCallback);
        } else {//离线检查配置文件合法性
            checkPackageName(initCallback);
            QNLogUtils.log("decodeFileData--" + "离线检查配置文件合法性");
        }
    }

    /**
     * Turns the verdict of validateAppId on the stored appId into sdkInitialized and a callback.
     * On success it also installs a default ScanConfig, so scanning has a configuration before
     * startBleDeviceDiscovery runs. A null callback is tolerated here, so internal callers can use
     * it without one.
     */
    private void checkPackageName(QNResultCallback initCallback) {
        validateAppId(appId);
        if (lastStatus.equals(CheckStatus.OK)) {
            //初始化扫描条件
            ScanConfig scanConfig = ScanConfig.builder().build();
            ScanConfigManager.getInstance().setConfig(scanConfig);
            sdkInitialized = true;
            if (initCallback != null) initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.log("QNBleApi-qnsdkX-2.7.11", "包名校验成功");
        } else {
            sdkInitialized = false;
            if (initCallback != null) initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.log("QNBleApi-qnsdkX-2.7.11", "包名校验失败：" + lastStatus.getMsg());
        }
    }

    /**
     * Fetches the configuration from the server at most once per half hour for each appId. Inside
     * that window, and after any failed fetch when a cached file exists, it re-reads the cached
     * file instead.
     */
    private void requestFirstData(String appId, QNResultCallback initCallback) {
        // Example: a fetch stored at time T and a new init at T + 600000 ms gives 600000 <
        // 1800000, so the cached file is used with no request. At T + 1800000 the difference is no
        // longer smaller, so a new request is made.
        if (System.currentTimeMillis() - preferenceStore.getLong(appId, 0L) < 1800000L/* 半个小时 */) {
            initFromFile(DataFileReader.getLocalFilePath(context), true, initCallback);
        } else {
            try {
                String respData = HttpRequester.request(appId);
                // The raw packed response is kept as well, because that form is written to disk
                // and unpacked again when initFromFile reads it back.
                String unpackedData = YLPacker.unpack(respData);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "请求结果:", unpackedData);
                JSONObject jsonObject = new JSONObject(unpackedData);
                // Code 50000 rejects the app id at once. Code 20001 is turned into an exception,
                // so the catch block falls back to the cached file, or to the offline check when
                // no cache exists.
                String code = jsonObject.getString("code");
                if (code.equalsIgnoreCase("50000")) {
                    //初始化失败,appId不合法
                    lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
                    initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return;
                }
                //代表是频繁请求
                else if (code.equalsIgnoreCase("20001")) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "请求服务器数据时，服务器提示频繁");
                    throw new Exception("请求服务器数据时，服务器提示频繁");
                }
                // The fetch time is stored only after both codes have been ruled out, so a
                // rejected or throttled request does not start the half-hour window.
                preferenceStore.putLong(appId, System.currentTimeMillis());

                // 写到本地
                if (DataFileReader.writeFile(context, respData)) {
                    initFromFile(DataFileReader.getLocalFilePath(context), true, initCallback);
                } else {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "写文件到本地时出错");
                    throw new Exception("写文件到本地时出错");
                }
            } catch (Exception e) {
                e.printStackTrace();
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "请求异常" + e.getLocalizedMessage());
                // 当前未提供本地缓存
                if (!(DataFileReader.hasLocalFile(context))) {
                    QNLogUtils.log("QNBleApi-qnsdkX-2.7.11", "在线模式，请求设备信息没有成功过；" + "initSdk--" + e.toString());
                    // With no cache, the result rests on the AppConfig data decoded earlier from
                    // the caller's own file.
                    checkPackageName(initCallback);
                    return;
                } else {
                    initFromFile(DataFileReader.getLocalFilePath(context), true, initCallback);
                }
            }
        }
    }

    /**
     * Sets lastStatus to OK, ERROR_PACKAGE_NAME or ERROR_INVALIDATE_APP_ID and never calls a
     * callback itself. The id must equal AppConfig.appId exactly, case included. The app's package
     * must equal one entry of packageNames unless the list is empty. Example: entries a.b and c.d
     * with package c.d gives OK; package c.de gives ERROR_PACKAGE_NAME.
     */
    private void validateAppId(String appId) {
        // Cleared first, so sdkInitialized stays false from here until checkPackageName sees OK,
        // even when the SDK had been initialized before.
        sdkInitialized = false;
        if (appId != null && appId.equals(AppConfig.appId)) {
            if (packageNames.isEmpty()) {
                lastStatus = CheckStatus.OK;
                return;
            }
            String packageName = context.getPackageName();
            for (String s : packageNames) {
                if (s.equals(packageName)) {
                    lastStatus = CheckStatus.OK;
                    return;
                }
            }
            lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
        } else {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
        }
    }

    /**
     * BLE advertising needs API level 21, so older systems skip this without a report. The
     * configured unit goes into the advertisement after UnitTransform.bleToBroadcast converts it,
     * and the start callbacks ignore the outcome.
     */
    private void startEnhancedAdvertise(QNConfig config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "发送增强广播");
            QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartSuccess() {
                }

                @Override
                public void onStartFailure() {
                }
            }).advertise(context, "00:00:00:00:00:00", "0000", UnitTransform.bleToBroadcast(config.getUnit()));
        }
    }

    /**
     * Same API level guard as startEnhancedAdvertise. The no-op callback only satisfies
     * getInstance; the call that matters is stop.
     */
    private void stopEnhancedAdvertise() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartSuccess() {
                }

                @Override
                public void onStartFailure() {
                }
            }).stop(context);
        }
    }

    /**
     * Checks, in order: BLE support, adapter enabled, then location permission unless GPS checks
     * are off. Each failure sets lastStatus, calls the callback and returns false. Success returns
     * true without touching the callback, so the caller still owes its own report. Location
     * services being switched off only produces a log line.
     */
    private boolean checkBleEnvironment(@NonNull QNResultCallback callback) {
        if (!BleUtils.isSupportBLE(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "checkBle--" + "不支持蓝牙BLE");
            return false;
        }
        if (!BleUtils.isEnable(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_CLOSED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "checkBle--" + "没有开启蓝牙");
            return false;
        }
        boolean isNotCheckGps = false;
        QNConfig qnConfig = QNConfigHolder.getInstance().getConfig();
        if (qnConfig != null) {
            isNotCheckGps = qnConfig.isNotCheckGPS();
        }
        // When isRunOnAndroid12Mode is true the location checks are skipped, whatever QNConfig
        // says; startBleDeviceDiscovery and the broadcast connect path apply the same rule.
        if (BleUtils.isRunOnAndroid12Mode(context)) {
            isNotCheckGps = true;
        }
        if (!isNotCheckGps) {
            if (!BleUtils.hasLocationPermission(context)) {
                lastStatus = CheckStatus.ERROR_LOCATION_PERMISSION;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "checkBle--" + "没有定位权限");
                return false;
            }
            if (!BleUtils.isLocationOpen(context)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "checkBle--" + "没有开启定位功能，可能导致扫描不到设备");
            }
        }
        return true;
    }

    /**
     * Stops the service that matches the current device and, 200 ms later on apiHandler, clears
     * currentDevice and reports OK. A kitchen device takes priority and is stopped without
     * comparing MACs. Until the delayed task runs, currentDevice still holds the old device.
     */
    private void disconnectByMac(String mac, QNResultCallback callback) {
        if (kitchenDevice != null) {// 断开蓝牙厨房秤的连接
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "disconnectDevice--" + "断开蓝牙厨房秤的连接");
            ScaleFoodietManager.getInstance(context).stopConnect();
        } else {
            if (currentDevice == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "disconnectDevice--" + "还没有设置连接设备就调用断开连接");
                //直接返回成功，因为只有没用执行过connectDevice()，所以也不会启动服务
                lastStatus = CheckStatus.OK;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
            // The MAC must match exactly, letter case included, because String.equals is used.
            if (!mac.equals(currentDevice.getMac())) {
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "disconnectDevice--" + "设置断开的设备不是当前连接的设备");
                return;
            }
            // 关闭连接服务
            if (currentDevice.getDeviceType() == 120 && !currentDevice.getOneToOne()) {
                ScaleBroadcastService.stop(context);
            } else if (currentDevice.getDeviceType() == 140){
                if (currentDevice.isVaScale()) {
                    ScaleVAManagerService.getInstance(context).stopConnect();
                } else {
                    ScaleWspBleService.stop(context);
                }
            }else if (currentDevice.getDeviceType() == 160){
                HeightScaleBleService.stop(context);
            } else {
                ScaleBleService.stop(context);
                ScaleBroadcastService.stop(context);
                ScaleFoodietManager.getInstance(context).stopConnect();
            }
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "disconnectDevice方法调用");
        // The callback is posted rather than called at once, so the caller hears OK only after the
        // stop requests have been issued and currentDevice has been cleared.
        apiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentDevice = null;
                lastStatus = CheckStatus.OK;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
        }, 200);
    }

    /**
     * 初始化sdk方法
     *
     * @param firstDataFile 初始化用的第一份文件
     */
    public void initSdk(
            @NonNull String appId,
            @NonNull String firstDataFile,
            @NonNull QNResultCallback initCallback) {
        // The callback is checked first because every later failure is reported through it;
        // without one the call only logs.
        if (initCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "initSdk--" + "callback为null");
            return;
        }
        if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "initSdk--" + "appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (firstDataFile == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "initSdk--" + "firstDataFile为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // 检测蓝牙支持
        if (!BleUtils.isSupportBLE(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "initSdk--" + "手机设备不支持蓝牙BLE");
            return;
        }
        // Stored before the task starts, because decodeFileData, requestFirstData and
        // validateAppId read the field and not a parameter.
        this.appId = appId;
        try {
            this.initCallback = initCallback;
            // ApiInitTask reads and decodes the file, so this method returns before the outcome is
            // known; the callback fires later from the task's work.
            new ApiInitTask(this)
                    .execute(firstDataFile);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "读取文件数据异常：" + e.toString());
            // A failure to start the task is reported as an illegal argument, and the receivers
            // below are still registered.
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
        // Runs whether or not initialization later succeeds. registerConnectionReceivers skips
        // receivers that already exist, so repeated initSdk calls do not register twice.
        registerConnectionReceivers();
    }

    /**
     * 初始化sdk方法
     *
     * @param uri      初始化用的第一份文件保存的url资源地址
     */
    public void initSdk(
            @NonNull String appId,
            @NonNull URI uri,
            @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "initSdk--" + "callback为null");
            return;
        }
        if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "initSdk--" + "appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (uri == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "initSdk--" + "uri为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // 检测蓝牙支持
        if (!BleUtils.isSupportBLE(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.error("QNBleApi-qnsdkX-2.7.11", "initSdk--" + "手机设备不支持蓝牙BLE");
            return;
        }
        this.appId = appId;
        try {
            // new File(URI) accepts only absolute hierarchical file URIs and throws
            // IllegalArgumentException for anything else; the catch turns that into
            // ERROR_ILLEGAL_ARGUMENT.
            String firstDataFilePath = new File(uri).getAbsolutePath();
            this.initCallback = callback;
            new ApiInitTask(this)
                    .execute(firstDataFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "uri异常：" + e.toString());
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
        registerConnectionReceivers();
    }

    /**
     * 初始化sdk方法
     *
     * @param firstData  初始化用的第一份文件数据
     * @param initCallback 初始化回调
     */
    public void initSdk(
            String appId,
            String firstData,
            boolean isLocal,
            QNResultCallback initCallback) {
        // Unlike the path and URI overloads, this one decodes the given content on the calling
        // thread, never contacts the server, and finishes with checkPackageName before returning.
        if (initCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "initSdk--" + "callback为null");
            return;
        }
        if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "initSdk--" + "appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (TextUtils.isEmpty(firstData)) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.7.11", "initSdk--" + "fileContent为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // 检测蓝牙支持
        if (!BleUtils.isSupportBLE(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "initSdk--" + "手机设备不支持蓝牙BLE");
            return;
        }
        this.appId = appId;
        this.initCallback = initCallback;
        // Same normalization as initFromFile: strip newlines and trim before unpacking.
        String fileDataString = YLPacker.unpack(firstData.replaceAll("\\n", "").trim());
        QNLogUtils.log("QNBleApi-qnsdkX-2.7.11", "decodeFileData：" + fileDataString);
        FileData resolveFileData = FileDataDecoder.decode(fileDataString);

        if (resolveFileData == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "decodeFileData--" + "解析出来的数据异常：" + fileDataString);
            lastStatus = CheckStatus.ERROR_INIT_FILE;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // Same app id and package tests as decodeFileData, but without the timestamp comparison,
        // so content that passes always replaces AppConfig.
        if (!appId.equalsIgnoreCase(resolveFileData.getAppId())) {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "decodeFileData--" + "APPID异常：" + resolveFileData.getAppId());
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!TextUtils.isEmpty(resolveFileData.getPackageNameArray()) && (!resolveFileData.getPackageNameArray().contains(context.getPackageName()))) {
            lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "decodeFileData--" + "包名异常：");
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // packageNames is not refilled on this path, so validateAppId still uses the list from an
        // earlier file-based init, or an empty list that accepts any package.
        AppConfig.setFileData(resolveFileData);
        checkPackageName(initCallback);
        registerConnectionReceivers();
    }

    /**
     * 开始扫描
     */
    public void startBleDeviceDiscovery(
            @NonNull QNResultCallback callback) {
        // Order of refusals: no callback, not initialized, no discovery listener, then the
        // Bluetooth environment. Only after all of them pass is the scan requested.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "startBleDeviceDiscovery--" + "callback为null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "startBleDeviceDiscovery" + "还未初始化就调用了此方法");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // A listener must have been set through setBleDeviceDiscoveryListener, because scan
        // results reach the app only through discoveryReceiver.
        if (discoveryListener == null || discoveryReceiver == null) {
            lastStatus = CheckStatus.ERROR_MISS_DISCOVERY_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "startBleDeviceDiscovery--" + "但是没有设置扫描监听");
            return;
        }

        //蓝牙环境检测
        if (!checkBleEnvironment(callback)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "startBleDeviceDiscovery--" + "蓝牙检测未通过，未开启扫描");
            return;
        }
        //扫描方法调用
        boolean isNotCheckGps = false;
        QNConfig config = QNConfigHolder.getInstance().getConfig();
        if (config != null) {
            isNotCheckGps = config.isNotCheckGPS();
            if (config.isEnhanceBleBroadcast()) {
                startEnhancedAdvertise(config);
            }
        }
        // Same rule as checkBleEnvironment, so the scanner is told to skip location checks exactly
        // when the environment check skipped them; the three-argument startScan carries that flag.
        if (BleUtils.isRunOnAndroid12Mode(context)) {
            isNotCheckGps = true;
        }
        //调用扫描
        if (isNotCheckGps) {
            BleScanService.startScan(context, SCAN_ID, isNotCheckGps);
        } else {
            BleScanService.startScan(context, SCAN_ID);
        }
        QNLogUtils.log("QNBleApi-qnsdkX-2.7.11", "startBleDeviceDiscovery--" + "开始蓝牙扫描");
        // OK means only that the scan was requested; found devices and scan failures arrive later
        // through the discovery listener.
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
    }

    /**
     * set 蓝牙的discovery监听
     */
    public void setBleDeviceDiscoveryListener(QNBleDeviceDiscoveryListener l) {
        // A null listener stops the scan and unregisters the receiver. discoveryListener keeps its
        // old value, but startBleDeviceDiscovery also requires discoveryReceiver, so discovery is
        // refused until a new listener is set.
        if (l == null) {
            if (discoveryReceiver != null) {
                discoveryReceiver.stopScan();
                try {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(discoveryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                discoveryReceiver = null;
            }
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "setBleDeviceDiscoveryListener--" + "设置扫描监听QNBleDeviceDiscoveryListener为null");
            return;
        }
        // The old receiver is unregistered before the new one is built, so only one receiver
        // handles each scan broadcast; exceptions from unregistering are swallowed.
        if (discoveryReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(discoveryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        discoveryListener = l;
        discoveryReceiver = new DiscoveryReceiver(l, apiHandler, context);
        IntentFilter discoveryFilter = new IntentFilter();
        // The four actions cover a device sighting, scan start, scan stop and scan failure, each
        // delivered to the new listener.
        discoveryFilter.addAction("action_device_appear");
        discoveryFilter.addAction("action_start_scan");
        discoveryFilter.addAction("action_stop_scan");
        discoveryFilter.addAction("action_scan_fail");
        LocalBroadcastManager.getInstance(context).registerReceiver(discoveryReceiver, discoveryFilter);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "setBleDeviceDiscoveryListener--" + "设置扫描监听QNBleDeviceDiscoveryListener成功");
    }

    /**
     * 停止扫描
     */
    public void stopBleDeviceDiscovery(QNResultCallback callback) {
        // Enhanced advertising stops whenever it is enabled in QNConfig, including on the early
        // return just below.
        QNConfig config = QNConfigHolder.getInstance().getConfig();
        if (config != null && config.isEnhanceBleBroadcast()) {
            stopEnhancedAdvertise();
        }
        // Once a device has been chosen, the discovery receiver is not told to stop. For types
        // 124, 121, 120 and 123 the listener gets onStopScan and the callback gets lastStatus; for
        // any other type the method returns without calling either.
        if (currentDevice != null) {
            if (discoveryListener != null) {
                if (currentDevice.getDeviceType() == 124
                        || currentDevice.getDeviceType() == 121
                        || currentDevice.getDeviceType() == 120
                        || currentDevice.getDeviceType() == 123) {
                    discoveryListener.onStopScan();
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                }
            }
            return;
        }
        if (discoveryReceiver != null) {
            discoveryReceiver.stopScan();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "stopBleDeviceDiscovery--" + "停止蓝牙扫描");
        }
        // The report carries lastStatus unchanged, so it repeats whatever status the previous call
        // stored.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "stopBleDeviceDiscovery--" + "callback==null");
            return;
        } else {
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
    }

    /**
     * 设置连接设备
     *
     * @param device   必传
     * @param curUser   可为空
     */
    public void connectDevice(@NonNull QNBleDevice device, QNUser curUser, @NonNull QNResultCallback connectCallback) {
        // Order of refusals: no callback, not initialized, no device or MAC, missing receivers,
        // Bluetooth environment, user gender, then the algorithm match.
        if (connectCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectDevice--" + "callback==null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectDevice" + "还未初始化就调用了此方法");
            connectCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectDevice--" + lastStatus.getMsg());
            return;
        }

        // 判断参数有效性
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectDevice--" + "device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            connectCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // A missing user is replaced by a fixed default: id 123456789, height 170, male, born 30
        // years before now, no shape or goal, and zeros for athlete type, clothes weight, index
        // and secret.
        if (curUser == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectDevice--qnUser==null,构建默认user");
            Calendar c = Calendar.getInstance();
            c.add(Calendar.YEAR, -30);
            curUser = new QNUser().build("123456789", 170, "male", c.getTime(), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0., 0, 0, null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "构建用户:" + curUser);
        }


        //数据监听设置检查
        if (scaleDataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectDevice--" + "mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            connectCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (scaleEventReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.7.11", "connectDevice--" + "mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            connectCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // 蓝牙环境校检
        if (!checkBleEnvironment(connectCallback)) {
            return;
        }

        // 校验qnUser性别参数
        BleUser bleUser = curUser.toBleUser(curUser);
        // toBleUser returning null is read as a gender the scale cannot take, and reported as
        // ERROR_USER_GENDER.
        if (bleUser == null) {
            QNLogUtils.logAndWrite("QNUser", "connectDevice--" + "qnUser中的性别设置异常");
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            connectCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // 设置连接的设备和用户，校验完参数有效后才赋值
        this.currentDevice = device;
        // From here on currentDevice and currentUser hold the new values, even if the algorithm
        // match below fails and the method returns early.
        this.currentUser = curUser;

        // Each existing receiver gets the new device, and the data and event receivers also the
        // user, replacing whatever setDataListener gave them when they were created.
        if (connectionReceiver != null) {
            connectionReceiver.setDevice(device);
        }
        if (scaleDataReceiver != null) {
            scaleDataReceiver.setDevice(device);
            scaleDataReceiver.setUser(curUser);
        }
        if (scaleEventReceiver != null) {
            scaleEventReceiver.setDevice(device);
            scaleEventReceiver.setUser(curUser);
        }
        // 设置单位
        QNConfig config = QNConfigHolder.getInstance().getConfig();
        // A missing QNConfig falls back to kilograms. UnitMapper turns the SDK unit into the scale
        // unit, which is written back into the shared ScaleConfigManager config.
        int unit = UnitMapper.toScaleUnit(config == null ? UNIT_KG : config.getUnit());
        BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        scaleConfig.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);

        // 通用秤组装参数
        BleScale bleScale = new BleScale();
        // A result of -1 stops the connect. A result of 0 or 10 is replaced by the device default,
        // and a valid selfhood on the user overrides both. Example: a match of 0, device default 3
        // and no selfhood gives 3; the same user with a valid selfhood of 5 gives 5.
        int algorithm = AlgorithmMatcher.matchAlgorithm(curUser.getUserShape(), curUser.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            connectCallback.onResult(lastStatus.getCode(),
                    lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11",
                    "connectDevice--" + "匹配算法失败:" + lastStatus.getMsg());
            return;
        } else if (algorithm == 0 ||
                algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }
        if (curUser.isSelfhoodValid()) {
            algorithm = curUser.getSelfhood();
        }

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "传入的用户信息 " + curUser);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "fmf: " + AppConfig.fmf);

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectDevice--" + "使用算法:" + algorithm);

        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectDevice--" + "秤类型:" + device.getDeviceType());
        // Type 120 without one-to-one gives category 121 when isNewBroadcast is true and 120
        // otherwise. Any one-to-one device gives 124, a Wi-Fi capable device 130, and everything
        // else 100. The type 140 branch and category 127 change this again below.
        if (device.getDeviceType() == 120 && !device.getOneToOne()) {
            if (device.isNewBroadcast()) {
                bleScale.setScaleCategory(121);
            } else {
                bleScale.setScaleCategory(120);
            }
        } else if (device.getOneToOne()) {
            bleScale.setScaleCategory(124);
        } else if (device.isSupportWifi()) {
            bleScale.setScaleCategory(130);
        } else {
            bleScale.setScaleCategory(100);
        }
        QNWiFiConfig wiFiConfig;
        // A Wi-Fi config is present only when connectDeviceSetWiFi stored one on the connection
        // receiver. The OTA URL and encryption key come from a freshly built QNUserScaleConfig, so
        // they hold that class's initial values.
        if (connectionReceiver != null && (wiFiConfig = connectionReceiver.getWiFiConfig()) != null) {
            QNUserScaleConfig userScaleConfig = new QNUserScaleConfig();
            WSPWiFIInfo info = new WSPWiFIInfo();
            info.setWifiName(wiFiConfig.getSsid());
            info.setWifiPassword(wiFiConfig.getPwd());
            info.setServerUrl(wiFiConfig.getServeUrl());
            info.setFotaUrl(userScaleConfig.getOtaUrl());
            info.setEncryptionKey(userScaleConfig.getEncryption());
            bleScale.setWspWiFIInfo(info);
        }
        // One-to-one devices take this branch whatever their type, so they always run over
        // ScaleBroadcastService; disconnectByMac stops that service for them too.
        if (device.getDeviceType() == 120 || device.getOneToOne()) { // 广播体脂秤
            boolean isNotCheckGps = false;
            QNConfig qnConfig = QNConfigHolder.getInstance().getConfig();
            if (qnConfig != null) {
                isNotCheckGps = qnConfig.isNotCheckGPS();
                if (qnConfig.isEnhanceBleBroadcast()) {
                    startEnhancedAdvertise(qnConfig);
                }
                // The duration in the shared QNConfig is set to 0 and stays that way for later
                // calls that read the same config.
                qnConfig.setDuration(0);
            }
            if (BleUtils.isRunOnAndroid12Mode(context)) {
                isNotCheckGps = true;
            }
            ScaleBroadcastService.start(context, bleScale, bleUser, isNotCheckGps);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectDevice--" + "开启蓝牙广播秤连接服务");
        } else if (device.getDeviceType() == 140) { // wsp体脂秤
            // For type 140 the device's own category replaces the one chosen above. The user gets
            // the WSP form of the algorithm and is marked for sync and visitor mode, and
            // eight-electrode support then forces algorithm 7.
            bleScale.setScaleCategory(device.getScaleCategory());
            bleScale.setResistanceDisrupt(true); // 双阻抗
            bleScale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo()); // wsp是否支持读取设备信息
            bleUser.setAlgorithm(AlgorithmMatcher.toWspAlgorithm(bleUser.getAthleteType(), algorithm));
            bleUser.setNeedSyncUserInfo(true);
            bleUser.setVisitorMode(true);
            if (device.isSupportEightElectrodes()) {   // 支持wsp八电极
                bleScale.setSupportWSPEight(true);
                bleUser.setAlgorithm(7);
            }
            // The same isVaScale test picks the service that disconnectByMac later stops, so a
            // device must keep its VA flag between connect and disconnect.
            if (device.isVaScale()) {                  // 支持va协议wsp体脂秤
                ScaleVAManagerService.getInstance(context).startConnect(context,bleScale,bleUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectDevice--" + "开启va蓝牙体脂秤连接服务");
            } else {
                bleScale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
                ScaleWspBleService.start(context, bleScale, bleUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectDevice--" + "开启wsp蓝牙体脂秤连接服务");
            }
        } else if (device.isLefuScale()) {//乐福秤
            //默认屏蔽乐福秤的功能
            try {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectDevice--" + "开启蓝牙乐福秤连接服务,但是该版本已经屏蔽此功能");
            } catch (Exception e) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectDevice--" + "乐福秤连接服务不存在");
            }

        } else if (device.getDeviceType() == 160){ //身高+体脂秤
            HeightScaleBleService.start(context, bleScale, bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectDevice--" + "开启身高一体机连接服务");
        }else {
            // Category 127 sets algorithm 7 on both scale and user and keeps that category instead
            // of the one chosen above.
            if (device.getScaleCategory() == 127) {
                bleScale.setAlgorithm(7);
                bleUser.setAlgorithm(7);
                bleScale.setScaleCategory(device.getScaleCategory());
            }
            ScaleBleService.start(context, bleScale, bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectDevice--" + "开启蓝牙体脂秤连接服务");
        }
        // OK means the service was started, not that the scale is connected; connection progress
        // arrives through the connection listener.
        lastStatus = CheckStatus.OK;
        connectCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectDevice--" + "蓝牙连接服务开启成功,开始连接");
    }

    /**
     * Connect path for type 140 scales configured by a QNWspConfig. It validates the config, fills
     * user, location, serial, OTA, delete and Wi-Fi options into BleScale and BleUser, and always
     * starts ScaleWspBleService with category 131.
     */
    public void connectWspDevice(QNBleDevice device, QNWspConfig config, QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice--" + "callback==null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice--" + "还未初始化就调用了此方法");
            return;
        }
        // 判断参数有效性
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (config == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "QNWspConfig--config==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // 参数校验
        if (device.getDeviceType() != 140) {
            // The wrong-type status is reported without being stored in lastStatus, unlike the
            // checks above.
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice--设备异常，该方法只支持wsp双模秤：" + status.getMsg());
            return;
        }

        // Changing and registering a user in one call is refused unless visitor mode is on; in
        // visitor mode both flags are ignored by the mode rules below.
        if (!config.isVisitor() && config.isChange() && config.isRegist()) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice-isChange属性和isRegist属性，只允许其中一个为true");
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        // 注册wsp 数据广播监听
        if (scaleDataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice--" + "mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (scaleEventReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.7.11", "connectWspDevice--" + "mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        QNBleOTAConfig otaConfig = config.getOtaConfig();
        // The OTA receiver is required only when an OTA package is supplied, since only then are
        // upgrade broadcasts expected.
        if (otaConfig != null) {
            if (otaReceiver == null) {
                QNLogUtils.error("QNBleApi-qnsdkX-2.7.11", "connectWspDevice--" + "mQNBleOTAEventReceiver==null");
                lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
        }
        // 蓝牙环境校检
        if (!checkBleEnvironment(callback)) {
            return;
        }

        QNUser qnUser = config.getCurUser();
        BleUser bleUser;
        // With no user, a placeholder BleUser is built with index and key -1, today's birthday, no
        // visitor mode and no sync, so Wi-Fi setup can run without a user. The QNUser is then
        // derived from it.
        if (qnUser == null) {
            bleUser = new BleUser();
            bleUser.setVisitorMode(false);
            bleUser.setNeedSyncUserInfo(false);
            bleUser.setUserIndex(-1);
            bleUser.setUserKey(-1);
            bleUser.setBirthday(new Date());
            qnUser = new QNUser();
            qnUser.initWithBleUser(bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice--未设置用户信息直接进行配网");
        } else {
            bleUser = qnUser.toBleUser(qnUser);
        }

        // Inverted because QNUser stores whether to measure fat and show the indicator, while
        // BleUser stores whether to close and hide them.
        bleUser.setCloseMeasureBodyFat(!qnUser.isMeasureFat());
        bleUser.setHideIndicator(!qnUser.isIndicateDis());
        bleUser.setHideWeight(config.isHideWeight());
        bleUser.setCloseHeartRate(config.isCloseHeartRate());

        // For devices with isSupportBow, a missing longitude or latitude is only logged and the
        // connect goes on. When both are given, both must pass isValidLocation and are replaced by
        // their formatted form; otherwise the connect is refused.
        if (device.isSupportBow()) {
            if (TextUtils.isEmpty(config.getLongitude()) || TextUtils.isEmpty(config.getLatitude())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice--bow秤QNWspConfig没有同时设置经纬度");
            } else {
                if (WspLocationCodec.isValidLocation(config.getLongitude()) && WspLocationCodec.isValidLocation(config.getLatitude())) {
                    config.setLongitude(WspLocationCodec.formatLocation(config.getLongitude()));
                    config.setLatitude(WspLocationCodec.formatLocation(config.getLatitude()));
                } else {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice--bow秤QNWspConfig设置的经纬度格式不匹配");
                    lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return;
                }
            }
        }

        // 设置连接的设备和用户，校验完参数有效后才赋值
        this.currentDevice = device;
        // These are set before the algorithm, secret, index and Wi-Fi checks below, so a failure
        // in those checks still leaves currentDevice and currentUser pointing at this device and
        // user.
        this.currentUser = qnUser;

        if (connectionReceiver != null) {
            connectionReceiver.setDevice(device);
        }
        // 注册数据广播
        if (scaleDataReceiver != null) {
            scaleDataReceiver.setDevice(device);
            scaleDataReceiver.setUser(qnUser);
        }
        if (scaleEventReceiver != null) {
            scaleEventReceiver.setDevice(device);
            scaleEventReceiver.setUser(qnUser);
        }
        if (otaReceiver != null) {
            otaReceiver.setDevice(device);
        }

        // 设置单位
        QNConfig qnConfig = QNConfigHolder.getInstance().getConfig();
        int unit = UnitMapper.toScaleUnit(qnConfig == null ? UNIT_KG : qnConfig.getUnit());
        BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        scaleConfig.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);

        // 通用秤组装参数
        BleScale bleScale = new BleScale();
        int algorithm = AlgorithmMatcher.matchAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice--" + "匹配算法失败:" + lastStatus.getMsg());
            return;
        } else if (algorithm == 0 ||
                algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }

        if (qnUser.isSelfhoodValid()) {
            algorithm = qnUser.getSelfhood();
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "selfhood:" + qnUser.getSelfhood() + " fmf: " + AppConfig.fmf);

        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());
        bleScale.setResistanceDisrupt(true);  // 双阻抗默认设置为true
        bleScale.setSupportBow(device.isSupportBow());
        // A scale whose Bluetooth name equals this exact string is flagged through setQardioScale;
        // any other name leaves the flag unset.
        if ("QardioBase X".equals(device.getBluetoothName())) {
            bleScale.setQardioScale(true);
        }
        bleScale.setLongitude(config.getLongitude());
        bleScale.setLatitude(config.getLatitude());
        // 读取SN号
        bleScale.setReadSN(config.isReadSN());
        // 延时关屏
        bleScale.setDelayScreenOff(config.isDelayScreenOff());
        bleScale.setSupportWSPReadSN(device.isSupportReadSN()); // 设备是否支持读取SN号
        if (otaConfig != null) {
            WspOTAInfo wspOTAInfo = new WspOTAInfo();
            wspOTAInfo.setOTAData(otaConfig.getOTAData());
            wspOTAInfo.setOTAVer(otaConfig.getOTAVer());
            bleScale.setWspOTAInfo(wspOTAInfo);
        }
        bleScale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo()); // wsp是否支持读取设备信息

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice--" + "秤类型:" + device.getDeviceType());
        // Always 131 on this path, unlike connectUserScaleDevice, which takes the device's own
        // category.
        bleScale.setScaleCategory(131);

        // The WSP algorithm is derived from the athlete type and the algorithm chosen above;
        // eight-electrode support then forces 7 on the user.
        bleUser.setAlgorithm(AlgorithmMatcher.toWspAlgorithm(bleUser.getAthleteType(), algorithm));
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice--" + "使用算法:" + algorithm + ", 转化后的wsp算法：" + bleUser.getAlgorithm());
        if (device.isSupportEightElectrodes()) { // 支持wsp八电极
            bleScale.setSupportWSPEight(true);
            bleUser.setAlgorithm(7);
        }
        // 清除用户信息
        if (!config.getDeleteUsers().isEmpty()) {
            // The indices go into the WspUserDeleteConfig singleton, which outlives this call. An
            // empty list leaves any earlier setting there in place.
            List<VisitUser> visitUserList = new ArrayList<>();
            for (Integer index : config.getDeleteUsers()) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(index);
                visitUserList.add(visitUser);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(visitUserList);
        }
        // With a user given: visitor mode turns on user sync. Registration sets the index to -1
        // and needs a secret from 1 to 9999. Otherwise a non-visitor user needs an index from 1 to
        // 8 and syncs its info when isChange is set. Example: secret 0 or 10000 gives
        // ERROR_WSP_USER_SECRET; index 9 gives ERROR_WSP_USER_INDEX.
        if (config.getCurUser() != null) {
            if (config.isVisitor()) {
                bleUser.setVisitorMode(true);
                bleUser.setNeedSyncUserInfo(true);
            } else if (config.isRegist()) {
                bleUser.setUserIndex(-1);
                if (config.getCurUser().getSecret() < 1 || config.getCurUser().getSecret() > 9999) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice--传入的用户secret错误：" + config.getCurUser().getSecret());
                    CheckStatus status = CheckStatus.ERROR_WSP_USER_SECRET;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                }
            } else {
                if (!bleUser.isVisitorMode()) { // 切换用户，非访客模式
                    if (config.getCurUser().getIndex() < 1 || config.getCurUser().getIndex() > 8) {
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice--QNWspConfig中传入的用户index错误：" + config.getCurUser().getIndex());
                        CheckStatus status = CheckStatus.ERROR_WSP_USER_INDEX;
                        callback.onResult(status.getCode(), status.getMsg());
                        return;
                    }
                    if (config.isChange()) { // 切换用户
                        bleUser.setNeedSyncUserInfo(true);
                    }
                }
            }
        }

        // Wi-Fi setup needs an SSID, a server URL, an OTA URL and an encryption key of exactly 16
        // characters; the password is not checked.
        if (config.getWifiConfig() != null) {
            if (TextUtils.isEmpty(config.getWifiConfig().getSsid())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice-wifi 配置名称为null");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            // When the Wi-Fi config has no server URL, dataUrl is copied into it, so either one is
            // enough. Example: serveUrl empty and dataUrl set makes serveUrl equal dataUrl; both
            // empty gives ERROR_ILLEGAL_ARGUMENT.
            if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl()) && TextUtils.isEmpty(config.getDataUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice-dataUrl和ServeUrl 均为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            } else if(TextUtils.isEmpty(config.getWifiConfig().getServeUrl()) && !TextUtils.isEmpty(config.getDataUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice-将dataUrl赋值给ServeUrl");
                config.getWifiConfig().setServeUrl(config.getDataUrl());
            }
            if (TextUtils.isEmpty(config.getOtaUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice-otaUrl 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getEncryption())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice-encryption 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (config.getEncryption().length() != 16) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice-encryption密钥长度错误，长度应该为16");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }

            // Kept on the instance as well as passed to the scale, so the last Wi-Fi settings stay
            // available after the call.
            wifiInfo = new WSPWiFIInfo();
            wifiInfo.setEncryptionKey(config.getEncryption());
            wifiInfo.setFotaUrl(config.getOtaUrl());
            wifiInfo.setServerUrl(config.getWifiConfig().getServeUrl());
            wifiInfo.setWifiPassword(config.getWifiConfig().getPwd());
            wifiInfo.setWifiName(config.getWifiConfig().getSsid());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice-设置的WiFi信息为：" + wifiInfo);
            bleScale.setWspWiFIInfo(wifiInfo);
        } else {
            bleScale.setWspWiFIInfo(null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice-配网信息为空");
        }

        bleScale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
        ScaleWspBleService.start(context, bleScale, bleUser);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice--" + "开启wsp蓝牙体脂秤连接服务");

        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.log("QNBleApi-qnsdkX-2.7.11", "connectWspDevice--" + "蓝牙连接服务开启成功,开始连接");
    }

    /**
     * Connect path for type 140 user-management scales configured by a QNUserScaleConfig. It
     * shares most checks with connectWspDevice, but it keeps the device's own category and
     * reconciles stored users against the given list. It uses ERROR_USER_SECRET and
     * ERROR_USER_INDEX, has no dataUrl fallback and no location step, and picks the VA manager or
     * ScaleWspBleService by isVaScale.
     */
    public void connectUserScaleDevice(QNBleDevice device, QNUserScaleConfig userScaleConfig, QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice--" + "callback==null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice--" + "还未初始化就调用了此方法");
            return;
        }
        // 判断参数有效性
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectWspDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (userScaleConfig == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "QNWspConfig--config==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // 参数校验
        if (device.getDeviceType() != 140) {
            // As in connectWspDevice, the wrong-type status is not stored in lastStatus.
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectUserScaleDevice--设备异常，该方法只支持用户管理秤：" + status.getMsg());
            return;
        }

        if (!userScaleConfig.isVisitor() && userScaleConfig.isChange() && userScaleConfig.isRegist()) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectUserScaleDevice-isChange属性和isRegist属性，只允许其中一个为true");
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        // 注册wsp 数据广播监听
        if (scaleDataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectUserScaleDevice--" + "mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (scaleEventReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.7.11", "connectUserScaleDevice--" + "mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        QNBleOTAConfig otaConfig = userScaleConfig.getOtaConfig();
        if (otaConfig != null) {
            if (otaReceiver == null) {
                QNLogUtils.error("QNBleApi-qnsdkX-2.7.11", "connectUserScaleDevice--" + "mQNBleOTAEventReceiver==null");
                lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
        }
        // 蓝牙环境校检
        if (!checkBleEnvironment(callback)) {
            return;
        }

        QNUser qnUser = userScaleConfig.getCurUser();
        BleUser bleUser;
        if (qnUser == null) {
            bleUser = new BleUser();
            bleUser.setVisitorMode(false);
            bleUser.setNeedSyncUserInfo(false);
            bleUser.setUserIndex(-1);
            bleUser.setUserKey(-1);
            bleUser.setBirthday(new Date());
            qnUser = new QNUser();
            qnUser.initWithBleUser(bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectUserScaleDevice--未设置用户信息直接进行配网");
        } else {
            bleUser = qnUser.toBleUser(qnUser);
        }

        // 设置连接的设备和用户，校验完参数有效后才赋值
        this.currentDevice = device;
        // As in connectWspDevice, the later checks run after this assignment, so a late failure
        // still leaves these fields set.
        this.currentUser = qnUser;

        if (connectionReceiver != null) {
            connectionReceiver.setDevice(device);
        }
        // 注册数据广播
        if (scaleDataReceiver != null) {
            scaleDataReceiver.setDevice(device);
            scaleDataReceiver.setUser(qnUser);
        }
        if (scaleEventReceiver != null) {
            scaleEventReceiver.setDevice(device);
            scaleEventReceiver.setUser(qnUser);
        }
        if (otaReceiver != null) {
            otaReceiver.setDevice(device);
        }

        // 设置单位
        QNConfig qnConfig = QNConfigHolder.getInstance().getConfig();
        int unit = UnitMapper.toScaleUnit(qnConfig == null ? UNIT_KG : qnConfig.getUnit());
        BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        scaleConfig.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);

        // 通用秤组装参数
        BleScale bleScale = new BleScale();
        int algorithm = AlgorithmMatcher.matchAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectUserScaleDevice--" + "匹配算法失败:" + lastStatus.getMsg());
            return;
        } else if (algorithm == 0 ||
                algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }

        if (qnUser.isSelfhoodValid()) {
            algorithm = qnUser.getSelfhood();
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "传入的用户信息 " + qnUser);

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "fmf: " + AppConfig.fmf);

        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());
        bleScale.setResistanceDisrupt(true);  // 双阻抗默认设置为true
        bleScale.setSupportBow(device.isSupportBow());
        if ("QardioBase X".equals(device.getBluetoothName())) {
            bleScale.setQardioScale(true);
        }
        // 延时关屏
        bleScale.setDelayScreenOff(userScaleConfig.isDelayScreenOff());
        // 是否读取sn号
        bleScale.setReadSN(userScaleConfig.isReadSN());
        bleScale.setSupportWSPReadSN(device.isSupportReadSN());
        if (otaConfig != null) {
            WspOTAInfo wspOTAInfo = new WspOTAInfo();
            wspOTAInfo.setOTAData(otaConfig.getOTAData());
            wspOTAInfo.setOTAVer(otaConfig.getOTAVer());
            bleScale.setWspOTAInfo(wspOTAInfo);
        }
        bleScale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo()); // wsp是否支持读取设备信息

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectUserScaleDevice--" + "秤类型:" + device.getDeviceType());
        // The device's own category is passed through, and deleteScaleUsers later picks its
        // service by this same category.
        bleScale.setScaleCategory(device.getScaleCategory());

        bleUser.setAlgorithm(AlgorithmMatcher.toWspAlgorithm(bleUser.getAthleteType(), algorithm));
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectUserScaleDevice--" + "使用算法:" + algorithm + ", 转化后的用户管理秤算法：" + bleUser.getAlgorithm());
        if (device.isSupportEightElectrodes()) { // 支持wsp八电极
            bleScale.setSupportWSPEight(true);
            bleUser.setAlgorithm(7);
        }

        //默认删除不在列表中的用户

        if (userScaleConfig.getUserlist() != null) {
            // Every index from 1 to 8 that no listed user holds is scheduled for deletion.
            // Example: users at 1 and 3 give deletions 2, 4, 5, 6, 7 and 8; an empty list
            // schedules all eight; a null list schedules nothing.
            List<Integer> indexList = new ArrayList<>();
            for (QNUser user : userScaleConfig.getUserlist()) {
                indexList.add(user.getIndex());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "当前已注册用户坑位" + user.getIndex());
            }
            List<Integer> deleteList = new ArrayList<>();
            List<Integer> allIndexList = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8);
            for (Integer integer : allIndexList) {
                if (!indexList.contains(integer)) {
                    deleteList.add(integer);
                }
            }
            List<VisitUser> visitUserList = new ArrayList<>();
            for (Integer index : deleteList) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(index);
                visitUserList.add(visitUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "当前需删除的用户坑位" + index);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(visitUserList);
        }

        // 清除用户信息
        if (!userScaleConfig.getDeleteUsers().isEmpty()) {
            // A non-empty explicit delete list replaces the one just built, because both write to
            // the same singleton.
            List<VisitUser> visitUserList = new ArrayList<>();
            for (Integer index : userScaleConfig.getDeleteUsers()) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(index);
                visitUserList.add(visitUser);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(visitUserList);
        }
        // Same mode rules as connectWspDevice; only the error codes differ.
        if (userScaleConfig.getCurUser() != null) {
            if (userScaleConfig.isVisitor()) {
                bleUser.setVisitorMode(true);
                bleUser.setNeedSyncUserInfo(true);
            } else if (userScaleConfig.isRegist()) {
                bleUser.setUserIndex(-1);
                if (userScaleConfig.getCurUser().getSecret() < 1 || userScaleConfig.getCurUser().getSecret() > 9999) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectUserScaleDevice--传入的用户secret错误：" + userScaleConfig.getCurUser().getSecret());
                    CheckStatus status = CheckStatus.ERROR_USER_SECRET;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                }
            } else {
                if (!bleUser.isVisitorMode()) { // 切换用户，非访客模式
                    if (userScaleConfig.getCurUser().getIndex() < 1 || userScaleConfig.getCurUser().getIndex() > 8) {
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectUserScaleDevice--QNWspConfig中传入的用户index错误：" + userScaleConfig.getCurUser().getIndex());
                        CheckStatus status = CheckStatus.ERROR_USER_INDEX;
                        callback.onResult(status.getCode(), status.getMsg());
                        return;
                    }
                    if (userScaleConfig.isChange()) { // 切换用户
                        bleUser.setNeedSyncUserInfo(true);
                    }
                }
            }
        }

        if (userScaleConfig.getWifiConfig() != null) {
            if (TextUtils.isEmpty(userScaleConfig.getWifiConfig().getSsid())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectUserScaleDevice-wifi 配置名称为null");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            // No dataUrl fallback here: the server URL must be set on the Wi-Fi config itself.
            if (TextUtils.isEmpty(userScaleConfig.getWifiConfig().getServeUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectUserScaleDevice-dataUrl 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(userScaleConfig.getOtaUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectUserScaleDevice-otaUrl 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(userScaleConfig.getEncryption())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectUserScaleDevice-encryption 为空");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (userScaleConfig.getEncryption().length() != 16) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectUserScaleDevice-encryption密钥长度错误，长度应该为16");
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }

            wifiInfo = new WSPWiFIInfo();
            wifiInfo.setEncryptionKey(userScaleConfig.getEncryption());
            wifiInfo.setFotaUrl(userScaleConfig.getOtaUrl());
            wifiInfo.setServerUrl(userScaleConfig.getWifiConfig().getServeUrl());
            wifiInfo.setWifiPassword(userScaleConfig.getWifiConfig().getPwd());
            wifiInfo.setWifiName(userScaleConfig.getWifiConfig().getSsid());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectUserScaleDevice-设置的WiFi信息为：" + wifiInfo);
            bleScale.setWspWiFIInfo(wifiInfo);
        } else {
            bleScale.setWspWiFIInfo(null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectUserScaleDevice-配网信息为空");
        }

        if (device.isVaScale()) {                  // 支持va协议wsp体脂秤
            // VA scales also get the fat-measurement switches and a fat grade: 1 when the area
            // equals the Asia area code and 2 for any other code.
            VaCustomConfig vaCustomConfig = new VaCustomConfig();
            vaCustomConfig.setCloseMeasureFat(userScaleConfig.isCloseMeasureFat());
            vaCustomConfig.setEffectDurable(userScaleConfig.isLongTimeValid());
            bleUser.setVaCustomConfig(vaCustomConfig);
            if(userScaleConfig.getQnAreaType() != QNAreaType.AreaTypeAsia.getCode()){
                bleUser.setFatGrade(2);
            }else {
                bleUser.setFatGrade(1);
            }
            ScaleVAManagerService.getInstance(context).startConnect(context,bleScale,bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectUserScaleDevice--" + "开启va蓝牙体脂秤连接服务");
        } else {
            bleScale.setSupportVisitorResistanceAdjust(device.isSupportVisitorResistanceAdjust());
            ScaleWspBleService.start(context, bleScale, bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectUserScaleDevice--" + "开启wsp蓝牙体脂秤连接服务");
        }

        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.log("QNBleApi-qnsdkX-2.7.11", "connectUserScaleDevice--" + "蓝牙连接服务开启成功,开始连接");
    }

    /**
     * 断开连接
     */
    public void disconnectDevice(@NonNull QNBleDevice device, @NonNull QNResultCallback disConnectCallback) {
        // Both disconnect overloads check the callback, initialization and their argument, then
        // share disconnectByMac.
        if (disConnectCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "disconnectDevice--" + "callback==null");
            return;
        }
        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "disconnectDevice--" + "未初始化就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            disConnectCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (device == null) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            disConnectCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "disconnectDevice--" + "设置断开的设备为Null");
            return;
        }
        // Only null is checked on the device; its MAC goes on to disconnectByMac as is.
        disconnectByMac(device.getMac(), disConnectCallback);
    }

    /**
     * 断开连接
     */
    public void disconnectDevice(@NonNull String deviceMac, @NonNull QNResultCallback disConnectCallback) {
        if (disConnectCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "disconnectDevice--" + "callback==null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            disConnectCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "disconnectDevice--" + "还未初始化就调用了此方法");
            return;
        }
        // An empty MAC string is refused here before it can be compared with the current device.
        if (TextUtils.isEmpty(deviceMac)) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            disConnectCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "设置断开的设备mac为Null");
            return;
        }
        disconnectByMac(deviceMac, disConnectCallback);
    }


    /**
     * Needs a prior successful init, since connectionReceiver is created in initSdk. A null
     * listener is ignored, leaving the previous listener in place.
     */
    public void setBleConnectionChangeListener(QNBleConnectionChangeListener l) {
        // 检测蓝牙支持
        if (!BleUtils.isSupportBLE(context)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "setBleConnectionChangeListener--" + "手机设备不支持蓝牙BLE");
            return;
        }

        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "setBleConnectionChangeListener--" + "还未初始化就调用了此方法");
            return;
        }

        if (l == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "setBleConnectionChangeListener--" + "listener==null");
            return;
        }

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "setBleConnectionChangeListener--" + "设置连接状态监听");

        // The current device is passed along with the listener, so a listener set after connecting
        // still gets events for the device already chosen.
        if (connectionReceiver != null) {
            connectionReceiver.setListener(l);
            connectionReceiver.setDevice(currentDevice);
        }
    }


    /**
     * When BLE is missing or the permission is absent, the listener is told once through
     * onBleSystemState and is not kept.
     */
    public void setBleStateListener(QNBleStateListener l) {
        // 检测蓝牙支持

        if (!BleUtils.isSupportBLE(context)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "setBleStateListener--" + "手机设备不支持蓝牙BLE");
            if (l != null) {
                l.onBleSystemState(QNBLEState.Unsupported);
            }
            return;
        }

        if (!BleUtils.hasBlePermission(context)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "setBleStateListener--" + "手机未打开蓝牙权限");
            if (l != null) {
                l.onBleSystemState(QNBLEState.Unauthiorized);
            }
            return;
        }
        if (l == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "setBleStateListener--" + "listener==null");
            // Unregistered through the Context, matching how registerConnectionReceivers
            // registered it; after this, only another initSdk recreates the receiver.
            if (bluetoothStateReceiver != null) {
                context.unregisterReceiver(bluetoothStateReceiver);
                bluetoothStateReceiver = null;
            }
            return;
        }
        // bluetoothStateReceiver is created by registerConnectionReceivers. Before initSdk, or after
        // a null listener unregisters it, the listener is dropped until another initSdk.
        if (bluetoothStateReceiver != null) {
            bluetoothStateReceiver.setListener(l);
        }
    }


    /**
     * 设置数据监听
     */
    public void setDataListener(QNScaleDataListener l) {
        // 检测蓝牙支持
        if (!BleUtils.isSupportBLE(context)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "setDataListener--" + "手机设备不支持蓝牙BLE");
            return;
        }

        // A new listener, or none, first releases the receivers of the last one.
        if (scaleDataReceiver != null) {
            LocalBroadcastManager.getInstance(context)
                    .unregisterReceiver(scaleDataReceiver);
            scaleDataReceiver = null;
        }
        if (scaleEventReceiver != null) {
            LocalBroadcastManager.getInstance(context)
                    .unregisterReceiver(scaleEventReceiver);
            scaleEventReceiver = null;
        }
        if (l == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "setDataListener--" + "listener==null");
            return;
        }


        QNLogUtils.log("QNBleApi-qnsdkX-2.7.11", "setDataListener--" + "设置蓝牙数据监听");
        // The receivers start with whatever currentDevice and currentUser hold now, possibly null;
        // every connect method and buildProtocolHandler sets both again before use.
        scaleDataReceiver = new ScaleDataReceiver(currentDevice, currentUser, l);
        registerScaleDataReceivers();

        QNLogUtils.log("QNBleApi-qnsdkX-2.7.11", "setDataListener--" + "设置秤事件监听");
        scaleEventReceiver = new ScaleEventReceiver(currentDevice, currentUser, l);
        registerScaleEventReceivers();
    }

    /**
     * 设置厨房秤数据监听
     */
    public void setKitchenDataListener(QNBleKitchenDataListener l) {
        // 检测蓝牙支持
        if (!BleUtils.isSupportBLE(context)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "setKitchenDataListener--" + "手机设备不支持蓝牙BLE");
            return;
        }

        // Same replace-then-register pattern as setDataListener: the old receiver is always
        // released, and a null listener leaves none.
        if (kitchenReceiver != null) {
            LocalBroadcastManager.getInstance(context)
                    .unregisterReceiver(kitchenReceiver);
            kitchenReceiver = null;
        }
        if (l == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "setKitchenDataListener--" + "listener==null");
            return;
        }


        QNLogUtils.log("QNBleApi-qnsdkX-2.7.11", "setKitchenDataListener--" + "设置蓝牙数据监听");
        // One receiver handles food scale data, connection state and errors;
        // connectBleKitchenDevice refuses to run until it exists.
        kitchenReceiver = new KitchenDataReceiver( l);

        // 注册数据广播
        IntentFilter dataFilter = new IntentFilter(
                "com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA");
        dataFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        dataFilter.addAction("com.qingniu.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(kitchenReceiver, dataFilter);
    }


    /**
     * 设置QNBleOTAListener监听
     *
     */
    public void setQNBleOTAListener(QNBleOTAListener l) {
        // 检测蓝牙支持
        if (!BleUtils.isSupportBLE(context)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "setQNBleOTAListener--" + "手机设备不支持蓝牙BLE");
            return;
        }

        // Same replace-then-register pattern. The new receiver listens for five OTA actions plus
        // the generic error action.
        if (otaReceiver != null) {
            LocalBroadcastManager.getInstance(context)
                    .unregisterReceiver(otaReceiver);
            otaReceiver = null;
        }
        if (l == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "setQNBleOTAListener--" + "listener==null");
            return;
        }


        QNLogUtils.log("QNBleApi-qnsdkX-2.7.11", "setQNBleOTAListener--" + "设置蓝牙数据监听");
        otaReceiver = new OtaReceiver(l);

        // 注册数据广播
        IntentFilter dataFilter = new IntentFilter("action_ota_start");
        dataFilter.addAction("action_ota_upgrading");
        dataFilter.addAction("action_ota_completed");
        dataFilter.addAction("action_ota_failed");
        dataFilter.addAction("action_ota_progress");
        dataFilter.addAction("com.qingniu.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(otaReceiver, dataFilter);
    }
    /**
     * 恢复出厂设置
     */
    public void restoreFactorySettingsCallback(QNResultCallback callback) {
        // The reset is sent only through ScaleWspBleService. A false result is reported as
        // ERROR_DEVICE_TYPE, and lastStatus is not changed either way.
        if (ScaleWspBleService.reset(context)) {
            CheckStatus status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
        }
    }

    /**
     * VA协议阻抗设置接口
     */
    public void setFatMeasurementSwitch(boolean isCloseMeasureFat, boolean isEffectDurable, QNResultCallback callback) {
        // The service call runs only when there is a current user and a current VA device, because
        // the && stops at the first false. A false return from the service is also reported as
        // ERROR_DEVICE_TYPE.
        if(currentUser != null && currentDevice != null && currentDevice.isVaScale() && ScaleVAManagerService.getInstance(context).setFatMeasurementSwitch(isCloseMeasureFat,isEffectDurable)){
            CheckStatus status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
        }else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
        }
    }
    /**
     * 用户管理秤切换用户
     */
    public void switchUserScaleUser(QNUser user, QNResultCallback callback) {
        // Only currentDevice is checked. The algorithm is chosen as in connectDevice and converted
        // as in the WSP paths, and then the user is sent through the VA manager.
        if (currentDevice == null) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        // The user must be non-null here; the BleUser from toBleUser carries the converted
        // algorithm set below.
        BleUser bleUser = user.toBleUser(user);
        int algorithm = AlgorithmMatcher.matchAlgorithm(user.getUserShape(), user.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(),
                    lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11",
                    "connectUserScaleDevice--" + "匹配算法失败:" + lastStatus.getMsg());
            return;
        } else if (algorithm == 0 ||
                algorithm == 10) {
            algorithm = currentDevice.getDefaultAlgorithm();
        }
        if (user.isSelfhoodValid()) {
            algorithm = user.getSelfhood();
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "切换到用户 " + user);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "fmf: " + AppConfig.fmf);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "switchUserScaleUser--" + "秤类型:" + currentDevice.getDeviceType());
        bleUser.setAlgorithm(AlgorithmMatcher.toWspAlgorithm(bleUser.getAthleteType(), algorithm));
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "switchUserScaleUser--" + "使用算法:" + algorithm + ", 转化后的用户管理秤算法：" + bleUser.getAlgorithm());
        if (currentDevice.isSupportEightElectrodes()) {
            bleUser.setAlgorithm(7);
        }
        if (ScaleVAManagerService.getInstance(context).switchUser(bleUser)) {
            CheckStatus status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
        }
    }

    /**
     * 用户管理秤删除用户
     */
    public void deleteScaleUsers(List<Integer> delUsers, QNResultCallback callback) {
        // The service is picked by the current device's scale category: 128 and 129 go to the VA
        // manager, 131 to ScaleWspBleService and 132 to ScaleNewWspService. Any other category, or
        // no current device, leaves setState false and reports ERROR_DEVICE_TYPE.
        boolean setState = false;
        if (currentDevice != null) {
            switch (currentDevice.getScaleCategory()) {
                case 128:
                case 129:
                    setState = ScaleVAManagerService.getInstance(context).deleteUser(delUsers);
                    break;
                case 131:
                    setState = ScaleWspBleService.deleteUser(context, delUsers);
                    break;
                case 132:
                    setState = ScaleNewWspService.deleteUser(context, delUsers);
                    break;
                default:
                    break;
            }
        }
        if (setState) {
            CheckStatus status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
        }
    }
    /**
     * 更新va wsp阻抗区间
     */
    public void updateUserScaleIdentifyWeight(double updateWeightRangeValue, QNResultCallback callback) {
        // Only currentUser is checked before the value goes to the VA manager; its false return is
        // reported as ERROR_DEVICE_TYPE.
        if (currentUser != null && ScaleVAManagerService.getInstance(context).identifyWeight(updateWeightRangeValue)) {
            CheckStatus status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
        }
    }


    /**
     * 获取QNConfig
     */
    public QNConfig getConfig() {
        // The fallback built below is not handed to QNConfigHolder by this method; it is only
        // returned to the caller.
        QNConfig config = QNConfigHolder.getInstance().getConfig();
        if (config == null) {
            config = new QNConfig();
        }
        return config;
    }

    /**
     * 将原始数据weightKg(单位:kg)转换成目标单位weight
     */
    public String convertWeightWithTargetUnit(double weightKg, int unit) {
        // The SDK unit is mapped with UnitMapper first, the same mapping the connect paths use
        // before writing the scale unit.
        return UnitConverter.convertWeight(weightKg, UnitMapper.toScaleUnit(unit));
    }

    /**
     * 构建用户对象
     */
    public QNUser buildUser(@NonNull String id, int height, @NonNull String gender, @NonNull Date birthday, @NonNull QNResultCallback callback) {
        // Each shorter overload forwards to the full form with defaults: athlete type 0, no shape
        // or goal, clothes weight 0, index 0, secret 0 and no indicate config.
        return this.buildUser(id, height, gender, birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, 0, null, callback);
    }

    public QNUser buildUser(@NonNull String id, int height, @NonNull String gender, @NonNull Date birthday, int athleteType, @NonNull QNResultCallback callback) {
        return this.buildUser(id, height, gender, birthday, athleteType, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, 0, null, callback);
    }

    public QNUser buildUser(@NonNull String id, int height, @NonNull String gender, @NonNull Date birthday, @NonNull UserShape userShape, @NonNull UserGoal userGoal, @NonNull QNResultCallback callback) {
        return this.buildUser(id, height, gender, birthday, 0, userShape, userGoal, 0, 0, 0, null, callback);
    }

    public QNUser buildUser(@NonNull String id, int height, @NonNull String gender, @NonNull Date birthday, int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, @NonNull QNResultCallback callback) {
        return this.buildUser(id, height, gender, birthday, athleteType, userShape, userGoal, 0, 0, 0, null, callback);
    }

    public QNUser buildUser(@NonNull String id, int height, @NonNull String gender, @NonNull Date birthday, int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight, @NonNull QNResultCallback callback) {
        return this.buildUser(id, height, gender, birthday, athleteType, userShape, userGoal, clothesWeight, 0, 0, null, callback);
    }

    public QNUser buildUser(@NonNull String id, int height, @NonNull String gender, @NonNull Date birthday, int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight, int index, int secret, @NonNull QNResultCallback callback) {
        return this.buildUser(id, height, gender, birthday, athleteType, userShape, userGoal, clothesWeight, index, secret, null, callback);
    }

    public QNUser buildUser(@NonNull String id, int height, @NonNull String gender, @NonNull Date birthday, int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight, int index, int secret, QNIndicateConfig indicateConfig, @NonNull QNResultCallback callback) {
        // Checks run in order: callback, initialization, shape, goal, gender spelled exactly male
        // or female, id, birthday, athlete type 0 or 1, algorithm match, clothes weight, index and
        // secret. The first failure stores its status, reports it and returns null. Success
        // reports OK without updating lastStatus.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildUser--callback==null");
            return null;
        }
        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildUser--还未初始化SDK就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // 判断userShape参数
        if (userShape == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildUser--userShape==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        //判断用户目标
        if (userGoal == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildUser--userGoal==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // 判断性别位
        if (gender == null || !(gender.equals("male")
                || gender.equals("female"))) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildUser--设置gender异常;gender:" + gender);
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        //判断用户ID
        if (id == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildUser--userId==null");
            lastStatus = CheckStatus.ERROR_USER_ID_EMPTY;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        //判断出生日期
        if (birthday == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildUser--birthDay==null");
            lastStatus = CheckStatus.ERROR_USER_BIRTHDAY;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // A birthday that BirthdayUtils turns into a negative age is refused.
        if (BirthdayUtils.getAge(birthday) < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildUser--设置birthDay异常;birthDay:" + BirthdayUtils.formatDate(birthday));
            lastStatus = CheckStatus.ERROR_USER_BIRTHDAY;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        //判断用户模式
        if (athleteType != 0 && athleteType != 1) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildUser--模式设置参数异常");
            lastStatus = CheckStatus.ERROR_USER_ATHLETE_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        //判断算法
        if (AlgorithmMatcher.matchAlgorithm(userShape, userGoal) == -1) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildUser--算法匹配失败:userShape:" + userShape.getCode()
                    + ";userGoal:" + userGoal.getCode());
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // Clothes weight may be zero but not negative; zero is the default for the shorter
        // overloads.
        if (clothesWeight < 0.) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildUser--clothesWeight小于0:" + clothesWeight);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // Index and secret only need to be non-negative here. The WSP and user-scale connect paths
        // later narrow them to 1 through 8 and 1 through 9999 where they are used.
        if (index < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildUser--index:" + index);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (secret < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildUser--secret:" + secret);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // The indicate config may be null; every shorter overload passes null.
        QNUser qnUser = new QNUser().build(id, height, gender, birthday, athleteType, userShape, userGoal, clothesWeight, index, secret, indicateConfig);
        QNLogUtils.log("QNBleApi-qnsdkX-2.7.11", "构建用户:" + qnUser);
        CheckStatus status = CheckStatus.OK;
        callback.onResult(status.getCode(), status.getMsg());
        return qnUser;
    }

    /**
     * 构建扫描得到的设备
     */
    public QNBleDevice buildDevice(@NonNull BluetoothDevice device, int rssi, @NonNull byte[] scanRecordBytes, @NonNull QNResultCallback callback) {
        // Bad input returns null along with a status. A successful build returns the device
        // without calling the callback at all.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildDevice--callback==null");
            return null;
        }
        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildDevice--" + "还未初始化就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // 判断参数
        if (device == null || scanRecordBytes == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildDevice--参数为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        QNBleDevice qnDevice = new QNBleDevice().buildFromScan(device, rssi, scanRecordBytes);
        // A null from buildFromScan means the scan record could not be turned into a device, and
        // is reported as an illegal argument.
        if (qnDevice == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildDevice--广播数据异常");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        return qnDevice;
    }

    public QNBleDevice buildFlutterDevice(String mac, String modeId) {
        // Builds a device from a MAC and model id alone, with no initialization or argument
        // checks; generateScaleData uses the same builder.
        return new QNBleDevice().buildFromInfo(mac, modeId);
    }

    public QNBleBroadcastDevice buildBroadcastDevice(@NonNull BluetoothDevice device, int rssi, @NonNull byte[] scanRecordBytes, @NonNull QNResultCallback callback) {
        // Unlike buildDevice, the callback is not checked for null first.
        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildDevice--还未初始化就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // The raw bytes become a ScanResult, which must look like a supported scale and pass
        // ScaleScanFilter before its type matters.
        ScanRecord scanRecord = ScanRecord.parseFromBytes(scanRecordBytes);
        ScanResult result = new ScanResult(device, scanRecord, rssi);
        int scaleType = ScaleBleUtils.checkScaleType(result);
        if (!ScaleBleUtils.isQNScale(result) || !ScaleScanFilter.isValidScale(result)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildBroadcastDevice--参数异常");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // Only types 120 and 121 become a QNBleBroadcastDevice; any other valid scale gives
        // ERROR_DEVICE_TYPE.
        if (scaleType == 120 || scaleType == 121) { //扫描到的设备是广播体脂秤
            QNBleBroadcastDevice qnDevice = new QNBleBroadcastDevice();
            qnDevice.buildData(context, result);
            lastStatus = CheckStatus.OK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return qnDevice;
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildBroadcastDevice--不是广播秤");
            lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
    }

    public QNBleKitchenDevice buildKitchenDevice (@NonNull BluetoothDevice device, int rssi, @NonNull byte[] scanRecordBytes, @NonNull QNResultCallback callback) {
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildKitchenDevice--" + "还未初始化就调用了此方法");
            return null;
        }
        // Same parsing and validity tests as buildBroadcastDevice.
        ScanRecord scanRecord = ScanRecord.parseFromBytes(scanRecordBytes);
        ScanResult result = new ScanResult(device, scanRecord, rssi);
        int scaleType = ScaleBleUtils.checkScaleType(result);
        if (!ScaleBleUtils.isQNScale(result) || !ScaleScanFilter.isValidScale(result)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildKitchenDevice--参数异常");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // Type 123 builds with false and type 101 with true as the second buildData argument; any
        // other type is refused as ERROR_DEVICE_TYPE.
        if (scaleType == 123) {
            QNBleKitchenDevice qnDevice = new QNBleKitchenDevice();
            qnDevice.buildData(result, false);
            lastStatus = CheckStatus.OK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return qnDevice;
        }else if (scaleType == 101) {
            QNBleKitchenDevice qnDevice = new QNBleKitchenDevice();
            qnDevice.buildData(result, true);
            lastStatus = CheckStatus.OK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return qnDevice;
        }else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildKitchenDevice--不是厨房秤");
            lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
    }

    /**
     * 注册双模秤
     *
     * @param device   双模秤
     * @param callback 注册状态回调
     */
    public void registerWiFiBleDevice(@NonNull QNBleDevice device, @NonNull QNResultCallback callback) {
        // Type 140 is turned away first, so that family never reaches the registration request.
        if (device.getDeviceType() == 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectDeviceSetWiFi--设备异常，该方法不支持用户管理秤：" + status.getMsg());
            return;
        }
        // Only type 100 with Wi-Fi support is registered. A MAC already in registeredMacs answers
        // OK without a new request.
        if (device.getDeviceType() == 100 && device.isSupportWifi()) {
            if (registeredMacs.size() > 0 && registeredMacs.contains(device.getMac())) {
                lastStatus = CheckStatus.OK;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            } else {
                try {
                    // 注册网络请求
                    WiFiRegisterTask task = new WiFiRegisterTask(this, callback, registeredMacs);
                    task.execute(appId, device.getMac(), device.getModeId());
                } catch (Exception e) {
                    e.printStackTrace();
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "registerWiFiBleDevice--注册请求异常：" + e.toString());
                    lastStatus = CheckStatus.ERROR_REGISTER_DEVICE;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                }
            }
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "registerWiFiBleDevice--设备异常，非双模称：" + status.getMsg());
        }
    }

    /**
     * 连接设备，并携带WiFi信息进行配网
     *
     * @param device   要连接的设备
     * @param qnUser   要测量的用户信息
     * @param wifiConfig  连接的WiFi信息
     * @param callback 配网状态回调
     */
    public void connectDeviceSetWiFi(QNBleDevice device, QNUser qnUser, QNWiFiConfig wifiConfig, QNResultCallback callback) {
        //校验wsp wifi配置参数
        if (device.getDeviceType() == 140 && !wifiConfig.checkServerVail()) {
            CheckStatus status = CheckStatus.ERROR_WIFI_PARAMS;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectDeviceSetWiFi--参数错误，是wsp双模秤，但是wifi信息不对：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg() + "  serveUrl：" + wifiConfig.getServeUrl());
            return;
        }

        // The type 140 server settings were checked just above; from here the same Wi-Fi support,
        // password and SSID rules apply to every device.
        if (!device.isSupportWifi()) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectDeviceSetWiFi--设备异常，非双模称：" + status.getMsg());
            return;
        }
        // A failing password or SSID check is reported as ERROR_WIFI_PARAMS without storing it in
        // lastStatus.
        if (!wifiConfig.checkPWDVail() || !wifiConfig.checkSSIDVail()) {
            CheckStatus status = CheckStatus.ERROR_WIFI_PARAMS;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectDeviceSetWiFi--参数错误：" + status.getMsg());
            return;
        }
        // connectionReceiver is created by initSdk. This must run before connectDevice, which
        // reads the WiFi config back from the receiver, whatever the device type.
        connectionReceiver.setWiFiConfig(wifiConfig);
        // connectDevice repeats the initialization, user and environment checks and reports
        // through the same callback, so this method adds no second OK.
        connectDevice(device, qnUser, callback);
    }

    /**
     * 日志回调接口
     */
    public void setLogListener(QNLogListener qnLogListener) {
        // Each call installs a new wrapper in QNExternalLogManager. maxFileSave returns 1, and a
        // null listener gives a wrapper that drops every message.
        QNExternalLogManager.getInstance().setQnExternalLogListener(new QNExternalLogListener() {
            @Override
            public int maxFileSave() {
                return 1;
            }

            @Override
            public void onExternalLog(String message) {
                if (qnLogListener != null) {
                    qnLogListener.onLog(message);
                }
            }
        });
    }

    /**
     * 构建手机驱动模式时所需的协议处理类
     */
    public QNBleProtocolHandler buildProtocolHandler(QNBleDevice device, QNUser qnUser, QNBleProtocolDelegate qnBleProtocolDelegate,
                                                     @NonNull QNResultCallback qnResultCallback) {
        // Prepares the same device, user, unit and algorithm settings as connectDevice but starts
        // no service; it returns a QNBleProtocolHandler instead. Unlike connectDevice, a null user
        // is an error, and neither the Bluetooth environment check nor the connection receiver is
        // involved.
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildProtocolHandler---------------");

        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildProtocolHandler------还未初始化就调用了此方法");
            return null;
        }
        // 判断参数有效性
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildProtocolHandler--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // 判断参数有效性
        if (qnUser == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildProtocolHandler--user==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (qnBleProtocolDelegate == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildProtocolHandler--delegate==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        //数据监听设置检查
        if (scaleDataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildProtocolHandler--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (scaleEventReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildProtocolHandler--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // 校验qnUser性别参数
        BleUser bleUser = qnUser.toBleUser(qnUser);
        if (bleUser == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "buildProtocolHandler--" + "qnUser中的性别设置异常");
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // 设置连接的设备和用户，校验完参数有效后才赋值
        this.currentDevice = device;
        // As in connectDevice, these are set before the algorithm match, so a -1 match still
        // leaves them changed.
        this.currentUser = qnUser;
        if (scaleDataReceiver != null) {
            scaleDataReceiver.setDevice(device);
            scaleDataReceiver.setUser(qnUser);
        }
        if (scaleEventReceiver != null) {
            scaleEventReceiver.setDevice(device);
            scaleEventReceiver.setUser(qnUser);
        }
        // 设置单位
        QNConfig config = QNConfigHolder.getInstance().getConfig();
        int unit = UnitMapper.toScaleUnit(config == null ? UNIT_KG : config.getUnit());
        BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        scaleConfig.setScaleUnit(unit);
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);
        // 通用秤组装参数
        BleScale bleScale = new BleScale();
        // Same algorithm choice as connectDevice: -1 is an error, 0 or 10 takes the device
        // default, and a valid selfhood overrides both.
        int algorithm = AlgorithmMatcher.matchAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            qnResultCallback.onResult(lastStatus.getCode(),
                    lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11",
                    "buildProtocolHandler--" + "匹配算法失败:" + lastStatus.getMsg());
            return null;
        } else if (algorithm == 0 ||
                algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }
        if (qnUser.isSelfhoodValid()) {
            algorithm = qnUser.getSelfhood();
        }
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        // Type 160 gives category 126, Wi-Fi support 130, anything else 100; no one-to-one or
        // broadcast categories are produced on this path.
        if (device.getDeviceType() == 160) {
            bleScale.setScaleCategory(126);
        } else if (device.isSupportWifi()) {
            bleScale.setScaleCategory(130);
        } else {
            bleScale.setScaleCategory(100);
        }
        bleScale.setModelId(device.getModeId());
        lastStatus = CheckStatus.OK;
        qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        return new QNBleProtocolHandler(bleScale, bleUser, device, qnBleProtocolDelegate, context);
    }

    /**
     * 设置通知标题和文案信息
     */
    public void setNotificationInfo(@NonNull String title, @NonNull String content,
                                    @NonNull QNResultCallback callback) {
        // With no callback the title and content are not stored either.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "setNotificationInfo--callback==null");
            return;
        }
        // 是否初始化调用类
        if (!sdkInitialized) {
            // Before initialization this reports the stored lastStatus without changing it; after
            // a failed init that is the init failure.
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "setNotificationInfo--" + lastStatus.getMsg());
            return;
        }
        // Stored only after a successful initialization; nothing else in this class reads these
        // two fields.
        this.notifyTitle = title;
        this.notifyContent = content;
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
    }


    /**
     * 体质计算，SDK提供了一套默认的体质计算算法
     * @param qnUser
     * 用户信息必传，包括当前测量用户的性别、年龄、物理身高
     * @param qnAreaType
     * 区域划分
     * @param weight
     * 体重数据值
     * @param measureTime
     * 测量时间
     * @return 体质指数
     */
    public QNScaleData physiqueCalculation(QNUser qnUser, int qnAreaType, double weight, Date measureTime) {
        // Returns null when AppConfig does not allow this calculation, with only a log line and no
        // status.
        if(!AppConfig.isSupportPhysique()){
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "当前配置不支持体质推算");
            return null;
        }
        // The user must be non-null; its height, age, gender and athlete type feed the
        // calculation.
        BleUser bleUser = qnUser.toBleUser(qnUser);
        BleScaleData bleScaleData = new BleScaleData();
        bleScaleData.setWeight(weight);
        bleScaleData.setMeasureTime(measureTime);
        // The area starts as 1 and becomes BleScaleData.AREA_ASIA only when the given code equals
        // the Asia area code.
        int qnArea = 1;
        if(qnAreaType == QNAreaType.AreaTypeAsia.getCode()){
            qnArea = BleScaleData.AREA_ASIA;
        }
        bleScaleData.initWithAthlete(qnArea,bleUser.getHeight(),bleUser.calcAge(),bleUser.getGender(),bleUser.getAthleteType());
        return new QNScaleData().convertDataWithPhysiqueCalculation(bleScaleData);
    }

    /**
     * 脱敏加密数据生成测量数据
     * @param qnUser
     * 用户信息必传，包括当前测量用户的性别、年龄、物理身高
     * @param dataJson
     * 加密的测量数据
     * @param weight
     * 体重数据
     * @param resistance
     * 50挡阻抗
     * @param resistance2
     * 500挡阻抗
     * @param heartRate
     * 心率
     * @param modeId
     * 设备型号
     * @param measureTime
     * 测量时间
     */
    public QNScaleData generateScaleData(@NonNull QNUser qnUser,
                                         String modeId,
                                         double weight,
                                         int resistance,
                                         int resistance2,
                                         int heartRate,
                                         String dataJson,
                                         Date measureTime) {
        // Accepts caller-supplied measurement values only if they agree with a packed JSON record:
        // weight within 0.5, the same measure time, model id and heart rate, and equal
        // resistances. Any mismatch or parse error returns null with a log line.
        QNScaleStoreData storeData = new QNScaleStoreData();
        // A null result from unpacking is taken as an invalid record.
        String text = YLPacker.unpack(dataJson);

        QNLogUtils.error("dataJson=", text);
        if (text == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "hmac 不合法，无法进行解析");
            return null;
        }
        String hModelId;
        double hWeight;
        String measureTimeText;
        int hResistance500;
        int hResistance50;
        int hHeartRate;
        String hMac = "";
        int category = 0;
        try {
            JSONObject jsonObject = new JSONObject(text);
            hModelId = jsonObject.getString("model_id");
            hWeight = jsonObject.getDouble("weight");
            Object hMeasureTime = jsonObject.get("measure_time");
            hResistance50 = jsonObject.getInt("resistance_50");
            hResistance500 = jsonObject.getInt("resistance_500");
            hHeartRate = jsonObject.getInt("heart_rate");
            if (jsonObject.has("mac")) {
                hMac = jsonObject.getString("mac");
            }
            if (jsonObject.has("category")) {
                category = jsonObject.getInt("category");
            }
            // Example: a weight of 60.0 against a record of 60.3 differs by 0.3 and passes;
            // against 60.6 it differs by 0.6 and is refused.
            if (Math.abs(hWeight - weight) > 0.5) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "体重不一致,weight=" + weight + ",hWeight=" + hWeight);
                return null;
            }
            // The time is compared in the record's own form. A String record is matched against
            // measureTime formatted as yyyy-MM-dd HH:mm:ss in the default time zone; any other
            // form against whole seconds. Example: a measureTime of 1234567 ms becomes 1234.
            if (hMeasureTime instanceof String) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                measureTimeText = sdf.format(measureTime);
            } else {
                measureTimeText = String.valueOf(measureTime.getTime() / 1000);
            }
            if (!String.valueOf(hMeasureTime).equalsIgnoreCase(measureTimeText)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "上传时间不一致,measureTime=" + measureTimeText + ",hMeaureTime=" + hMeasureTime);
                return null;
            }
            // The model id must be present in the record and equal the caller's modeId exactly.
            if (TextUtils.isEmpty(hModelId) || !hModelId.equals(modeId)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "服务器返回设备型号为空或者与modelId不一致,hModel_id=" + hModelId + "modeId： " + modeId);
                return null;
            }
            // Heart rate must match exactly, with no tolerance.
            if (hHeartRate != heartRate) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "心率不一致,heartRate=" + heartRate + ",hHeartRate=" + hHeartRate);
                return null;
            }
            // Both sides are ints, so a tolerance of 0.5 means each resistance must equal its
            // recorded value.
            if (Math.abs(resistance - hResistance50) > 0.5
                    || Math.abs(resistance2 - hResistance500) > 0.5) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "阻抗不一致,resistance=" + resistance + ",hResistance_50=" + hResistance50);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "阻抗不一致,secResistance=" + resistance2 + ",hResistance_500=" + hResistance500);
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "generateScaleData 加密字符串解析错误:" + e.getMessage());
            return null;
        }
        // The MAC comes from the record and is empty when the record has none; the category
        // likewise stays 0 when absent.
        QNBleDevice device = new QNBleDevice().buildFromInfo(hMac, modeId);
        storeData.setUser(qnUser);
        storeData.setWeight(weight);
        // The stored resistances are derived, not copied: resistance50 = round(3 × resistance2 −
        // 1.5 × resistance) and resistance500 = round(1.5 × resistance − resistance2), halves
        // rounded up. Example: resistance 400 and resistance2 500 give 1500 − 600 = 900 and 600 −
        // 500 = 100. Going through String.valueOf gives BigDecimal the printed decimal rather than
        // the double's binary expansion.
        storeData.setResistance50(new BigDecimal(String.valueOf(resistance2 * 3 - resistance * 1.5)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
        storeData.setResistance500(new BigDecimal(String.valueOf(resistance * 1.5 - resistance2)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
        storeData.setHeartRate(heartRate);
        storeData.setCategory(category);
        storeData.setDevice(device);

        return storeData.generateScaleData();
    }

        /**
         * 获取当前系统蓝牙状态
         */
        @SuppressLint("MissingPermission")
        public int getCurSystemBleState () {
            // Returns the QNBLEState ordinal rather than the enum, so callers depend on the enum's
            // declaration order.
            if (!BleUtils.isSupportBLE(context)) {
                return QNBLEState.Unsupported.ordinal();
            }
            if (!BleUtils.hasBlePermission(context)) {
                return QNBLEState.Unauthiorized.ordinal();
            }
            // Any exception while reading the adapter state gives Unknown instead of propagating.
            try {
                if (BleUtils.getBluetoothAdapter(context).isEnabled()) {
                    return QNBLEState.PoweredOn.ordinal();
                }
                return QNBLEState.PoweredOff.ordinal();
            } catch (Exception e) {
                return QNBLEState.Unknown.ordinal();
            }
        }


        /**
         * 连接蓝牙厨房秤
         */
        public void connectBleKitchenDevice (@NonNull QNBleKitchenDevice device, @NonNull QNResultCallback connectCallback) {
            if (connectCallback == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectBleKitchenDevice--callback==null");
                return;
            }
            if (!sdkInitialized) {
                lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectBleKitchenDevice");
                connectCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectBleKitchenDevice--" + lastStatus.getMsg());
                return;
            }

            // 判断参数有效性
            if (device == null || TextUtils.isEmpty(device.getMac())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectBleKitchenDevice--device==null");
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                connectCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }

            // setKitchenDataListener must run first, since kitchen data reaches the app only
            // through that receiver.
            if (kitchenReceiver == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectBleKitchenDevice--mKitchenEventReceiver==null");
                lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
                connectCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
            // 蓝牙环境校检
            if (!checkBleEnvironment(connectCallback)) {
                return;
            }

            // Once set, this makes disconnectByMac stop only the kitchen connection.
            kitchenDevice = device;

            if (kitchenReceiver != null) {
                kitchenReceiver.setDevice(device);
            }

            // 通用秤组装参数
            BleScale bleScale = new BleScale();
            // Only the MAC and category are filled; no user, algorithm or Wi-Fi settings apply to
            // this scale.
            bleScale.setMac(device.getMac());
            bleScale.setScaleCategory(101);
            // The kitchen settings reach the scale through the shared scale config, as the unit does
            // for the other scales.
            QNBleKitchenConfig kitchenConfig = KitchenConfigManager.getInstance().getConfig();
            if (kitchenConfig != null) {
                ScaleConfigManager.getInstance().getScaleConfig().setScaleUnit(UnitMapper.toScaleUnit(kitchenConfig.getUnit()));
            }
            // OK after this call means the connection was started; data and state changes arrive
            // through the kitchen receiver.
            ScaleFoodietManager.getInstance(context).startConnect(bleScale);
            lastStatus = CheckStatus.OK;
            connectCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.7.11", "connectBleKitchenDevice--" + "蓝牙连接服务开启成功,开始连接");
        }

        /**
         * 蓝牙厨房秤 设置
         */
        public void setBleKitchenDeviceConfig (QNBleKitchenConfig config){
            // Read again on each connectBleKitchenDevice, so a new config takes effect on the next
            // connect, not on a running one.
            KitchenConfigManager.getInstance().setConfig(config);
        }

        /**
         * 设置是否忽略广播
         */
        public void setIgnoreAdvertise ( boolean ignoreAdvertise) {
            // A global setting in BleUtils, affecting every later scan and connection rather than
            // one device.
            BleUtils.setIgnoreAdvertise(ignoreAdvertise);
        }

        /**
         * The static field holds the application context through the instance, which is why the
         * lint warning is suppressed.
         */
        @SuppressLint("StaticFieldLeak")
        private static class InstanceHolder {
            private static QNBleApi instance;

            /**
             * Builds the instance only when absent, so the first caller's context is the one kept.
             */
            private static void createInstance(Context context) {
                if (instance == null) {
                    instance = new QNBleApi(context);
                }
            }
        }

        /**
         * Runs initFromFile for the given path with isLocalCache false, so a caller-supplied file
         * may go online, and clears the init callback once the work is done.
         */
        private static class ApiInitTask extends ApiAsyncTask<QNBleApi, String, Void> {
            public ApiInitTask(QNBleApi api) {
                super(api);
            }

            @Override
            protected void onPreExecute(QNBleApi api) {
            }

            @Override
            protected Void doInBackground(QNBleApi api, String... params) {
                String firstDataFilePath = params[0];
                // An empty path or a missing callback ends the task with only a log line; nothing
                // is reported to the caller.
                if (TextUtils.isEmpty(firstDataFilePath) || api.initCallback == null) {
                    QNLogUtils.logAndWrite("QNAsyncTask", "doInBackground中数据异常:" + firstDataFilePath);
                    return null;
                }
                //初始化
                api.initFromFile(params[0], false, api.initCallback);
                return null;
            }

            @Override
            protected void onPostExecute(QNBleApi api, Void aVoid) {
                // Cleared after the work, so the instance does not keep the callback past
                // initialization; requestFirstData and checkPackageName receive it as a parameter
                // instead.
                api.initCallback = null;
            }
        }

        /**
         * Keeps only a weak reference to the context, so the handler alone does not keep it alive.
         * The delayed disconnect report and DiscoveryReceiver use this handler.
         */
        private static class ApiHandler extends Handler {
            private final WeakReference<Context> contextRef;

            public ApiHandler(Context context) {
                contextRef = new WeakReference<Context>(context);
            }

            @Override
            public void handleMessage(Message msg) {
                Context context = contextRef.get();
                if (context == null) {
                    return;
                }
            }
        }



}
