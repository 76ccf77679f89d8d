package com.qn.device.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.qn.device.constant.QNBLEState;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.out.QNBleApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Uses QNBleApi as an app does, on a phone with Bluetooth LE that Robolectric stands in for, and
 * prints each result. Run it with {@code mvn -B -Pexample test}.
 */
@RunWith(RobolectricTestRunner.class)
public class QNBleApiExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        QNBleApi api = QNBleApi.getInstance(app);
        api.setLogListener(log -> System.out.println("  log: " + log));
        QNResultCallback print = (code, msg) -> System.out.println("result " + code + ": " + msg);

        System.out.println("buildUser before initSdk:");
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        api.buildUser("user-1", 170, "male", birthday.getTime(), print);

        // An init file the SDK's maker issued to another app: the licence check refuses it here.
        File initFile = new File(app.getFilesDir(), "another-app.qn");
        String fileData = "{\"appId\":\"another-app\",\"packageNameArray\":\"com.another.app\"}";
        Files.write(initFile.toPath(), Base64.getEncoder().encode(fileData.getBytes(StandardCharsets.UTF_8)));
        System.out.println("initSdk with another app's init file:");
        // The file is read in the background, and the result comes from there.
        CountDownLatch initDone = new CountDownLatch(1);
        api.initSdk("example-app", initFile.getAbsolutePath(), (code, msg) -> {
            print.onResult(code, msg);
            initDone.countDown();
        });
        initDone.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("getCurSystemBleState: " + QNBLEState.values()[api.getCurSystemBleState()]);
        System.out.println("convertWeightWithTargetUnit(70 kg, lb): " + api.convertWeightWithTargetUnit(70, QNBleApi.UNIT_LB));
    }
}
