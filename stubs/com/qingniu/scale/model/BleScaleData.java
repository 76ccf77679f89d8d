/*
 * Stand-in for the maker's measurement and its body-composition algorithms: keeps what the scale
 * measured and estimates BMI and body fat (Deurenberg's BMI formula) in place of the real ones.
 */
package com.qingniu.scale.model;

import java.io.Serializable;
import java.util.Date;

public class BleScaleData implements Serializable {
    /** The area code of Asia, whose body fat runs higher at the same BMI. */
    public static final int AREA_ASIA = 8;
    private double weight;
    private Date measureTime;
    private int resistance50;
    private int resistance500;
    private int heartRate;
    private double bmi;
    private double bodyFatRate;

    /**
     * Computes BMI and the body-fat rate; needs the weight and a height in cm above 0.
     *
     * @param gender 1 male, 0 female
     */
    public void initWithAthlete(int area, int height, int age, int gender, int athleteType) {
        double metres = height / 100.0;
        bmi = Math.round(weight / (metres * metres) * 10) / 10.0;
        double fat = 1.2 * bmi + 0.23 * age - 10.8 * gender - 5.4 + (area == AREA_ASIA ? 3 : 0);
        bodyFatRate = Math.round(fat * 10) / 10.0;
    }

    public double getWeight() { return weight; }
    public void setWeight(double weight) { this.weight = weight; }
    public Date getMeasureTime() { return measureTime; }
    public void setMeasureTime(Date measureTime) { this.measureTime = measureTime; }
    public int getResistance50() { return resistance50; }
    public void setResistance50(int resistance50) { this.resistance50 = resistance50; }
    public int getResistance500() { return resistance500; }
    public void setResistance500(int resistance500) { this.resistance500 = resistance500; }
    public int getHeartRate() { return heartRate; }
    public void setHeartRate(int heartRate) { this.heartRate = heartRate; }
    public double getBmi() { return bmi; }
    public double getBodyFatRate() { return bodyFatRate; }
}
