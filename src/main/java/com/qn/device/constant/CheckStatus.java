/*
 * Names each outcome a QNBleApi call can report, pairing the numeric code the callback receives
 * with its message text.
 */
package com.qn.device.constant;

/**
 * The result of each QNBleApi call, reported to its QNResultCallback as a code and a message.
 */
public enum CheckStatus {
    /**
     * Code 0 is the only success; each error takes a code from 1001 to 1023, one per constant, in
     * declaration order.
     */
    OK(0, "success"),
    ERROR_NOT_INIT_SDK(1001, "the SDK is not initialised"),
    ERROR_ILLEGAL_ARGUMENT(1002, "illegal argument"),
    ERROR_FIRST_DATA_FILE_URI(1003, "the init file cannot be read"),
    ERROR_INIT_FILE(1004, "the init file cannot be decoded"),
    ERROR_INVALIDATE_APP_ID(1005, "the appId is not the one the init file was issued for"),
    ERROR_PACKAGE_NAME(1006, "the app's package is not in the init file"),
    ERROR_BLUETOOTH_UNSUPPORTED(1007, "this phone does not support Bluetooth LE"),
    ERROR_BLUETOOTH_CLOSED(1008, "Bluetooth is off"),
    ERROR_LOCATION_PERMISSION(1009, "location permission is missing"),
    ERROR_MISS_DISCOVERY_LISTENER(1010, "no discovery listener is set"),
    ERROR_MISS_DATA_LISTENER(1011, "no data listener is set"),
    ERROR_DEVICE_TYPE(1012, "the device type does not support this call"),
    ERROR_REGISTER_DEVICE(1013, "the device could not be registered"),
    ERROR_WIFI_PARAMS(1014, "the WiFi settings are invalid"),
    ERROR_USER_GENDER(1015, "the gender must be male or female"),
    ERROR_USER_ID_EMPTY(1016, "the user id is empty"),
    ERROR_USER_BIRTHDAY(1017, "the birthday is missing or in the future"),
    ERROR_USER_ATHLETE_TYPE(1018, "the athlete type must be 0 or 1"),
    ERROR_USER_SHAPE_GOAL_TYPE(1019, "the shape and goal do not match an algorithm"),
    ERROR_USER_INDEX(1020, "the user index must be 1 to 8"),
    ERROR_USER_SECRET(1021, "the user secret must be 1 to 9999"),
    ERROR_WSP_USER_INDEX(1022, "the WSP user index must be 1 to 8"),
    ERROR_WSP_USER_SECRET(1023, "the WSP user secret must be 1 to 9999");

    /**
     * This is the number handed to QNResultCallback.onResult, so callers should compare against it
     * rather than the ordinal; reordering the constants leaves it unchanged.
     */
    private final int code;
    /**
     * Sent with the code as the callback's msg argument.
     */
    private final String msg;

    CheckStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
