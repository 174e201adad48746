package com.obrazo.reception.beacon;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.text.TextUtils;

import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.log.ObrazoLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Управляет сканированием маяков
 */
public class BeaconController implements BeaconConsumer {

	/* пауза (в мс) между сканированиями */
	public static final long TIME_SCAN_INTERVAL_AGRESSIVE = 500;
	/* длительность сканирования (в мс) */
	public static final long TIME_SCAN_AGRESSIVE = TimeUnit.SECONDS.toMillis(10); 

	/**
	 * Weak references let a registered listener be garbage-collected without calling
	 * removeListener. Dead entries are pruned during notification. Copy-on-write lets notify
	 * methods remove entries while iterating.
	 */
	private final CopyOnWriteArrayList<WeakReference<OnBeaconChange>> listeners = new CopyOnWriteArrayList<WeakReference<OnBeaconChange>>();

	private final ObrazoLogger LOG = ObrazoLogger.getLogger(this.getClass());

	/* объект для работы с маяками */
	private BeaconManager beaconManager;

	/* флаг: сканирование нужно остановить */
	private volatile boolean needStopScan = false;

	/* проверка - работает/не работает сканирование */
	private volatile boolean isBeaconScanningNow = false;

	private Context context;

	/* объект для сканируемого региона в BLE */
	private Region beaconRegion;

	/* UUID текущего ресторана */
	private String beaconUUID;

	/* длительность интервала между сканированиями маяков */
	private long scanInterval;

	/* длительность сканирования */
	private long scanTime;

	/* информация о ближайшем маяке */
	private BeaconInfo closestBeaconInfo;

	/* слушатель сканирования */
	private RangeNotifier rangeNotifier = new RangeNotifier() {

		@Override
		public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {

			LOG.trace("beacons.size(): " + beacons.size());

			if (!beacons.isEmpty()) {

				ArrayList<Beacon> currentRegionBeacons = new ArrayList<>();

				Iterator<Beacon> beaconsIterator = beacons.iterator();
				// loop through all beacons
				while (beaconsIterator.hasNext()) {

					Beacon curBeacon = beaconsIterator.next();

					// beaconUUID is non-null here because ranging starts only after startScan
					// passed the empty check.
					if (beaconUUID.equalsIgnoreCase(curBeacon.getId1().toString())) {

						LOG.trace("Found an beacon:" + curBeacon.getId1() + ", Major: " + curBeacon.getId2() + ", Minor: "
								+ curBeacon.getId3() + ", " + curBeacon.getDistance() + " meters away.");

						currentRegionBeacons.add(curBeacon);
					} else {

						LOG.trace("Found an beacon that is NOT one of ours:" + curBeacon.getId1() + ", Major: " + curBeacon.getId2()
								+ ", Minor: " + curBeacon.getId3() + ", " + curBeacon.getDistance() + " meters away.");
					}
				}

				// находим ближайший из маяков текущего ресторана и
				// если это новый маяк, то сохраняем его
				Beacon closestBeacon = getClosestBeacon(currentRegionBeacons);

				if (closestBeacon != null) {

					LOG.trace(
							"this beacon is closest: " + closestBeacon.getId1() + ", Major: " + closestBeacon.getId2() + ", Minor: "
									+ closestBeacon.getId3() + ", " + closestBeacon.getDistance() + " meters away.");

					//если это другой маяк, чем РАНЕЕ записанный ближайший, 
					//то сохраняем и оповещаем слушателей
					if (!closestBeacon.equals(closestBeaconInfo.getBeacon())) {
						closestBeaconInfo.setBeacon(closestBeacon);

						closestBeaconInfo.setDateTime(new DateTime(DateTimeZone.UTC));
						LOG.trace("closestBeacon: " + closestBeaconInfo);
						notifyListenersAboutClosestBeaconChange(closestBeaconInfo);
					}

				}

			}
		}
	};

