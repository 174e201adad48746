package com.obrazo.reception.model.response

/**
 * Beacon tracking configuration, downloaded as JSON from the BEACON_SETTINGS_URL app setting and
 * read with Gson. Data class equality tells the tracking controller whether a newly read config
 * differs from the running one. Gson does not enforce the non-null types: a missing key still
 * yields null (or 0 / false for numbers and flags).
 */
data class BeaconsConfig(
    val settings: Settings,
    val beacons: List<BeaconMap>
) {

    /**
     * Scan and evaluation parameters. Durations and intervals of a scan are in milliseconds,
     * transmitInterval (how often the collected locations are uploaded) in minutes.
     */
    data class Settings(
        val listenUUID: String,
        val scanDurationms: Long,
        val scanIntervalms: Int,
        val transmitInterval: Long,
        val numberOfRSSIAverageMeasurements: Int,
        val beaconHitRate: Int,
        val whiteListResetTries: Int,
        val allowAllTransitions: Boolean,
        val debug: Boolean,
        val filterMode: String?
    )
}
