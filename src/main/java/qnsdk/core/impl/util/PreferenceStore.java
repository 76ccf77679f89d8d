/*
 * Lazily creates a single process-wide wrapper around the private SharedPreferences file "qn_sdk",
 * through a synchronized getInstance. Only long values are read and written.
 */
package qnsdk.core.impl.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private static PreferenceStore instance;
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("qn_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context so no Activity is held. Only the first caller's
            // context is used, and later contexts are ignored.
            instance = new PreferenceStore(context.getApplicationContext());
        }
        return instance;
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        // apply() writes to disk asynchronously, but getLong sees the new value at once.
        preferences.edit().putLong(key, value).apply();
    }
}
