/*
 * Holds a stored measurement's raw values, set one by one, and turns them into a QNScaleData when
 * generateScaleData is called.
 */
package com.qn.device.out;

import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;

import java.util.Date;

/**
 * A measurement the scale stored while no phone was connected, or one the app rebuilds with
 * QNBleApi.generateScaleData; generateScaleData() computes its body composition for the user.
 */
public class QNScaleStoreData {
    private QNUser user;
    private QNBleDevice device;
    private double weight;
    private Date measureTime;
    private int resistance50;
    private int resistance500;
    private int heartRate;
    private int category;

    /**
     * Copies the raw values into a BleScaleData and converts it into a QNScaleData that carries
     * this record's device. The user must be set with gender "male" or "female", because toBleUser
     * returns null for any other gender.
     */
    public QNScaleData generateScaleData() {
        BleScaleData data = new BleScaleData();
        data.setWeight(weight);
        data.setMeasureTime(measureTime);
        data.setResistance50(resistance50);
        data.setResistance500(resistance500);
        data.setHeartRate(heartRate);
        BleUser bleUser = user.toBleUser(user);
        // Adds the user's height, age, gender code and athlete type, so the body composition can
        // be derived from the resistances.
        data.initWithAthlete(1, bleUser.getHeight(), bleUser.calcAge(), bleUser.getGender(), bleUser.getAthleteType());
        QNScaleData scaleData = new QNScaleData().convertDataWithPhysiqueCalculation(data);
        scaleData.setDevice(device);
        return scaleData;
    }

    public void setUser(QNUser user) { this.user = user; }
    public void setDevice(QNBleDevice device) { this.device = device; }
    public void setWeight(double weight) { this.weight = weight; }
    public void setMeasureTime(Date measureTime) { this.measureTime = measureTime; }
    public void setResistance50(int resistance50) { this.resistance50 = resistance50; }
    public void setResistance500(int resistance500) { this.resistance500 = resistance500; }
    public void setHeartRate(int heartRate) { this.heartRate = heartRate; }
    public void setCategory(int category) { this.category = category; }
}
