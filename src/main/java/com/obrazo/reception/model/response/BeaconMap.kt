package com.obrazo.reception.model.response

/**
 * A known beacon location: its id ("uuid_major_minor", as the tracking controller builds it) and the
 * beacon ids that may follow it. An absent or empty list lets every beacon follow.
 */
data class BeaconMap(
    val beaconID: String,
    val allowedTransitions: List<String>?
)
