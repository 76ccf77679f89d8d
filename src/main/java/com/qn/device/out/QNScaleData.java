/*
 * Holds one measurement's weight, time, resistances, heart rate, BMI and body fat rate.
 * convertDataWithPhysiqueCalculation copies these from a BleScaleData and returns this so it can
 * be chained after new; it computes nothing itself.
 */
package com.qn.device.out;

import com.qingniu.scale.model.BleScaleData;

import java.util.Date;

/**
 * One measurement with the body composition computed from it.
 */
public class QNScaleData {
    private QNBleDevice device;
    private double weight;
    private Date measureTime;
    private int resistance50;
    private int resistance500;
    private int heartRate;
    private double bmi;
    private double bodyFatRate;

    public QNScaleData convertDataWithPhysiqueCalculation(BleScaleData data) {
        weight = data.getWeight();
        measureTime = data.getMeasureTime();
        resistance50 = data.getResistance50();
        resistance500 = data.getResistance500();
        heartRate = data.getHeartRate();
        bmi = data.getBmi();
        bodyFatRate = data.getBodyFatRate();
        return this;
    }

    public QNBleDevice getDevice() { return device; }
    /**
     * Package-private, so only code in this package, such as QNScaleStoreData.generateScaleData,
     * attaches a device; otherwise it stays null.
     */
    void setDevice(QNBleDevice device) { this.device = device; }
    public double getWeight() { return weight; }
    public Date getMeasureTime() { return measureTime; }
    public int getResistance50() { return resistance50; }
    public int getResistance500() { return resistance500; }
    public int getHeartRate() { return heartRate; }
    public double getBmi() { return bmi; }
    public double getBodyFatRate() { return bodyFatRate; }
}
