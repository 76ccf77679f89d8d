package com.qn.device.constant;

/**
 * The area whose body-composition norms physiqueCalculation and the VA scales use.
 */
public enum QNAreaType {
    AreaTypeOther(0),
    AreaTypeAsia(1);

    private final int code;

    QNAreaType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
