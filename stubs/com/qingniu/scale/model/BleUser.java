/*
 * Stand-in for the maker's user description that the connection services are started with.
 * Gender is 1 for male and 0 for female.
 */
package com.qingniu.scale.model;

import java.util.Calendar;
import java.util.Date;

public class BleUser {
    private int height;
    private int gender;
    private Date birthday;
    private int athleteType;
    private int algorithm;
    private int userIndex;
    private int userKey;
    private int fatGrade;
    private boolean visitorMode;
    private boolean needSyncUserInfo;
    private boolean closeMeasureBodyFat;
    private boolean hideIndicator;
    private boolean hideWeight;
    private boolean closeHeartRate;
    private VaCustomConfig vaCustomConfig;

    /**
     * @return whole years from the birthday to today
     */
    public int calcAge() {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        birth.add(Calendar.YEAR, age);
        return birth.after(now) ? age - 1 : age;
    }

    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public Date getBirthday() { return birthday; }
    public void setBirthday(Date birthday) { this.birthday = birthday; }
    public int getAthleteType() { return athleteType; }
    public void setAthleteType(int athleteType) { this.athleteType = athleteType; }
    public int getAlgorithm() { return algorithm; }
    public void setAlgorithm(int algorithm) { this.algorithm = algorithm; }
    public int getUserIndex() { return userIndex; }
    public void setUserIndex(int userIndex) { this.userIndex = userIndex; }
    public int getUserKey() { return userKey; }
    public void setUserKey(int userKey) { this.userKey = userKey; }
    public int getFatGrade() { return fatGrade; }
    public void setFatGrade(int fatGrade) { this.fatGrade = fatGrade; }
    public boolean isVisitorMode() { return visitorMode; }
    public void setVisitorMode(boolean visitorMode) { this.visitorMode = visitorMode; }
    public void setNeedSyncUserInfo(boolean needSyncUserInfo) { this.needSyncUserInfo = needSyncUserInfo; }
    public void setCloseMeasureBodyFat(boolean closeMeasureBodyFat) { this.closeMeasureBodyFat = closeMeasureBodyFat; }
    public void setHideIndicator(boolean hideIndicator) { this.hideIndicator = hideIndicator; }
    public void setHideWeight(boolean hideWeight) { this.hideWeight = hideWeight; }
    public void setCloseHeartRate(boolean closeHeartRate) { this.closeHeartRate = closeHeartRate; }
    public VaCustomConfig getVaCustomConfig() { return vaCustomConfig; }
    public void setVaCustomConfig(VaCustomConfig vaCustomConfig) { this.vaCustomConfig = vaCustomConfig; }
}
