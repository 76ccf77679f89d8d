/*
 * Stand-in for the maker's WSP user slot.
 */
package com.qingniu.scale.wsp.model.send;

public class VisitUser {
    private int userIndex;

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }
}
