/*
 * Maps each targeting mode to a fixed integer code, so a stored number can be turned back into the
 * mode. A lookup table filled when the class loads answers those conversions, and the largest code
 * is worked out once, on first request, then cached.
 */
package com.ixrino.deadtd.Core.Game.Objects.Towers;

import java.util.HashMap;
import java.util.Map;

public enum TargetingTypes {
    Close(0),
    Far(1),
    Weak(2),
    Flying(3),
    Special(4);

    public static final long serialVersionUID = 1L;
    private static Map<Integer, TargetingTypes> map = new HashMap<Integer, TargetingTypes>();
    private static Integer highestvalue;
    private int value;

    static {
        for (TargetingTypes targetingType : TargetingTypes.values()) {
            map.put(targetingType.value, targetingType);
        }
    }

    private TargetingTypes(int value) {
        this.value = value;
    }

    /**
     * Returns null for a code with no entry, such as 7.
     */
    public static TargetingTypes valueOf(int targetingValue) {
        return map.get(targetingValue);
    }

    public int getValue() {
        return value;
    }

    /**
     * With codes 0 to 4 this returns 4; the -1 start is the result only if there were no
     * constants.
     */
    public static Integer getHighestValue() {
        if (highestvalue == null) {
            highestvalue = -1;
            for (TargetingTypes item : values()) {
                if (item.getValue() > highestvalue) highestvalue = item.getValue();
            }
        }

        return highestvalue;
    }
}
