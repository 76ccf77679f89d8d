package qnsdk.core.impl.config;

import com.qn.device.constant.QNUnit;

public class UnitMapper {
    /**
     * @param unit a QNUnit value
     * @return the scale's unit code: kg 1, lb 2, jin 4, st 8; kg for an unknown unit
     */
    public static int toScaleUnit(int unit) {
        switch (unit) {
            case QNUnit.UNIT_LB:
                return 2;
            case QNUnit.UNIT_JIN:
                return 4;
            case QNUnit.UNIT_ST:
                return 8;
            default:
                return 1;
        }
    }
}
