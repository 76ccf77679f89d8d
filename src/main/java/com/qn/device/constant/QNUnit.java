package com.qn.device.constant;

/**
 * The weight units an app chooses in QNConfig.
 */
public interface QNUnit {
    int UNIT_KG = 0;
    int UNIT_LB = 1;
    int UNIT_JIN = 2;
    int UNIT_ST = 3;
}
