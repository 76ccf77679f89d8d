package qnsdk.core.impl.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the init file from a path or from the app's assets ({@code file:///android_asset/NAME}),
 * and keeps the copy the server sent in the app's files dir.
 */
public class DataFileReader {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final String LOCAL_FILE = "qn_sdk_init_file";

    public static boolean isValidFilePath(Context context, String path) {
        // An asset is not a file on disk, so it can only be checked by trying to open it.
        if (path.startsWith(ASSET_PREFIX)) {
            try (InputStream ignored = open(context, path)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        File file = new File(path);
        // A plain path must name a regular, readable file; a directory fails.
        return file.isFile() && file.canRead();
    }

    /**
     * @return the file's text, or "" when it cannot be read
     */
    public static String readFile(Context context, String path) {
        // A failure to open and a failure to read both give "".
        try (InputStream in = open(context, path)) {
            return readText(in);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text (InputStream.readAllBytes needs Android 13).
     */
    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read blocks until at least one byte or the end of the stream, so with a 4096-byte buffer
        // the loop ends only at the end (-1).
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static String getLocalFilePath(Context context) {
        // Always the same fixed name in getFilesDir, so each write replaces the previous copy.
        return new File(context.getFilesDir(), LOCAL_FILE).getAbsolutePath();
    }

    public static boolean hasLocalFile(Context context) {
        return new File(getLocalFilePath(context)).isFile();
    }

    public static boolean writeFile(Context context, String text) {
        // FileOutputStream truncates any existing copy first; an IOException returns false.
        try (OutputStream out = new FileOutputStream(getLocalFilePath(context))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static InputStream open(Context context, String path) throws IOException {
        if (path.startsWith(ASSET_PREFIX)) {
            return context.getAssets().open(path.substring(ASSET_PREFIX.length()));
        }
        return new FileInputStream(path);
    }
}
