package qnsdk.core.impl.util;

import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

public class AlgorithmMatcher {
    /** The algorithm for a user who gave both a shape and a goal. */
    public static final int ALGORITHM_SHAPE_GOAL = 4;

    /**
     * @return 0 when neither shape nor goal is given (the device's default algorithm), the
     * algorithm for a user who gave both, and -1 for a shape without a goal or a goal without a
     * shape
     */
    public static int matchAlgorithm(UserShape shape, UserGoal goal) {
        boolean hasShape = shape != UserShape.SHAPE_NONE;
        boolean hasGoal = goal != UserGoal.GOAL_NONE;
        if (hasShape != hasGoal) {
            return -1;
        }
        return hasShape ? ALGORITHM_SHAPE_GOAL : 0;
    }

    /**
     * WSP scales number each algorithm twice, the athlete's version right after the plain one.
     */
    public static int toWspAlgorithm(int athleteType, int algorithm) {
        return algorithm * 2 + athleteType;
    }
}
