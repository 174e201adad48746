/*
 * Contract for a beacon source that is started with a config, stopped, and observed as a Flow.
 */
package com.obrazo.reception.beacon

import com.obrazo.reception.model.response.BeaconsConfig
import kotlinx.coroutines.flow.Flow

interface BeaconProviderInterface {
    fun getBeacons(): Flow<List<RawBeacon>>
    fun start(beaconsConfig: BeaconsConfig)
    fun stop();
}
