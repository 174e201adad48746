package com.obrazo.reception.beacon

/**
 * The location decided in one evaluation: the beacon id ("uuid_major_minor", empty for none), its
 * average RSSI and distance. Gson writes the field names as they are.
 */
data class Location(val beaconId: String, val rssi: Float, val distance: Float)
