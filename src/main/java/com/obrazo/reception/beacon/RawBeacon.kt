package com.obrazo.reception.beacon

/**
 * One ranged beacon as the provider hands it on: its three identifiers, the last RSSI, the
 * library's running average RSSI and its distance estimate in metres.
 */
data class RawBeacon(
    val id1: String,
    val id2: String,
    val id3: String,
    val rssi: Int,
    val averageRssi: Float,
    val distance: Float
)
