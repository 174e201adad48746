package com.obrazo.reception.beacon

import org.joda.time.DateTime

/**
 * Debug log of one ranging cycle: when it ran and every matching beacon heard in it.
 */
data class Sample(val time: DateTime) {
    /**
     * Filled after construction, so it is left out of equals, hashCode and toString of the data
     * class.
     */
    val observations: MutableList<BeaconOne> = ArrayList()
}
