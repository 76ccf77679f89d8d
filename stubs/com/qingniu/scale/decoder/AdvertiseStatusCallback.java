/*
 * Stand-in for the maker's advertising callback.
 */
package com.qingniu.scale.decoder;

public interface AdvertiseStatusCallback {
    void onStartSuccess();

    void onStartFailure();
}
