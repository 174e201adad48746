package com.obrazo.reception.beacon

import org.joda.time.DateTime

/**
 * One queued location report, written by BeaconConsumer with Gson: the field names are the upload
 * format. onlyNewObservation marks a debug report of an unchanged location; samples are the debug
 * samples gathered since the previous report (null when debug is off).
 */
data class ReportBeacon(
    val time: DateTime,
    val location: Location,
    val onlyNewObservation: Boolean,
    val samples: MutableList<Sample>?
)
