/*
 * Wraps the fused location provider to deliver high-accuracy updates to one listener on a
 * caller-chosen Looper. start() rebuilds the LocationRequest from the current interval fields and
 * registers the shared callback, stop() unregisters it, and the callback forwards each result's
 * last location to the listener. Interval setters take effect only on the next start(). A separate
 * LocationManager answers whether the GPS and network providers are enabled.
 */
package com.obrazo.reception.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.obrazo.reception.log.ObrazoLogger;

import java.util.concurrent.TimeUnit;

public class LocationHelper {
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = TimeUnit.SECONDS.toMillis(10);
    /**
     * The fastest interval defaults to the regular one, so with the defaults updates come no more
     * often than every 10 seconds.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS;

    private FusedLocationProviderClient locationProvider;
    private LocationRequest mLocationRequest;

    private long updateIntervalInMilliseconds;
    private long fastestUpdateIntervalInMilliseconds;

    private LocationManager locationManager;
    private ObrazoLogger LOG = ObrazoLogger.getLogger(getClass());
    private Context context;
    private OnLocationHelperListener locationHelperListener;
    private Looper looper;
    /**
     * The same callback instance is used to register and to remove, which is what lets
     * removeLocationUpdates cancel the registration made in startLocationUpdates.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            // Only the last location of each result is forwarded; earlier locations in a batched
            // result are dropped.
            LOG.trace("onLocationResult:"+locationResult.getLastLocation());
            if(locationHelperListener != null) {
                locationHelperListener.onLocationChanged(locationResult.getLastLocation());
            }
        }

        @Override
        public void onLocationAvailability(LocationAvailability availability) {
            // Availability changes are only logged; the listener is not told when location becomes
            // unavailable.
            if(availability != null) {
                LOG.trace("locationAvailability: " + availability.isLocationAvailable());
            }
        }
    };
    public interface OnLocationHelperListener{
        void onLocationChanged(Location location);
        void onLocationFailed();
    }
    public LocationHelper(Context context, OnLocationHelperListener locationHelperListener, Looper looper) {
        this.context = context;
        updateIntervalInMilliseconds = UPDATE_INTERVAL_IN_MILLISECONDS;
        fastestUpdateIntervalInMilliseconds = FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS;
        this.locationHelperListener = locationHelperListener;
        this.looper = looper;
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private void createLocationRequest() {
        // A new request object is built on each start, so with the defaults both intervals are
        // 10000 ms unless a setter ran before start().
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(updateIntervalInMilliseconds);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(fastestUpdateIntervalInMilliseconds);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void stopLocationUpdates() {
        // Before the first start() the client is null, so stop() is then a no-op.
        if (locationProvider != null) {
            LOG.trace("stopLocationUpdates");
            locationProvider.removeLocationUpdates(locationCallback);
        }
    }

    private void startLocationUpdates() {
        // The client is created lazily once and reused across later start and stop cycles.
        if(locationProvider == null) {
            locationProvider = LocationServices.getFusedLocationProviderClient(context);
        }
        // Either fine or coarse permission is enough; if neither is granted the request is skipped
        // without any signal, and the listener gets neither locations nor onLocationFailed.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {

            locationProvider.requestLocationUpdates(mLocationRequest,
                    locationCallback,
                    looper)
                    .addOnFailureListener(e -> {
                        LOG.trace("requestLocationUpdates onFailure", e);
                        if(locationHelperListener != null) {
                            locationHelperListener.onLocationFailed();
                        }
                    });
        }
    }
    public void stop(){
        stopLocationUpdates();
    }

    public void start(){
        createLocationRequest();
        startLocationUpdates();
    }

    public void setUpdateIntervalInMilliseconds(long updateIntervalInMilliseconds) {
        this.updateIntervalInMilliseconds = updateIntervalInMilliseconds;
    }

    public void setFastestUpdateIntervalInMilliseconds(long fastestUpdateIntervalInMilliseconds) {
        this.fastestUpdateIntervalInMilliseconds = fastestUpdateIntervalInMilliseconds;
    }

    /**
     * Both checks query the system LocationManager directly and do not depend on whether updates
     * have been started.
     */
    public boolean isGpsProvicerEnabled(){
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    public boolean isNetworkProviderEnabled(){
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }




}