	public BeaconController(Context context) {
		this.context = context;

		if (!BluetoothHelper.isBleSupported(context)) {
			// у устройства нет bluetooth
			return;
		}

		beaconManager = BeaconManager.getInstanceForApplication(context);

		// устанавливаем данные по-умолчанию:
		// beacon scanning is not running yet
		isBeaconScanningNow = false;
		// остановка сканирования не требуется
		needStopScan = false;
		// Starts with no beacon so the first ranged closest beacon always differs and triggers a
		// notification. When BLE is unsupported this stays null, and beaconManager stays null too.
		closestBeaconInfo = new BeaconInfo(null, null);

	}

	/**
	 * Запустить периодическое сканирование маяков
	 */
	public synchronized void startScan(long scanInterval, long scanTime) {

		if (!BluetoothHelper.isBleSupported(context)) {
			// у устройства нет bluetooth
			return;
		}

		// Stops any previous ranging and unbinds before rebinding, so a second startScan does not
		// leave an old region ranging. This sets needStopScan to true, so it must be cleared again
		// afterwards.
		prepareToStop();

		// Cleared after prepareToStop so that onBeaconServiceConnect, which runs later, starts
		// ranging. If stopScan runs before the connection arrives, the flag stays true and the
		// connect callback does nothing.
		needStopScan = false;

		this.scanInterval = scanInterval;
		this.scanTime = scanTime;

		beaconUUID = BusinessLogicRules.getBeaconUUID();

		LOG.trace("startScan,beaconUUID:" + beaconUUID + ",scanTime(ms):" + scanTime + ",scanInterval(ms):" + scanInterval);

		// проверяем, есть ли текущий ресторан, если его нет, то
		// нет смысла ничего сканировать
		if (TextUtils.isEmpty(beaconUUID)) {
			// With no current restaurant UUID the manager stays unbound, so no scanning happens.
			// The previous scan was already stopped by prepareToStop.
			return;
		}

		// Lowercased because the range callback compares with equalsIgnoreCase against the
		// beacon's id1 string.
		beaconUUID = beaconUUID.toLowerCase();

		beaconRegion = new Region(beaconUUID, null, null, null);

		// To detect proprietary beacons, you must add a line like below corresponding to
		// your beacon type.
		beaconManager.getBeaconParsers()
				.add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25"));

		// bind beacon manager with beaconConsumer
		beaconManager.bind(this);

	}

	/**
	 * Остановить периодическое сканирование маяков
	 */
	public synchronized void stopScan() {

		if (!BluetoothHelper.isBleSupported(context)) {
			// у устройства нет bluetooth
			return;
		}

		prepareToStop();

		// Clears the remembered beacon so a restarted scan re-notifies listeners even for the same
		// beacon.
		closestBeaconInfo.setBeacon(null);

		notifyListenersAboutStopScanning();

	}

	public BeaconInfo getClosestBeaconInfo() {
		return closestBeaconInfo;
	}

	/**
	 * При присоединении к службе сканирования запускаем ее
	 */
	@Override
	public void onBeaconServiceConnect() {

		LOG.trace("onBeaconServiceConnect,needStopScan:" + needStopScan + ",isBeaconScanningNow:" + isBeaconScanningNow);

		// Covers a stop requested between bind and the asynchronous service connection.
		if (needStopScan) {

			return;
		}

		// устанавливаем слушатель ранга
		// remove all existing listeners
		beaconManager.removeAllRangeNotifiers();
		// assign new range listener
		beaconManager.addRangeNotifier(rangeNotifier);

		// Guards against starting ranging twice if the service reconnects while already ranging.
		if (!isBeaconScanningNow) {
			beaconManager.setForegroundBetweenScanPeriod(scanInterval);
			beaconManager.setForegroundScanPeriod(scanTime);

			// начать
			try {
				beaconManager.startRangingBeaconsInRegion(beaconRegion);

				// Set only on success, so prepareToStop skips stopRanging when starting failed.
				isBeaconScanningNow = true;
			} catch (RemoteException e) {

				LOG.trace("onBeaconServiceConnect RemoteException", e);

				e.printStackTrace();
			}

		}

	}

