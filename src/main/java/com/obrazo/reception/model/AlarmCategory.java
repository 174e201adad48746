package com.obrazo.reception.model;

/**
 * Section of the alarm lists an alarm belongs to. The value is what the alarm table stores in its
 * CATEGORY column, and lists ordered by category follow the order of these values.
 */
public enum AlarmCategory {
    /**
     * These numbers are stored in the alarm table and ordered on, so existing values must not be
     * renumbered.
     */
    AlarmAssigned(0),
    AlarmNotResponded(1),
    AlarmMyResponsibility(2),
    AlarmResponded(3),
    AlarmDeactivated(4);

    private final int value;

    AlarmCategory(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. A null or unknown value returns null.
     */
    public static AlarmCategory fromInteger(Integer value) {
        if (value == null)
            return null;
        // Linear scan over the values. Duplicate numbers would make the first match win.
        for (AlarmCategory category : values()) {
            // The Integer is unboxed for the comparison; null was already handled above.
            if (category.value == value)
                return category;
        }
        return null;
    }
}
