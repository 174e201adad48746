/*
 * Contract for handing a batch of report beacons to a processor.
 */
package com.obrazo.reception.beacon

interface BeaconConsumerInterface {
    suspend fun consumeBeacons(beacons: List<ReportBeacon>)
}
