package com.qn.device.constant;

/**
 * The phone's Bluetooth state; getCurSystemBleState returns its ordinal.
 */
public enum QNBLEState {
    Unknown,
    Unsupported,
    Unauthiorized,
    PoweredOff,
    PoweredOn
}
