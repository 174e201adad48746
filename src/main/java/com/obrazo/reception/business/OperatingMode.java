/*
 * Selects the operating mode, parsed from the OPERATINGMODE setting.
 */
package com.obrazo.reception.business;

public enum OperatingMode {
    Normal, Corridor, Room
}
