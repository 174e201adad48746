/*
 * Turns batches of raw beacon sightings into a timeline of location reports that a consumer
 * receives periodically. startScan stores the config, sets the filter mode, starts a timer that
 * hands reportBeacons to the consumer and clears it, and collects the provider's flow on the
 * dispatcher, calling processBeacons for each batch. processBeacons gathers RSSI per beacon over a
 * window, keeps beacons seen often enough, picks the closest one and lets handleNewObservation
 * decide whether the location changed; saveLocation then appends a report. The current location's
 * allowed transitions form a white list that limits which beacons are tracked next. prepareToStop
 * cancels collection and the timer, stops the provider and resets all tracking state.
 */
package com.obrazo.reception.beacon

import com.obrazo.reception.log.ObrazoLogger
import com.obrazo.reception.model.response.BeaconMap
import com.obrazo.reception.model.response.BeaconsConfig
import java.util.ArrayList
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

class BeaconsTrackingController {

    private val LOG: ObrazoLogger?
    private val isExtendedLogsEnabled: Boolean
    private val beaconProvider: BeaconProviderInterface
    /**
     * Beacon processing runs on this dispatcher, and forceConsume and prepareToStop switch to it
     * before touching the shared lists.
     */
    private val dispatcher: CoroutineDispatcher

    /**
     * Null means no scan is active; processBeacons dereferences it with !!, so batches must stop
     * arriving before it is nulled.
     */
    private var beaconsConfig: BeaconsConfig? = null
    private var skyresponseTimer: SkyresponseTimer? = null
    private var processBeaconsJob: Job? = null

    /**
     * Per-window readings keyed by getId, emptied at the end of each window.
     */
    val history: MutableMap<String, BeaconMetaInfo> = HashMap()
    /**
     * Beacons that passed the hit-rate check in the last window; these are the only candidates for
     * the closest beacon.
     */
    val filteredHistory: MutableMap<String, BeaconMetaInfo> = HashMap()

    /**
     * Filled by saveLocation and drained by the timer or forceConsume; iterators of this list type
     * work on a snapshot.
     */
    val reportBeacons : CopyOnWriteArrayList<ReportBeacon> =  CopyOnWriteArrayList()

    private var filterMode: FilterMode = FilterMode.None

    var lastObservation: BeaconMetaInfo? = null
    var currentLocation: BeaconMetaInfo? = null
    val currentWhiteList : ArrayList<String> = ArrayList()
    /**
     * Counts batches in the current averaging window.
     */
    var currentRangeIndex = 0
    /**
     * Counts consecutive windows with no closest beacon, toward whiteListResetTries.
     */
    var newObservationNullCounter = 0
    val beaconConsumer : BeaconConsumerInterface
    /**
     * Debug-only readings for the current window, attached to each report built in it.
     */
    var samples : MutableList<Sample>? = null

    /**
     * Wraps the executor as a coroutine dispatcher and delegates to the main constructor.
     */
    constructor(
        beaconProvider: BeaconProviderInterface,
        beaconConsumer: BeaconConsumerInterface,
        executor: Executor,
        LOG: ObrazoLogger,
        isExtendedLogsEnabled: Boolean
    ) : this(beaconProvider, beaconConsumer, executor.asCoroutineDispatcher(),LOG,isExtendedLogsEnabled)

    constructor(
        beaconProvider: BeaconProviderInterface,
        beaconConsumer: BeaconConsumerInterface,
        dispatcher: CoroutineDispatcher,
        LOG: ObrazoLogger?,
        isExtendedLogsEnabled: Boolean
    ) {
        this.LOG = LOG
        this.dispatcher = dispatcher
        this.isExtendedLogsEnabled =  isExtendedLogsEnabled
        this.beaconProvider = beaconProvider
        this.beaconConsumer = beaconConsumer
    }

    /**
     * Example: id1 "u", id2 "1", id3 "7" gives "u_1_7", the form compared with BeaconMap.beaconID
     * and the allowed-transition entries.
     */
    private fun getId(beacon: RawBeacon): String {
        return String.format("%s_%s_%s", beacon.id1, beacon.id2, beacon.id3)
    }

