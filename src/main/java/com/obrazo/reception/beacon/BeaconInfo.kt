package com.obrazo.reception.beacon

import org.altbeacon.beacon.Beacon
import org.joda.time.DateTime

/**
 * The closest beacon found by BeaconController and the (UTC) time it became the closest. Both are
 * null until a beacon has been found.
 */
class BeaconInfo(var beacon: Beacon?, var dateTime: DateTime?) {

    override fun toString(): String {
        // With no beacon the text reads "beacon=null"; only the three ids and the distance are
        // printed.
        return "BeaconInfo{beacon=" + (beacon?.let { "${it.id1}_${it.id2}_${it.id3}, distance=${it.distance}" })+
                ", dateTime=" + dateTime + "}"
    }
}
