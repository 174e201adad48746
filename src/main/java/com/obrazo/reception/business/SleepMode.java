package com.obrazo.reception.business;

/**
 * Set by the display sleep / wake pushes. While Sleep, alarm notifications are not shown.
 */
public enum SleepMode {
    /**
     * None is the awake state; only Sleep holds alarm notifications back.
     */
    None, Sleep
}