    private fun processBeacons(beacons: List<RawBeacon>) {
        if (isExtendedLogsEnabled)
            LOG?.trace(
                (("processBeacons beacons.size(): "
                        + beacons.size).toString() + ", beacons:" + beacons
                        + ", thread:" + Thread.currentThread() + " currentRangeIndex:"
                        + currentRangeIndex)
            )
        else
            LOG?.trace(
                (("processBeacons beacons.size(): "
                        + beacons.size).toString() + ", thread:" + Thread.currentThread() + " currentRangeIndex:"
                        + currentRangeIndex)
            )
        val timeStamp = System.currentTimeMillis()
        currentRangeIndex++

        // Sample logs
        val sample = if (beaconsConfig!!.settings.debug) Sample(DateTime(timeStamp)) else null
        if (beacons.isNotEmpty()) {
            for (beacon in beacons) {
                // Beacons whose id1 differs from listenUUID, ignoring case, are dropped entirely.
                if (beaconsConfig!!.settings.listenUUID.equals(beacon.id1, ignoreCase = true)) {
                    val id = getId(beacon);
                    // with an active white list only allowed transitions or the current location are tracked
                    if (currentWhiteList.isEmpty() || beaconsConfig!!.settings.allowAllTransitions ||
                        ((currentWhiteList.contains(id)) or (currentLocation?.id == id))
                    ) {
                        putBeaconToHistory(id, beacon)
                    }
                    // The sample records every matching beacon, even one the white list kept out
                    // of history.
                    sample?.observations?.add(
                        BeaconOne(
                            id,
                            if (filterMode == FilterMode.None) beacon.rssi else beacon.averageRssi,
                            beacon.distance
                        )
                    )
                }
            }
        }
        if (sample != null) {//logs
            if (samples == null) {
                samples = ArrayList()
            }
            samples!!.add(sample)
        }
        // In None mode a window spans numberOfRSSIAverageMeasurements batches: with 3, batches one
        // and two return here and the third evaluates. Other modes evaluate every batch.
        if (filterMode == FilterMode.None && currentRangeIndex != beaconsConfig!!.settings.numberOfRSSIAverageMeasurements) {
            return
        }
        currentRangeIndex = 0
        filteredHistory.clear()
        // Filtering beacons
        for (entry in history.entries) {
            val id = entry.key
            val bmi = entry.value
            // In None mode a beacon needs at least beaconHitRate readings in the window; with a
            // rate of 2, a beacon seen once is skipped. Other modes keep every beacon.
            if (filterMode === FilterMode.None && bmi.rssiHistory.size < beaconsConfig!!.settings.beaconHitRate) {
                continue
            }
            filteredHistory[id] = bmi
        }
        // The next window starts empty; filteredHistory still holds the same objects.
        history.clear()

        // Determine closest beacon
        val closestBeacon = getClosestBeacon(filteredHistory)
        val newObservation = handleNewObservation(closestBeacon, timeStamp)
        // With debug on, an unchanged location is still reported, flagged with onlyNewObservation
        // = true.
        if (!newObservation && beaconsConfig!!.settings.debug) {
            saveLocation(
                closestBeacon,
                timeStamp,
                true
            ) //tracking is performed for every receiving beacon if debug is ON
        }
        // Drops the field so the next window starts a new sample list.
        samples = null
    }

    /**
     * In None mode the raw RSSI is appended and the mean recomputed; other modes overwrite
     * averageRssi with the provider's value each batch. Distance is always the latest value.
     */
    private fun putBeaconToHistory(id: String, ib: RawBeacon) {
        // add new beacon to history if not exists
        if (!history.containsKey(id)) {
            history[id] = BeaconMetaInfo(id)
        }
        // add rssi value to beacon rssi history
        val bmi: BeaconMetaInfo? = history[id]
        if (filterMode !== FilterMode.None) {
            bmi!!.averageRssi = ib.averageRssi
        } else {
            bmi!!.add(ib.rssi)
        }
        bmi.distance = ib.distance
    }

