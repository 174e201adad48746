/*
 * Lists three telephony integration modes, each carrying an integer code from getValue that
 * fromInt maps back to a constant.
 */
package com.obrazo.reception.model;

public enum TelephonyIntegration {
    TelephonyIntegrationNone(0),
    TelephonyIntegrationNative(1),
    TelephonyIntegrationCloud(2);

    private int value;

    TelephonyIntegration(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Maps 0, 1 and 2 to their constants; any other code, e.g. 5 or -1, falls back to
     * TelephonyIntegrationNative, never to None.
     */
    public static TelephonyIntegration fromInt(int value) {
        switch (value) {
            case 0:
                return TelephonyIntegrationNone;
            case 1:
                return TelephonyIntegrationNative;
            case 2:
                return TelephonyIntegrationCloud;
            default:
                return TelephonyIntegrationNative;
        }
    }
}
