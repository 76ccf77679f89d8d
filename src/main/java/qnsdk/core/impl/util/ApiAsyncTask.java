/*
 * Splits each AsyncTask step into a version that receives the target. The final AsyncTask
 * overrides fetch the target from a weak reference and call the subclass only while it still
 * exists. An AsyncTask running in the background therefore does not keep its target, such as
 * QNBleApi, from being collected.
 */
package qnsdk.core.impl.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask that holds its target weakly; each step is skipped once the target is gone.
 */
public abstract class ApiAsyncTask<T, P, R> extends AsyncTask<P, Void, R> {
    /**
     * A weak reference, so a pending task never keeps its target alive.
     */
    private final WeakReference<T> target;

    public ApiAsyncTask(T target) {
        this.target = new WeakReference<T>(target);
    }

    protected abstract void onPreExecute(T target);

    protected abstract R doInBackground(T target, P... params);

    protected abstract void onPostExecute(T target, R result);

    @Override
    protected final void onPreExecute() {
        T t = target.get();
        if (t != null) {
            onPreExecute(t);
        }
    }

    @SafeVarargs
    @Override
    protected final R doInBackground(P... params) {
        T t = target.get();
        // Once the target is gone, returns null without calling the subclass.
        return t == null ? null : doInBackground(t, params);
    }

    @Override
    protected final void onPostExecute(R result) {
        T t = target.get();
        if (t != null) {
            onPostExecute(t, result);
        }
    }
}