    /**
     * Returns true when a report was written for a changed location or a reset. With
     * whiteListResetTries 3, three windows in a row without a beacon clear the location and white
     * list and report an empty location.
     */
    private fun handleNewObservation(newObservation: BeaconMetaInfo?, time: Long) : Boolean {
        LOG?.trace(
            (("handleClosestBeacon:" + newObservation?.id + " lastObservation:" + lastObservation?.id +
                    " currentLocation:" + currentLocation?.id + " thread:" + Thread.currentThread() +
                    " nullCounter:" + newObservationNullCounter)))
        if (newObservation != null) {
            // Same location again: the empty-window streak ends and nothing is reported.
            if (currentLocation != null && newObservation.id == currentLocation?.id) {
                newObservationNullCounter = 0
                return false
            }
            currentLocation = newObservation
            saveLocation(currentLocation, time)
            // The white list is replaced by the new location's allowedTransitions; with no
            // matching BeaconMap it stays empty, so every beacon is tracked.
            currentWhiteList.clear()
            val location: BeaconMap? = beaconsConfig!!.beacons.firstOrNull { it.beaconID == currentLocation?.id }
            val whiteList = location?.allowedTransitions
            if (whiteList != null) {
                currentWhiteList.addAll(whiteList)
            }
            lastObservation = newObservation
            newObservationNullCounter = 0
            return true
        } else {
            lastObservation = null
            newObservationNullCounter++
            if (newObservationNullCounter == beaconsConfig!!.settings.whiteListResetTries) {
                currentLocation = null
                newObservationNullCounter = 0
                currentWhiteList.clear()
                saveLocation(currentLocation, time)
                return true
            }
            return false
        }
    }

    /**
     * A null beacon becomes a Location with id "", RSSI 0 and distance 0. Such an empty report is
     * skipped only when debug is off and the last report already has an empty id, so empty entries
     * are not repeated.
     */
    private fun saveLocation(closestBeaconInfo: BeaconMetaInfo?, time: Long, onlyNewObservation: Boolean = false) {
        LOG?.trace(
            (("saveLocation id:" + closestBeaconInfo?.id + " rssi:" + closestBeaconInfo?.averageRssi +
                    ", time:" + time)).toString())
        if (closestBeaconInfo != null || reportBeacons.size == 0 || beaconsConfig!!.settings.debug || reportBeacons.last().location.beaconId.length > 0) {
            val l = Location(if (closestBeaconInfo != null && closestBeaconInfo.id != null) closestBeaconInfo.id else "", if (closestBeaconInfo == null) 0.0f else closestBeaconInfo.averageRssi,
                if (closestBeaconInfo != null) closestBeaconInfo.distance else 0.0f)
            val tb = ReportBeacon(DateTime(time), l, onlyNewObservation, samples)
            reportBeacons.add(tb)
        }
    }

    /**
     * Blocks the caller until the consumer has run on the dispatcher and the list is cleared,
     * draining reports outside the timer.
     */
    fun forceConsume() {
        LOG?.trace(
            ( ("forceConsume start reportBeacons size:"+reportBeacons.size+ " thread:"+Thread.currentThread())));
        runBlocking { withContext(dispatcher) {
            LOG?.trace(
                ( ("forceConsume reportBeacons size:"+reportBeacons.size+ " thread:"+Thread.currentThread())));
            beaconConsumer.consumeBeacons(reportBeacons)
            reportBeacons.clear()
        }

        } ;
    }

    /**
     * A null config or zero averaging count stops scanning; an equal config is ignored; a
     * different one fully resets state before starting again.
     */
    @Synchronized
    fun startScan(beaconsConfig: BeaconsConfig?) {
        if (beaconsConfig == null ||
            beaconsConfig.settings.numberOfRSSIAverageMeasurements == 0) {
            stopScan()
        } else if (this.beaconsConfig == null || this.beaconsConfig != beaconsConfig) {
            LOG?.trace("startScan, beaconsConfig:" + beaconsConfig + " thread:"+Thread.currentThread())
            prepareToStop()
            this.beaconsConfig = beaconsConfig
            updateFilterMode(beaconsConfig)
            LOG?.trace("start consuming beacons timer delay:" + TimeUnit.MINUTES.toMillis(beaconsConfig.settings.transmitInterval))

            // The first delay and the period both equal transmitInterval minutes, so 5 gives
            // 300000 ms.
            skyresponseTimer = SkyresponseTimer.start(
              TimeUnit.MINUTES.toMillis(beaconsConfig.settings.transmitInterval),
              TimeUnit.MINUTES.toMillis(beaconsConfig.settings.transmitInterval),
              dispatcher
            ) {
                LOG?.trace("ticker event, reportBeacons size:"+reportBeacons.size + " thread:"+Thread.currentThread())
                beaconConsumer.consumeBeacons(reportBeacons)
                reportBeacons.clear()
            }

            beaconProvider.start(beaconsConfig)
            // Because flowOn comes after onEach, processBeacons runs on the dispatcher; the job
            // lives in GlobalScope, so only prepareToStop cancels it.
            processBeaconsJob = beaconProvider.getBeacons()
              .onEach {
                  processBeacons(it)
              }
              .flowOn(dispatcher)
              .launchIn(GlobalScope)
        }
    }

