/*
 * Shows a Google map with the device user's own position plus either the people assigned to an
 * alarm's group and the alarm itself, or one chosen respondent. onCreate loads the alarm or
 * respondent named by the arguments. onActivityCreated asks for fine location permission, then
 * initMap configures the map and startLocationUpdates feeds fused-provider fixes through
 * locationCallback into onLocationChanged. Each fix makes updateUI clear the map and redraw every
 * marker, recording marker ids in fields that onMarkerClick reads to post bus events. onStop tears
 * down markers and location updates, and onStart starts the updates again.
 */
package com.obrazo.reception.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.storage.database.greeendao.Respondent;
import com.obrazo.reception.storage.database.greeendao.User;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;
import com.obrazo.reception.ui.events.AlarmPressedEvent;
import com.obrazo.reception.ui.events.CurrentUserNamePressedEvent;
import com.obrazo.reception.ui.events.RespondedPressedEvent;
import com.obrazo.reception.util.LatLngBoundsUtils;
import com.obrazo.reception.util.MapUtils;
import com.obrazo.reception.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own location sink, as the map's marker-click listener and as listener for the
 * location-permission message dialog, so the dialog's buttons can re-request the permission.
 */
public class ObrazoMapFragment extends SupportMapFragment implements LocationListener,
        GoogleMap.OnMarkerClickListener, MessageDialogFragment.OnMessageDialogListener {
    /**
     * Requested interval of 10000 ms between fixes; the fastest interval below is half of it, 5000
     * ms.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    /**
     * The fastest rate for active location updates. Updates will never be more frequent
     * than this value, but they may be less frequent.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Argument key for the respondent to show; the alarm id uses the literal key
     * "key_alarm_inner_id" instead of a constant.
     */
    public static final String KEY_RESPONDENT_INNER_ID = "KEY_RESPONDENT_INNER_ID";
    /**
     * Its string form, "11", is the tag and request code of the permission dialogs, which is how
     * onStart, onStop and the dialog callbacks find and recognise them.
     */
    private static final int REQUEST_CODE_ASK_LOCATION_PERMISSIONS = 11;
    private UserSettings userSettings;
    private Repository repository;
    private ObrazoLogger LOG;
    private GoogleMap googleMap;
    private Alarm alarm;
    private Respondent respondent, currentRespondent;
    /**
     * Markers drawn in the latest updateUI pass; updateCameraPosition fits the camera to them.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Set on the first camera move and never reset, so the camera is placed only once per fragment
     * instance even though markers are redrawn on every fix.
     */
    private boolean updateCameraPositionAlready = false;
    private boolean isSatellite = false;
    /**
     * Maps a respondent marker's map id to that respondent's server id, for onMarkerClick.
     */
    private Map<String, String> respondentMarkerIds = new HashMap<>();
    private String currentUserMarkerId, alarmMarkerId;
    private long alarmInnerId;
    private FusedLocationProviderClient locationProvider;
    /**
     * Forwards only the newest fix of each batch to onLocationChanged.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            onLocationChanged(locationResult.getLastLocation());
        }
    };

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the fragment is created.
     */
    private final ActivityResultLauncher<String> requestLocationPermission = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),isGranted -> {
                // On grant, the map is set up and updates start at once, since onStart ran before
                // the permission existed and its start attempt returned early.
                if(isGranted){
                    initMap();
                    startLocationUpdates();
                }else {
                    // A false rationale after a denial means the system will not show the prompt
                    // again, so only a non-cancelable notice with no listener is shown.
                    if (!shouldShowRequestPermissionRationale(
                            Manifest.permission.ACCESS_FINE_LOCATION)){
                        MessageDialogFragment prayerTimeDialogFragment =
                                MessageDialogFragment.newInstance(String.valueOf(REQUEST_CODE_ASK_LOCATION_PERMISSIONS),
                                        getString(R.string.location_permission_denied),false);
                        prayerTimeDialogFragment.setCancelable(false);
                        prayerTimeDialogFragment.show(getParentFragmentManager(),
                                String.valueOf(REQUEST_CODE_ASK_LOCATION_PERMISSIONS));
                    }else {
                        // showing explanation
                        MessageDialogFragment prayerTimeDialogFragment =
                                MessageDialogFragment.newInstance(String.valueOf(REQUEST_CODE_ASK_LOCATION_PERMISSIONS),
                                        getString(R.string.you_need_access_to_location),true);
                        prayerTimeDialogFragment.setMessageDialogListener(ObrazoMapFragment.this);
                        prayerTimeDialogFragment.setCancelable(false);
                        prayerTimeDialogFragment.show(getParentFragmentManager(),
                                String.valueOf(REQUEST_CODE_ASK_LOCATION_PERMISSIONS));
                    }
                }
    });

    /**
     * Sets only the alarm key, so onCreate reads the respondent id as 0 and no single respondent
     * is loaded.
     */
    public static ObrazoMapFragment newInstance(long alarmInnerId) {
        ObrazoMapFragment obrazoMapFragment = new ObrazoMapFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("key_alarm_inner_id", alarmInnerId);
        obrazoMapFragment.setArguments(bundle);
        return obrazoMapFragment;
    }

    /**
     * Sets only the respondent key, so the alarm id reads as 0; updateUI then draws this
     * respondent, provided the lookup with id 0 gives no alarm.
     */
    public static ObrazoMapFragment newInstanceForRespondent(long respondentInnerId) {
        ObrazoMapFragment obrazoMapFragment = new ObrazoMapFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_RESPONDENT_INNER_ID, respondentInnerId);
        obrazoMapFragment.setArguments(bundle);
        return obrazoMapFragment;
    }

    protected LocationRequest mLocationRequest;

    /**
     * Represents a geographical location.
     */
    protected Location mCurrentLocation;

    /**
     * Tracks the status of the location updates request.
     */
    protected Boolean mRequestingLocationUpdates;
    private long respondentInnerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSatellite = false;
        LOG = ObrazoLogger.getLogger(this.getClass());
        LOG.trace("onCreate");
        createLocationRequest();
        setHasOptionsMenu(true);
        // getArguments() is assumed non-null, so the fragment must be built through one of the two
        // factories.
        respondentInnerId = getArguments().getLong(KEY_RESPONDENT_INNER_ID, 0);
        mRequestingLocationUpdates = true;
        alarmInnerId = getArguments().getLong("key_alarm_inner_id", 0);
        repository = ObrazoCore.getInstance().getRepository();
        // Looked up even when the id is 0; onActivityCreated treats a null result as an error only
        // for a positive id.
        alarm = repository.getAlarmById(alarmInnerId);
        userSettings = ObrazoCore.getInstance().getUserSettings();
        // The respondent record of the signed-in user, if any; it sets the label of the user's own
        // marker and is left out of the group markers.
        currentRespondent = BusinessLogicRules.getCurrentRespondent();
        if (respondentInnerId > 0) {
            respondent = repository.getRespondentByInnerId(respondentInnerId);
            LOG.trace("onCreate,respondentInnerId:" + respondentInnerId);
        }
        if (currentRespondent != null) {
            LOG.trace("onCreate,currentRespondent.serverId:" + currentRespondent.getServerId()
                    + ",currentRespondent.innerId:" + currentRespondent.getId());
        }
    }

    private void initMap(){
        // The callback runs once the map is ready, possibly after the first fixes; updateUI at its
        // end draws whatever location is already known.
        getMapAsync(googleMap -> {
            LOG.trace("map is ready");
            ObrazoMapFragment.this.googleMap = googleMap;
            // If neither fine nor coarse location is granted, googleMap stays assigned but
            // unconfigured and without the marker-click listener.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                LOG.trace("return by permission callback in onMapReady");
                return ;
            }else {}

            // The built-in blue dot is off because updateUI draws the user as a labelled marker.
            googleMap.setMyLocationEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setRotateGesturesEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(true);


            googleMap.setOnMarkerClickListener(ObrazoMapFragment.this);
            // Applies the type chosen with the menu toggle before the map was ready.
            if (isSatellite) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            } else {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
            updateUI();
        });
    }
    /**
     * Sets up the location request with a 10 second update interval, a 5 second fastest
     * interval and high accuracy priority.
     */
    protected void createLocationRequest() {
        Log.d("MAP", "createLocationRequest");
        mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Removes location updates from the fused location provider.
     */
    protected void stopLocationUpdates() {
        // Null before the first start and after onStop, in which case nothing is registered.
        if(locationProvider!=null){
            LOG.trace("stopLocationUpdates");
            locationProvider.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Requests location updates from the fused location provider.
     */
    protected void startLocationUpdates() {
        // A new client is created after each onStop, which sets the field back to null.
        if(locationProvider == null){
            LOG.trace("startLocationUpdates creating locationProvider");
            locationProvider = LocationServices.getFusedLocationProviderClient(getContext());
        }
        LOG.trace("startLocationUpdates before permission check");
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }else{

        }
        // Removes any earlier registration of the same callback, so calls from both onStart and
        // the permission callback do not register it twice.
        stopLocationUpdates();
            LOG.trace("startLocationUpdates after permission check");
            // Fixes are delivered on the main looper, so updateUI can touch the map directly.
            locationProvider.requestLocationUpdates(mLocationRequest, locationCallback,Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(layoutInflater, container, savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOG.trace("onActivityCreated");
        // A positive alarm id that matches no stored alarm closes the whole host activity after a
        // toast.
        if (alarmInnerId > 0 && alarm == null) {
            LOG.trace("onActivityCreated alarm does not exist,alarmInnerId:" + alarmInnerId);
            Toast.makeText(getLifecycleActivity(), R.string.alarm_does_not_exist, Toast.LENGTH_LONG).show();
            requireActivity().finish();
        } else {
            ((AppCompatActivity)getLifecycleActivity()).getSupportActionBar().setTitle(getString(R.string.map));
            if (ContextCompat.checkSelfPermission(getLifecycleActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){

                requestLocationPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION);
            }else{
                // With permission already present, location updates are started by onStart, not
                // here.
                initMap();
            }
        }
    }

    private void updateCameraPosition() {
        // Example: with no alarm marker and markers for the user and two respondents, the bounds
        // cover those three points with map_offset padding.
        if (!updateCameraPositionAlready) {
            updateCameraPositionAlready = true;
            ArrayList<LatLng> positions = new ArrayList<>();
            LatLng alarmPosition = null;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker iterator : markers) {
                // With an alarm marker id recorded, positions are collected for bounds centred on
                // the alarm; otherwise every marker is fed to the plain bounds builder.
                if (!TextUtils.isEmpty(alarmMarkerId)) {
                    positions.add(iterator.getPosition());
                    if (TextUtils.equals(iterator.getId(), alarmMarkerId)) {
                        alarmPosition = iterator.getPosition();
                    }
                } else {
                    builder.include(iterator.getPosition());
                }
            }
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(alarmPosition != null ?
                            LatLngBoundsUtils.fromCenterAndPositions(alarmPosition, positions) : builder.build(),
                    getResources().getDimensionPixelSize(R.dimen.map_offset));
            // When the alarm marker is found, the camera is simply centred on it at zoom level 11.
            if (alarmPosition != null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(alarmPosition, 11));
            } else {
                googleMap.moveCamera(update);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LOG.trace("onStart");
        // Restarts the updates that onStop removed; it returns early while permission is missing.
        startLocationUpdates();
        if (googleMap != null) {
            googleMap.setOnMarkerClickListener(this);
        }
        // A permission dialog still present under its tag gets this fragment as listener again,
        // and onStop detaches it.
        Fragment dialogFragment = getParentFragmentManager().findFragmentByTag(String.valueOf(REQUEST_CODE_ASK_LOCATION_PERMISSIONS));
        if(dialogFragment!=null) ((MessageDialogFragment) dialogFragment).setMessageDialogListener(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        LOG.trace("onStop");
        // Everything drawn is discarded here; the next fix after onStart redraws it, but the
        // camera keeps its earlier position.
        markers.clear();
        respondentMarkerIds.clear();
        if (googleMap !=null) {
            googleMap.setOnMarkerClickListener(null);
            googleMap.clear();
        }
        stopLocationUpdates();
        locationProvider = null;
        Fragment dialogFragment = getParentFragmentManager().findFragmentByTag(String.valueOf(REQUEST_CODE_ASK_LOCATION_PERMISSIONS));
        if(dialogFragment!=null) ((MessageDialogFragment) dialogFragment).setMessageDialogListener(null);

    }
    @Override
    public void onResume() {
        super.onResume();
        LOG.trace("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.trace("onPause");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map object is dropped only at destroy, so it survives stop and start while the
        // fragment is alive.
        googleMap = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
        LOG.trace("onLocationChanged");
        // Every fix, whether or not the position changed, triggers a full redraw.
        updateUI();
    }

    /**
     * Example: "Anna Maria" gives "Anna", "Anna" stays "Anna", and " Anna" gives "" because the
     * space is at index 0.
     */
    private String getFirstWord(String text) {
        if (text.indexOf(' ') > -1) { // Check if there is more than one word.
            return text.substring(0, text.indexOf(' ')); // Extract first word.
        } else {
            return text; // Text is the first word itself.
        }
    }

    private void updateUI() {
        LOG.trace("updateUI");
        // Nothing is drawn until both the map and a first fix are present; whichever arrives last
        // triggers the first draw.
        if (googleMap != null && mCurrentLocation != null) {
            Log.d("MAP", "googleMap != null && mCurrentLocation != null");
            // The whole map is rebuilt from scratch on each call, so old markers and their ids
            // stop counting.
            googleMap.clear();
            markers.clear();
            MarkerOptions markerOptionsCurrentUser = new MarkerOptions().position(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
            // Labelled with the settings username when the user has no respondent record,
            // otherwise with the first word of the respondent's display name.
            markerOptionsCurrentUser.icon(BitmapDescriptorFactory.fromBitmap(MapUtils.
                    getBitmapMarker(getLifecycleActivity(), R.drawable.ic_map_user, currentRespondent == null ? userSettings.getUsername() : getFirstWord(BusinessLogicRules.getRespondentDisplayName(currentRespondent)), ContextCompat.getColor(getContext(), R.color.map_current_user_color))));
            markerOptionsCurrentUser.visible(true);
            Marker markerCurrentUser = googleMap.addMarker(markerOptionsCurrentUser);
            // Kept so onMarkerClick can tell the user's own marker apart.
            currentUserMarkerId = markerCurrentUser.getId();
            markers.add(markerCurrentUser);
            respondentMarkerIds.clear();
            if (alarm != null) {
                if (!TextUtils.isEmpty(alarm.getRespondentGroupId())) {
                    List<Respondent> respondents = repository.getRespondentsAssignedOnGroup(alarm.getRespondentGroupId());
                    if (respondents != null && respondents.size() > 0) {

                        for (Respondent respondentIterator :
                                respondents) {
                            // The signed-in respondent is skipped because the user marker already
                            // shows them, and respondents missing either coordinate cannot be
                            // placed.
                            if ((currentRespondent != null && currentRespondent.getId() != null && respondentIterator.getId() != null && currentRespondent.getId().equals(respondentIterator.getId())) || respondentIterator.getLatitude() == null || respondentIterator.getLongitude() == null) {
                                continue;
                            }
                            MarkerOptions markerOptionsRespondent = new MarkerOptions().position(new LatLng(respondentIterator.getLatitude(), respondentIterator.getLongitude()));
                            markerOptionsRespondent.icon(BitmapDescriptorFactory.fromBitmap(MapUtils.
                                    getBitmapMarker(getLifecycleActivity(), R.drawable.ic_map_other_responded, getFirstWord(BusinessLogicRules.getRespondentDisplayName(respondentIterator)), ContextCompat.getColor(getContext(), R.color.map_responded_user_color))));
                            markerOptionsRespondent.visible(true);
                            Marker markerRespondent = googleMap.addMarker(markerOptionsRespondent);
                            // Records the server id behind this marker for the click handler.
                            respondentMarkerIds.put(markerRespondent.getId(), respondentIterator.getServerId());
                            markers.add(markerRespondent);
                        }
                    }
                }
                boolean locationFound = false;
                MarkerOptions markerOptionsAlarm = null;
                // The address is geocoded only when both coordinates are missing and the trimmed
                // address is longer than 3 characters; with only one coordinate set, no alarm
                // position is found.
                if (alarm.getLatitude() == null && alarm.getLongitude() == null && !TextUtils.isEmpty(alarm.getAddress()) && alarm.getAddress().trim().length() > 3) {
                    LatLng latLng = Utils.getLocationFromAddress(getLifecycleActivity(), alarm.getAddress());
                    if (latLng != null) {
                        markerOptionsAlarm = new MarkerOptions().position(latLng);
                        locationFound = true;
                    }

                } else if (alarm.getLatitude() != null && alarm.getLongitude() != null) {
                    markerOptionsAlarm = new MarkerOptions().position(new LatLng(alarm.getLatitude(), alarm.getLongitude()));
                    locationFound = true;
                }

                User user = alarm.getUser();
                // An alarm with no user gets no marker even when its position is known, because
                // the label is the user's name.
                if (locationFound && user != null) {
                    markerOptionsAlarm.icon(BitmapDescriptorFactory.fromBitmap(MapUtils.
                            getBitmapMarker(getLifecycleActivity(), R.drawable.ic_map_alarm, user.getName(), ContextCompat.getColor(getContext(), R.color.primary), 30f)));
                    markerOptionsAlarm.visible(true);
                    Marker markerAlarm = googleMap.addMarker(markerOptionsAlarm);
                    // Not cleared when the map is rebuilt, so it keeps the last alarm marker id
                    // drawn.
                    alarmMarkerId = markerAlarm.getId();
                    markers.add(markerAlarm);
                }
            } else if (respondent != null && respondent.getLatitude() != null && respondent.getLongitude() != null && !TextUtils.equals(userSettings.getUsername(), respondent.getUsername())) {
                MarkerOptions markerOptionsRespondent = new MarkerOptions().position(new LatLng(respondent.getLatitude(), respondent.getLongitude()));
                markerOptionsRespondent.icon(BitmapDescriptorFactory.fromBitmap(MapUtils.
                        getBitmapMarker(getLifecycleActivity(), R.drawable.ic_map_other_responded, getFirstWord(BusinessLogicRules.getRespondentDisplayName(respondent)), ContextCompat.getColor(getContext(), R.color.map_responded_user_color))));
                markerOptionsRespondent.visible(true);
                Marker markerRespondent = googleMap.addMarker(markerOptionsRespondent);
                markers.add(markerRespondent);
            }
            // Has an effect only on the first call that reaches here.
            updateCameraPosition();
            LOG.trace("markers.size:" + markers.size());
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_map, menu);
        menu.findItem(R.id.switchMap).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The item's icon and title then name the other type, the one a next tap would
                // switch to.
                isSatellite = !isSatellite;
                if (isSatellite) {
                    if (googleMap != null) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    }
                    item.setIcon(R.drawable.ic_menu_map);
                    item.setTitle(R.string.map);
                } else {
                    if (googleMap != null) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                    item.setIcon(R.drawable.ic_satellite);
                    item.setTitle(R.string.satellite);
                }
                // Returning false lets the click continue to the normal options-item handling.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        LOG.trace("onSaveInstanceState");
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Tested first, then the alarm id; anything else counts as a respondent, and a marker
        // absent from respondentMarkerIds, such as the single-respondent marker, posts a null
        // server id.
        if (TextUtils.equals(marker.getId(), currentUserMarkerId)) {
            ObrazoCore.getInstance().getBus().post(new CurrentUserNamePressedEvent());
        } else if (TextUtils.equals(marker.getId(), alarmMarkerId)) {
            ObrazoCore.getInstance().getBus().post(new AlarmPressedEvent());
        } else {
            ObrazoCore.getInstance().getBus().post(new RespondedPressedEvent(respondentMarkerIds.get(marker.getId())));
        }
        // True consumes the click, so the map does not run its default marker behaviour of showing
        // an info window and moving the camera.
        return true;
    }

    @Override
    public void onMessageDialogNegative(String requestCode) {
        if (TextUtils.equals(requestCode, String.valueOf(REQUEST_CODE_ASK_LOCATION_PERMISSIONS))){
            // This notice uses the class name as tag and gets no listener, so onStart and onStop
            // do not find or re-attach it.
            MessageDialogFragment prayerTimeDialogFragment =
                    MessageDialogFragment.newInstance(MessageDialogFragment.class.getName(),getString(R.string.location_permission_denied),false);
            prayerTimeDialogFragment.setCancelable(false);
            prayerTimeDialogFragment.show(getParentFragmentManager(), MessageDialogFragment.class.getName());
        }
    }

    @Override
    public void onMessageDialogPositive(String requestCode) {
        if(TextUtils.equals(requestCode, String.valueOf(REQUEST_CODE_ASK_LOCATION_PERMISSIONS))){
            // Re-asks for fine location; the result goes through the same launcher callback as the
            // first request.
            requestLocationPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * The host activity, as getActivity() gives it; null while the fragment is not attached.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
