/*
 * Checks that initSdk refuses each bad licence file with its own code, in both the path form and
 * the text form, and also covers FileDataDecoder, the log listener and setNotificationInfo. Init
 * files are JSON that pack encodes as Base64 and file writes to a temporary file. initFromPath
 * runs the path form and the URI form together, so each refusal is checked for both.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import qnsdk.core.impl.util.FileDataDecoder;

/**
 * initSdk is the licence check: every init file here is refused.
 */
public class InitSdkTest extends ApiTestBase {
    private static String pack(String json) {
        // Base64 of the UTF-8 JSON, the encoding initSdk accepts as an init file.
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    private String file(String text) throws Exception {
        // Writes the text unchanged into a new temporary file under the app cache directory and
        // returns its absolute path.
        File file = File.createTempFile("init", ".qn", app.getCacheDir());
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getAbsolutePath();
    }

    /**
     * Inits from the path, and from it as a URI; both must give the same code.
     */
    private int initFromPath(String path) {
        // Cleared so that codes holds only the one or two results of this call.
        codes.clear();
        api.initSdk("test-app", path, callback);
        // Asset paths have no file URI form, so only the string overload runs for them.
        if (!path.startsWith("file:///android_asset/")) {
            api.initSdk("test-app", new File(path).toURI(), callback);
        }
        idle();
        // Compares the first and last codes; with one call these are the same entry.
        assertEquals(codes.get(0), codes.get(codes.size() - 1));
        return lastCode();
    }

    @Test
    public void initSdkFromPathOrUriRefusesEachBadFile() throws Exception {
        QNBleApi.sdkInitialized = false;
        // A missing file and a whitespace-only file both count as no file.
        assertEquals(code(CheckStatus.ERROR_FIRST_DATA_FILE_URI), initFromPath("/no/such/file"));
        assertEquals(code(CheckStatus.ERROR_FIRST_DATA_FILE_URI), initFromPath(file(" \n")));
        // Text that is not Base64, and Base64 JSON without an appId, both give ERROR_INIT_FILE.
        assertEquals(code(CheckStatus.ERROR_INIT_FILE), initFromPath(file("%not packed%")));
        assertEquals(code(CheckStatus.ERROR_INIT_FILE), initFromPath(file(pack("{\"packageNameArray\":\"x\"}"))));
        // First the right format with the wrong appId, then the right appId with a package list
        // that lacks the app's package.
        assertEquals(code(CheckStatus.ERROR_INVALIDATE_APP_ID), initFromPath(file(pack("{\"appId\":\"other-app\"}"))));
        assertEquals(code(CheckStatus.ERROR_PACKAGE_NAME),
                initFromPath(file(pack("{\"appId\":\"test-app\",\"packageNameArray\":\"com.other.one,com.other.two\"}"))));
        assertEquals(code(CheckStatus.ERROR_FIRST_DATA_FILE_URI), initFromPath("file:///android_asset/missing.qn"));
        assertFalse(QNBleApi.sdkInitialized);
    }

    @Test
    public void initSdkFromTextRefusesBadFiles() {
        QNBleApi.sdkInitialized = false;
        // In the text form, empty text fails the argument check before any decoding.
        api.initSdk("test-app", "", true, callback);
        assertEquals(code(CheckStatus.ERROR_ILLEGAL_ARGUMENT), lastCode());
        api.initSdk("test-app", "%not packed%", true, callback);
        assertEquals(code(CheckStatus.ERROR_INIT_FILE), lastCode());
        api.initSdk("test-app", pack("{\"appId\":\"other-app\"}"), true, callback);
        assertEquals(code(CheckStatus.ERROR_INVALIDATE_APP_ID), lastCode());
        // "TEST-APP" against "test-app" gets past the app id check to the package check, so app
        // ids are compared without regard to case.
        api.initSdk("TEST-APP", pack("{\"appId\":\"test-app\",\"packageNameArray\":\"com.other\"}"), true, callback);
        assertEquals(code(CheckStatus.ERROR_PACKAGE_NAME), lastCode());
        // A null app id fails as an invalid app id before the text "x" is decoded.
        api.initSdk(null, "x", true, callback);
        assertEquals(code(CheckStatus.ERROR_INVALIDATE_APP_ID), lastCode());
        assertFalse(QNBleApi.sdkInitialized);
    }

    @Test
    public void decoderReadsTheUnpackedFile() {
        FileData data = FileDataDecoder.decode("{\"appId\":\"a\",\"packageNameArray\":\"p,q\",\"serverType\":1,"
                + "\"updateTimeStamp\":42,\"supportPhysique\":true,\"fmf\":3}");
        assertNotNull(data);
        assertEquals("a", data.getAppId());
        assertEquals("p,q", data.getPackageNameArray());
        assertEquals(1, data.getServerType());
        assertEquals(42L, data.getUpdateTimeStamp());
        assertTrue(data.isSupportPhysique());
        assertEquals(3, data.getFmf());
        // Null, text that is not JSON, and JSON without an appId all decode to null.
        assertNull(FileDataDecoder.decode(null));
        assertNull(FileDataDecoder.decode("not json"));
        assertNull(FileDataDecoder.decode("{\"fmf\":1}"));
    }

    @Test
    public void logListenerReceivesTheSdkLog() {
        List<String> lines = new ArrayList<>();
        api.setLogListener(lines::add);
        api.initSdk("test-app", "/no/such/file", callback);
        idle();
        // The SDK log includes the file path that initSdk was given.
        assertTrue(lines.stream().anyMatch(line -> line.contains("firstDataFilePath:/no/such/file")));
    }

    @Test
    public void notificationInfoNeedsInit() {
        QNBleApi.sdkInitialized = false;
        // Both static fields are put in the not-initialized state; setting only the flag back to
        // true is enough for the next call to succeed.
        QNBleApi.lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
        api.setNotificationInfo("title", "content", callback);
        assertEquals(code(CheckStatus.ERROR_NOT_INIT_SDK), lastCode());
        QNBleApi.sdkInitialized = true;
        api.setNotificationInfo("title", "content", callback);
        assertEquals(code(CheckStatus.OK), lastCode());
    }
}