    /**
     * Exceptions from teardown are logged, not thrown.
     */
    @Synchronized
    fun stopScan() {
        LOG?.trace("stopScan")
        try {
            prepareToStop()
        } catch (e: Exception) {
            LOG?.trace("exception in stopScan", e)
        }
    }

    /**
     * The collector is cancelled and joined before beaconsConfig is nulled, so no processBeacons
     * call sees a null config; state is then reset in the dispatcher's context, where processing
     * also runs.
     */
    private fun prepareToStop() {
        LOG?.trace("prepareToStop")
        processBeaconsJob?.cancel(CancellationException("prepareToStop"))
        runBlocking { processBeaconsJob?.join() }
        skyresponseTimer?.cancel()
        beaconProvider.stop()
        beaconsConfig = null
        runBlocking {
            withContext(dispatcher) {
                history.clear()
                filteredHistory.clear()
                samples?.clear()
                reportBeacons.clear()
                currentWhiteList.clear()
                currentLocation = null
                lastObservation = null
                currentRangeIndex = 0
                newObservationNullCounter = 0
            }
        }
    }

    /**
     * LibraryDistance picks the smallest distance; other modes pick the highest averageRssi, so
     * -60 beats -75. Ties keep whichever the HashMap yields first.
     */
    private fun getClosestBeacon(beacons: Map<String, BeaconMetaInfo>): BeaconMetaInfo? {
        var closestBeacon: BeaconMetaInfo? = null
        for (entry in beacons.entries) {
            val value = entry.value
            if (closestBeacon == null || filterMode == FilterMode.LibraryDistance && value.distance < closestBeacon.distance
                || filterMode != FilterMode.LibraryDistance && value.averageRssi > closestBeacon.averageRssi
            ) {
                closestBeacon = value
            }
        }
        LOG?.trace("closestBeacon:" + closestBeacon?.id)
        return closestBeacon
    }

    /**
     * Matching ignores case; a null, empty or unrecognised value falls back to None.
     */
    private fun updateFilterMode(beaconsConfig: BeaconsConfig) {
        val filterModeString = beaconsConfig.settings.filterMode
        if (filterModeString.isNullOrEmpty() || filterModeString.equals("none", ignoreCase = true)) {
            this.filterMode = FilterMode.None
        } else this.filterMode = if (
            filterModeString.equals("library", ignoreCase = true)
        ) {
            FilterMode.Library
        } else if (filterModeString.equals("libraryDistance", ignoreCase = true)
        ) {
            FilterMode.LibraryDistance
        } else {
            FilterMode.None
        }
    }

    /**
     * Readings for one beacon during one window.
     */
    class BeaconMetaInfo (var id: String) {
        var rssiHistory: MutableList<Int> = ArrayList()
        var distance = 0f
        var averageRssi = 0f
        fun add(rssi: Int) {
            rssiHistory.add(rssi)
            updateAverageRssi()
        }

        /**
         * Plain mean, so readings -60, -70 and -80 give -70; add calls it right after appending,
         * so the list is never empty there.
         */
        fun updateAverageRssi() {
            var sum = 0.0
            for (r in rssiHistory) {
                sum += r.toDouble()
            }
            averageRssi = (sum / rssiHistory.size).toFloat()
        }
    }
}
