package com.qn.device.listener;

public interface QNResultCallback {
    /**
     * @param code a CheckStatus code
     * @param msg  its message
     */
    void onResult(int code, String msg);
}