	/**
	 * Остановить и отсоединить от службы сканирования
	 */
	private void prepareToStop() {

		needStopScan = true;

		// удаляем все слушатели
		beaconManager.removeAllRangeNotifiers();

		LOG.trace("stopScan,beaconUUID:" + beaconUUID + ",isBeaconScanningNow:" + isBeaconScanningNow);

		if (isBeaconScanningNow) {
			try {
				beaconManager.stopRangingBeaconsInRegion(beaconRegion);
			} catch (RemoteException e) {

				e.printStackTrace();

				LOG.trace("exception in stop ranging", e);
			}

			isBeaconScanningNow = false;
		}

		if (beaconManager.isBound(this)) {
			beaconManager.unbind(this);
		}
	}

	/**
	 * Возвращает ближайший маяк в переданном списке маяков
	 */
	private Beacon getClosestBeacon(ArrayList<Beacon> beacons) {
		Beacon closestBeacon = null;

		for (int iBeacon = 0; iBeacon < beacons.size(); iBeacon++) {
			Beacon tmpBeacon = beacons.get(iBeacon);

			double tmpBeaconDistance = tmpBeacon.getDistance();

			// Picks the smallest reported distance; on ties the earlier beacon in the list wins.
			// Returns null for an empty list.
			if (closestBeacon == null || tmpBeaconDistance < closestBeacon.getDistance()) {

				closestBeacon = tmpBeacon;
			}
		}

		return closestBeacon;
	}

	/*
	 * Работа со службой
	 */

	@Override
	public Context getApplicationContext() {
		return context.getApplicationContext();
	}

	@Override
	public void unbindService(ServiceConnection connection) {
		context.unbindService(connection);
	}

	@Override
	public boolean bindService(Intent intent, ServiceConnection connection, int mode) {
		return context.bindService(intent, connection, mode);
	}

	/*
	 * Работа со слушателями
	 */

	public static interface OnBeaconChange {

		void onClosestBeaconChange(BeaconInfo closestBeaconInfo);

		void onStopBeaconScanning();
	}

	public final void notifyListenersAboutStopScanning() {

		LOG.trace("notifyListenersAboutStopScanning");

		for (WeakReference<OnBeaconChange> weakReference : listeners) {
			OnBeaconChange listener = weakReference.get();
			// The listener was collected; drop its reference and continue with the rest.
			if (listener == null) {
				listeners.remove(weakReference);
				continue;
			}
			listener.onStopBeaconScanning();
		}

	}

	public final void notifyListenersAboutClosestBeaconChange(BeaconInfo closestBeaconInfo) {

		LOG.trace("notifyListenersAboutClosestBeaconChange,beaconInfo:" + closestBeaconInfo);

		for (WeakReference<OnBeaconChange> weakReference : listeners) {
			OnBeaconChange listener = weakReference.get();
			if (listener == null) {
				listeners.remove(weakReference);
				continue;
			}
			listener.onClosestBeaconChange(closestBeaconInfo);
		}

	}

	public void addListener(OnBeaconChange listener) {
		if (listener != null) {
			for (WeakReference<OnBeaconChange> weakReference : listeners) {
				// Identity comparison, so one listener instance is registered at most once.
				if (weakReference.get() != null && weakReference.get() == listener) {
					// такой слушатель уже есть
					return;
				}
			}

			listeners.add(new WeakReference<BeaconController.OnBeaconChange>(listener));
		}
	}

	public void removeListener(OnBeaconChange listener) {
		if (listener != null) {
			for (WeakReference<OnBeaconChange> weakReference : listeners) {
				if (weakReference.get() != null && weakReference.get() == listener) {
					// нашли этого слушателя - удаляем
					listeners.remove(weakReference);
				}
			}
		}
	}

}
