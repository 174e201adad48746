/*
 * Ranges nearby beacons through the AltBeacon BeaconManager and exposes each ranging result as a
 * list of RawBeacon through a channel-backed Flow. start tears down any earlier session, creates a
 * fresh channel, registers a parser and binds to the library. The library then calls
 * onBeaconServiceConnect, which attaches the range notifier, applies the configured scan periods
 * and starts ranging. stop closes the channel, sets needStopScan so a late connect callback does
 * nothing, stops ranging and unbinds. On devices without Bluetooth LE, start and stop do nothing
 * and getBeacons returns an empty flow.
 */
package com.obrazo.reception.beacon

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.RemoteException
import android.text.TextUtils
import com.obrazo.reception.log.ObrazoLogger
import com.obrazo.reception.model.response.BeaconsConfig
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.receiveAsFlow
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.RangeNotifier
import org.altbeacon.beacon.Region

class BeaconProvider(val context: Context) : BeaconProviderInterface,
    org.altbeacon.beacon.BeaconConsumer {

    private val LOG = ObrazoLogger.getLogger(this.javaClass)
    /**
     * Stays null when Bluetooth LE is unsupported; start dereferences it only after the same
     * support check.
     */
    private var beaconManager: BeaconManager? = null

    /**
     * Set only after startRangingBeaconsInRegion returns without throwing, and cleared by stop.
     * stop calls stopRanging only when this is set.
     */
    @Volatile
    private var isBeaconScanningNow = false

    /**
     * Set by stop and cleared by start, so an onBeaconServiceConnect that arrives after stop does
     * not restart ranging.
     */
    @Volatile
    private var needStopScan = false
    private var beaconRegion: Region? = null

    private lateinit var beaconsConfig: BeaconsConfig

    private lateinit var beaconUUID: String
    private lateinit var channel: Channel<List<RawBeacon>>

    init{
        if (BluetoothHelper.isBleSupported(context)) {
            beaconManager = BeaconManager.getInstanceForApplication(context)
        }
    }

    /**
     * Empty when start never made a channel (no Bluetooth LE); after stop, the flow it returns
     * completes.
     */
    override fun getBeacons(): Flow<List<RawBeacon>> {
        return if (this::channel.isInitialized) channel.receiveAsFlow() else emptyFlow()
    }

    override fun start(beaconsConfig: BeaconsConfig) {
        if (BluetoothHelper.isBleSupported(context)) {
            // Closes the previous session's channel, so its collectors complete, and drops its
            // ranging and binding before a new channel replaces it.
            stop()
            // Capacity 1 means trySendBlocking in the range notifier blocks while a previous batch is
            // still waiting to be taken.
            channel = Channel(1)
            needStopScan = false
            this.beaconsConfig = beaconsConfig
            LOG.trace(
                "startScan,beaconUUID:" + beaconsConfig.settings.listenUUID + ",scanTime(ms):" + beaconsConfig.settings.scanDurationms
                        + ",scanInterval(ms):" + beaconsConfig.settings.scanIntervalms
            )
            // With an empty UUID, the channel exists but nothing is bound, so the flow emits
            // nothing until stop closes it.
            if (!TextUtils.isEmpty(beaconsConfig.settings.listenUUID)) {
                beaconUUID = beaconsConfig.settings.listenUUID.toLowerCase()
                // The lowercased UUID is passed only as the region's unique id; all three
                // identifiers are null, so ranging matches beacons of any identifier.
                beaconRegion = Region(
                    beaconUUID,
                    null,
                    null,
                    null
                )
                beaconManager!!.beaconParsers.add(
                    BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25")
                )
                // Binding is asynchronous; ranging begins only in onBeaconServiceConnect.
                beaconManager!!.bind(this)
            }
        }
    }

    override fun stop() {
        if (BluetoothHelper.isBleSupported(context) && this::channel.isInitialized) {
            // After close, trySendBlocking in the notifier returns a failure result instead of
            // throwing, and flows from getBeacons complete.
            channel.close()
            needStopScan = true
            // Notifiers are removed before ranging stops, so no further callbacks try to send into
            // the closed channel.
            if (null != beaconManager) beaconManager!!.removeAllRangeNotifiers()
            LOG.trace(
                "stopScan,beaconUUID:" + beaconsConfig.settings.listenUUID + ",isBeaconScanningNow:"
                        + isBeaconScanningNow
            )
            if (isBeaconScanningNow) {
                try {
                    // beaconRegion is non-null here because the scanning flag is set only after
                    // ranging started with that region.
                    beaconManager?.stopRangingBeaconsInRegion(beaconRegion!!)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                    LOG.trace("exception in stop ranging", e)
                }
                // Cleared even when stopping throws, so a later stop does not retry.
                isBeaconScanningNow = false
            }
            if (beaconManager != null && beaconManager!!.isBound(this)) beaconManager?.unbind(this)
        }
    }

    /**
     * These three overrides let the library use this object as its consumer by forwarding to the
     * given Context.
     */
    override fun getApplicationContext(): Context {
        return context.applicationContext
    }

    override fun unbindService(serviceConnection: ServiceConnection) {
        context.unbindService(serviceConnection)
    }

    override fun bindService(intent: Intent, serviceConnection: ServiceConnection, flags: Int): Boolean {
        return context.bindService(intent, serviceConnection, flags)
    }

    override fun onBeaconServiceConnect() {
        if (!needStopScan) {
            if (null != beaconManager) {
                // Clearing all notifiers before adding one keeps a single notifier attached if the
                // service connects more than once.
                beaconManager!!.removeAllRangeNotifiers()
                beaconManager!!.addRangeNotifier(rangeNotifier)
            }
            // When ranging is already active, only the notifier is reattached and the scan
            // settings are left unchanged.
            if (!isBeaconScanningNow) {
                if (null != beaconManager) {
                    // Foreground and background scans use the same interval and duration taken
                    // from the config.
                    beaconManager!!.foregroundBetweenScanPeriod =
                        beaconsConfig.settings.scanIntervalms.toLong()
                    beaconManager!!.foregroundScanPeriod = beaconsConfig.settings.scanDurationms
                    beaconManager!!.backgroundBetweenScanPeriod =
                        beaconsConfig.settings.scanIntervalms.toLong()
                    beaconManager!!.backgroundScanPeriod = beaconsConfig.settings.scanDurationms
                }
                // Start ranging beacons in the configured region
                try {
                    beaconManager?.startRangingBeaconsInRegion(beaconRegion!!)
                    isBeaconScanningNow = true
                } catch (e: RemoteException) {
                    LOG.trace("onBeaconServiceConnect RemoteException", e)
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Runs for every ranging cycle. It maps each Beacon to a RawBeacon with its three ids as
     * strings, the raw RSSI, the running-average RSSI and the distance as floats, and sends the
     * whole list as one batch. An empty result still sends an empty list.
     */
    private val rangeNotifier = RangeNotifier { beacons: Collection<Beacon>, region: Region? ->
        channel.trySendBlocking(beacons.map { beacon ->
            RawBeacon(
                beacon.id1.toString(),
                beacon.id2.toString(),
                beacon.id3.toString(),
                beacon.rssi,
                beacon.runningAverageRssi.toFloat(),
                beacon.distance.toFloat()
            )
        });
    }
}
