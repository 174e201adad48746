package com.obrazo.reception.model;

/**
 * Sort order of the alarm list. The value is what UserSettings stores as the selected sort type
 * and the index of the choice in the sort dialog.
 */
public enum SortType {
    SortTypePriority(0),
    SortTypeAlarmTime(1),
    SortTypeAlphabetically(2);

    private final int value;

    SortType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown value returns null.
     */
    public static SortType fromInteger(int value) {
        for (SortType sortType : values()) {
            if (sortType.value == value)
                return sortType;
        }
        // Any value other than 0, 1 or 2 ends here, so a caller must handle null rather than
        // expect a default order.
        return null;
    }
}
