/*
 * Holds a measured user's profile and the slot and secret the user has on a scale, and converts to
 * and from the scale's BleUser form. build sets every field except selfhood in one call and
 * returns this. toBleUser maps "male" to 1 and "female" to 0. initWithBleUser maps 1 back to
 * "male" and any other value to "female", and it leaves the id, shape, goal, clothes weight,
 * display settings and selfhood as they were.
 */
package com.qn.device.out;

import com.qingniu.scale.model.BleUser;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import java.util.Date;

/**
 * A user who is measured, built by QNBleApi.buildUser.
 */
public class QNUser {
    private String userId;
    private int height;
    private String gender;
    private Date birthDay;
    private int athleteType;
    /**
     * Shape and goal start at their NONE constants, but build replaces them with whatever it is
     * given, null included.
     */
    private UserShape userShape = UserShape.SHAPE_NONE;
    private UserGoal userGoal = UserGoal.GOAL_NONE;
    private double clothesWeight;
    private int index;
    private int secret;
    private QNIndicateConfig indicateConfig;
    /** An algorithm chosen for this user over the one the shape and goal select; 0 when unset. */
    private int selfhood;

    public QNUser build(String userId, int height, String gender, Date birthDay, int athleteType, UserShape userShape,
                        UserGoal userGoal, double clothesWeight, int index, int secret, QNIndicateConfig indicateConfig) {
        this.userId = userId;
        this.height = height;
        this.gender = gender;
        this.birthDay = birthDay;
        this.athleteType = athleteType;
        this.userShape = userShape;
        this.userGoal = userGoal;
        this.clothesWeight = clothesWeight;
        this.index = index;
        this.secret = secret;
        this.indicateConfig = indicateConfig;
        return this;
    }

    /**
     * @return the scale's description of the user, or null unless the gender is "male" or "female"
     */
    public BleUser toBleUser(QNUser user) {
        // Any other gender, null included, gives null rather than a guessed value.
        if (!"male".equals(user.gender) && !"female".equals(user.gender)) {
            return null;
        }
        // Reads the fields of the user passed in, not those of this object.
        BleUser bleUser = new BleUser();
        bleUser.setHeight(user.height);
        bleUser.setGender("male".equals(user.gender) ? 1 : 0);
        bleUser.setBirthday(user.birthDay);
        bleUser.setAthleteType(user.athleteType);
        bleUser.setUserIndex(user.index);
        bleUser.setUserKey(user.secret);
        return bleUser;
    }

    public void initWithBleUser(BleUser bleUser) {
        height = bleUser.getHeight();
        gender = bleUser.getGender() == 1 ? "male" : "female";
        birthDay = bleUser.getBirthday();
        athleteType = bleUser.getAthleteType();
        index = bleUser.getUserIndex();
        secret = bleUser.getUserKey();
    }

    public UserShape getUserShape() { return userShape; }
    public UserGoal getUserGoal() { return userGoal; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getSecret() { return secret; }
    public int getSelfhood() { return selfhood; }
    public void setSelfhood(int selfhood) { this.selfhood = selfhood; }

    public boolean isSelfhoodValid() {
        // Negative values count as unset too, not only 0.
        return selfhood > 0;
    }

    public boolean isIndicateDis() {
        // With no config, the user is shown the display and measured for fat, matching
        // QNIndicateConfig's defaults.
        return indicateConfig == null || indicateConfig.isIndicateDis();
    }

    public boolean isMeasureFat() {
        return indicateConfig == null || indicateConfig.isMeasureFat();
    }
}
