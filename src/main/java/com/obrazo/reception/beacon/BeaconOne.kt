package com.obrazo.reception.beacon

/**
 * One beacon heard in a debug sample: its id, the RSSI used (raw or averaged, by filter mode) and
 * its distance.
 */
data class BeaconOne(val id: String, val rssi: Number, val distance: Float)
