package com.qn.device.constant;

/**
 * The user's body shape; with a UserGoal it selects the measuring algorithm.
 */
public enum UserShape {
    SHAPE_NONE(0),
    SHAPE_SLIM(1);

    private final int code;

    UserShape(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
