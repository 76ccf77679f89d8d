/*
 * Keeps the kitchen scale settings the app set last in one shared instance; getConfig returns null
 * until setConfig is first called, and each call replaces the previous settings.
 */
package com.qn.device.out;

/**
 * Holds the kitchen scale settings the app set last.
 */
public class KitchenConfigManager {
    private static final KitchenConfigManager INSTANCE = new KitchenConfigManager();
    private QNBleKitchenConfig config;

    public static KitchenConfigManager getInstance() {
        return INSTANCE;
    }

    public QNBleKitchenConfig getConfig() {
        return config;
    }

    public void setConfig(QNBleKitchenConfig config) {
        this.config = config;
    }
}
