/*
 * Runs a bus driver's drop-off attendance screen: the driver picks a bus, that day's drop list for
 * it is loaded, and toggles or RFID scans mark each student as boarded (drop-in) or deboarded
 * (drop-out) on the server. Requests go out through ApiClient with a string tag, and onSuccess
 * dispatches on that tag to update a row, fill the bus spinner or show a message. Starting a ride
 * posts every boarded student in one JSON request and begins fused location updates; each fix
 * posts a mobile GPS location and, if the driver chose to set the route, a vehicle track, both
 * adding to one running distance kept in shared preferences. A ride can be stopped only when every
 * boarded student is also marked out. The static flags rideActive, rideFinished and
 * lowBatteryNotified are shared state, and onDestroy resets the ride flags and the stored
 * distance.
 */
package com.galletia.staracademics.busdriver.activities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.SpinnerAdapter;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.RequestLogger;
import app.util.SessionManager;
import app.pickup.adapter.DropAdapter;
import app.busdriver.model.AttendanceResponse;
import app.busdriver.model.BusListResponse;
import app.busdriver.model.MarkResponse;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentDropActivity extends TransitionActivity
        implements AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener,
        View.OnClickListener, DropAdapter.DropToggleListener {

    /**
     * Request code handed to startResolutionForResult in startLocationUpdates and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Request code for the fine-location permission prompt; onRequestPermissionsResult ignores
     * results carrying any other code.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Set true by either answer in the start-ride dialog, and set false when a stop succeeds and
     * in onDestroy. While it is true, back and up navigation are ignored, in-toggles are posted
     * one by one, and scanned cards of boarded students mark them out.
     */
    public static boolean rideActive;
    /**
     * Set true when a ride stops and cleared in onDestroy.
     */
    public static boolean rideFinished;
    /**
     * Static, so it outlives one activity instance; onDestroy does not reset it, so after a status
     * "1" reply it stays set for later instances in the same process.
     */
    public static boolean lowBatteryNotified;
    Spinner busSpinner;
    LinearLayout studentListLayout;
    LinearLayout spinnerLayout;
    RubikEditText rfidEditText;
    RecyclerView studentRecyclerView;
    Button startStopButton;
    LinearLayoutManager layoutManager;
    /**
     * Runs parallel to busNames but one step behind, because busNames starts with a "Select Bus"
     * placeholder that has no id; spinner position p maps to busIds.get(p - 1).
     */
    ArrayList<String> busIds;
    ArrayList<String> busNames;
    SessionManager userSession;
    private Calendar calendar;
    /**
     * Null until showStudents stores the server's list; the same list object is handed to
     * DropAdapter, so changes made here through setDropIn or setDropOut show once the adapter is
     * notified.
     */
    private ArrayList<AttendanceResponse.StudentRecord> students;
    private DropAdapter studentAdapter;
    private String latitudeText;
    private String longitudeText;
    /**
     * Set in onToggle just before a single-student mark is built from it, and reassigned in
     * onSuccess to the row the server's reply names.
     */
    AttendanceResponse.StudentRecord selectedStudent;
    private String attendanceJson;
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    private LocationCallback locationCallback;
    private Location lastLocation;
    /**
     * Boxed, but set to false in onCreate before restoreState runs, and restoreState only
     * overwrites it from a saved key, so the unboxing checks in startTracking and
     * stopLocationUpdates never see null.
     */
    private Boolean requestingLocationUpdates;
    private String lastUpdatedTime;
    String deviceId = "";
    /**
     * A fresh random UUID per onCreate, sent as "sessionid" with every GPS post, so all points
     * from one activity instance carry the same value.
     */
    String sessionId = "";

    private String logTag = "StudentDropActivity";

    /**
     * Empty until a bus is picked in the spinner; the battery receiver and the SOS menu item both
     * test it for emptiness before sending anything.
     */
    String busId = "";
    /**
     * Fixed once in onCreate as yyyy-MM-dd in local time, so it keeps that day's date even if the
     * screen stays open past midnight.
     */
    private String attendanceDate = "";

    /**
     * Decides only whether a vehicle track is posted per fix; the mobile location post goes out
     * for every fix either way.
     */
    private boolean routeStarted = false;

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so this also runs right after registration
     * with the current level. Before a bus is chosen bus_id is still empty, and nothing is sent.
     * A missing level extra gives -1, which also counts as below 30.
     */
    private BroadcastReceiver batteryReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // The flag is set before the request goes out, so repeated broadcasts send one alert.
            // onSuccess clears it on status "0", and the next broadcast then retries.
            if (level < 30 && !lowBatteryNotified && !TextUtils.isEmpty(busId)) {
                lowBatteryNotified = true;
                sendBatteryLowAlert();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup);

        // Keeps the display on as long as this window is visible, so the list stays readable
        // through a whole ride.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        busSpinner = findViewById(R.id.spinner_bus);
        studentListLayout = findViewById(R.id.lin_list);
        rfidEditText = findViewById(R.id.edit_rfid);
        // Enter or Done typed into this field runs onEditorAction; key events from an external
        // reader also pass through dispatchKeyEvent first.
        rfidEditText.setOnEditorActionListener(this);
        studentRecyclerView = findViewById(R.id.recyclerView);
        startStopButton = findViewById(R.id.btn_start_stop);
        spinnerLayout = findViewById(R.id.lin_spinner);

        layoutManager = new LinearLayoutManager(this);
        studentRecyclerView.setNestedScrollingEnabled(false);
        studentRecyclerView.setLayoutManager(layoutManager);
        // The session supplies the school, running year, user type and user id that every request
        // below sends.
        userSession = SessionManager.getInstance(this);

        setupActionBar();
        // The date must be set before any request that sends it; loadBuses only starts the
        // request, and the reply arrives later under the "getBuses" tag.
        initAttendanceDate();
        loadBuses();

        // Defaults set before restoreState so a saved value can override them after a
        // configuration change.
        requestingLocationUpdates = false;
        lastUpdatedTime = "";
        // Made anew on each onCreate, including recreation after rotation, unlike the fields that
        // restoreState brings back.
        sessionId = UUID.randomUUID().toString();

        restoreState(savedInstanceState);
        // Order matters in this block: createLocationRequest must run before
        // buildLocationSettingsRequest, which adds locationRequest to its builder, and the
        // callback must exist before any requestLocationUpdates call.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        // Because the battery broadcast is sticky, registering here makes the receiver run at once
        // with the current level.
        registerBatteryReceiver();
    }

    /**
     * Wraps the single high-accuracy request so checkLocationSettings in startLocationUpdates
     * tests the device against exactly the settings the updates will need.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    /**
     * Checks fine location only; onResume uses it to choose between starting updates and asking
     * for permission, while startLocationUpdates also accepts coarse location.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The callback is delivered on the looper passed to requestLocationUpdates; since that call
     * runs in a success listener bound to this activity, fixes arrive on the main thread.
     */
    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // getLastLocation gives the newest fix in the batch; when it is null nothing is
                // posted, but the update time is still refreshed.
                lastLocation = locationResult.getLastLocation();
                if (lastLocation != null) {
                    latitudeText = String.valueOf(lastLocation.getLatitude());
                    longitudeText = String.valueOf(lastLocation.getLongitude());

                    // Both posting methods read and write the same preference keys; when both run
                    // for one fix, the second measures from the point the first just stored, so it
                    // adds almost nothing to the distance.
                    sendMobileGpsLocation();
                    if (routeStarted)
                        sendVehicleGpsTrack();
                }
                // Kept so onSaveInstanceState can store it with the other location state.
                lastUpdatedTime = DateFormat.getTimeInstance().format(new Date());
            }
        };
    }

    private void createLocationRequest() {
        locationRequest = LocationRequest.create();

        // Ask for a fix every 3000 ms; the 2000 ms fastest interval caps how often the callback
        // runs when other apps request faster updates.
        locationRequest.setInterval(3000);
        locationRequest.setFastestInterval(2000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * The reply comes back under the "getBuses" tag, which onSuccess routes to showBuses on status
     * "1".
     */
    private void loadBuses() {
        FormBody params = AppUtils.buildStudentParams(userSession)
                .build();
        new ApiClient<BusListResponse>(this).postRequest(this, "get_driver_buses", params, "getBuses", BusListResponse.class);
    }

    private void initAttendanceDate() {
        calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        // Uses the device's default locale and time zone, so the date is the local calendar day,
        // for example "2024-05-07" style text.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        attendanceDate = formatter.format(now);
    }

    /**
     * Only students whose drop-in is "1" are included, each as an object with class_id, stu_id and
     * route_id; an empty or all-unboarded list yields an empty array, and a JSONException skips
     * that student but keeps the loop going.
     */
    private JSONArray buildDropInArray() {
        JSONArray dropArray = new JSONArray();
        for (int i = 0; i < students.size(); i++) {
            AttendanceResponse.StudentRecord data = students.get(i);
            if (TextUtils.equals(data.getDropIn(), "1")) {
                JSONObject studentObj = new JSONObject();
                try {
                    studentObj.put("class_id", data.getClassId());
                    studentObj.put("stu_id", data.getStudentId());
                    studentObj.put("route_id", data.getRouteId());

                    dropArray.put(studentObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return dropArray;
    }

    /**
     * The mark is fixed at "1" because the array holds only boarded students; if a put throws, the
     * fields added before it stay and that partial object is still serialized.
     */
    private String buildAttendanceJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("school_id", userSession.getSchoolId());
            jsonObj.put("running_year", userSession.getRunningYear());
            jsonObj.put("user_type", userSession.getUserType());
            jsonObj.put("user_id", userSession.getUserId());

            jsonObj.put("bus_id", busId);
            jsonObj.put("mark", "1");
            jsonObj.put("date", attendanceDate);
            jsonObj.put("attendance", buildDropInArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * att_type "drop" selects the drop list; busId must already be set, which onItemSelected does
     * just before calling this.
     */
    private void loadStudents() {
        FormBody.Builder builder = AppUtils.buildStudentParams(userSession);
        builder.add("date", attendanceDate);
        builder.add("bus_id", busId);
        builder.add("att_type", "drop");
        FormBody params = builder.build();
        new ApiClient<AttendanceResponse>(this).postRequest(this, "get_bus_student_attendance", params,
                "getStudents", AttendanceResponse.class);
    }

    /**
     * Counts students whose drop-in is "1"; onClick compares this with countDropOut to decide
     * whether a ride may stop.
     */
    private int countDropIn() {
        int total = 0;
        for (AttendanceResponse.StudentRecord data : students) {
            Log.d(logTag, "position " + students.indexOf(data));
            Log.d(logTag, "data.getDropIn() " + data.getDropIn());
            if (TextUtils.equals(data.getDropIn(), "1")) {
                total++;
            }
        }
        return total;
    }

    /**
     * Counts students whose drop-in and drop-out are both "1", so it can never exceed countDropIn.
     * Example: five students, three boarded, two of those marked out gives 3 against 2, and the
     * stop is refused.
     */
    private int countDropOut() {
        int total = 0;
        for (AttendanceResponse.StudentRecord data : students) {
            Log.d(logTag, "position " + students.indexOf(data));
            Log.d(logTag, "data.getDropOut() " + data.getDropOut());
            if (TextUtils.equals(data.getDropIn(), "1") && TextUtils.equals(data.getDropOut(), "1")) {
                total++;
            }
        }
        return total;
    }

    /**
     * Paired with unregisterReceiver in onDestroy; the two must stay balanced across the
     * activity's life.
     */
    private void registerBatteryReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, filter);
    }

    /**
     * Reached from onResume whenever fine location is not held; the user's answer comes back in
     * onRequestPermissionsResult.
     */
    private void requestLocationPermission() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Log.i(logTag, "Displaying permission rationale to provide additional context.");

            showSnackbar(R.string.permission_rationale, android.R.string.ok,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(StudentDropActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    });

        } else {
            Log.i(logTag, "Requesting permission");
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(StudentDropActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * LENGTH_INDEFINITE keeps the bar up until its action is tapped or it is replaced, so the
     * explanation stays visible.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId,
                              View.OnClickListener listener) {
        Snackbar.make(
                findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }

    /**
     * Each key is read only when present, so absent keys keep the defaults set in onCreate; the
     * key strings must match those written in onSaveInstanceState.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet()
                    .contains("requesting-location-updates")) {
                requestingLocationUpdates = savedInstanceState.getBoolean(
                        "requesting-location-updates");
            }

            if (savedInstanceState.keySet()
                    .contains("location")) {
                lastLocation = savedInstanceState.getParcelable("location");
            }

            if (savedInstanceState.keySet()
                    .contains("last-updated-time-string")) {
                lastUpdatedTime = savedInstanceState.getString("last-updated-time-string");
            }
        }
    }

    /**
     * On a non-empty list the spinner is hidden, so the bus cannot be changed once students are
     * shown; on an empty list only a message appears and the spinner stays usable to pick another
     * bus.
     */
    private void showStudents(AttendanceResponse response) {
        students = response.getStudentAttendance();
        if (students.size() > 0) {
            spinnerLayout.setVisibility(View.GONE);
            studentListLayout.setVisibility(View.VISIBLE);
            studentRecyclerView.setVisibility(View.VISIBLE);
            startStopButton.setVisibility(View.VISIBLE);

            // A new adapter is built on each load, wrapping the same list object stored in
            // students.
            studentAdapter = new DropAdapter(this, students);
            studentRecyclerView.setAdapter(studentAdapter);

            // The button gets its listener only once students exist, so onClick can rely on
            // studentAdapter being set.
            startStopButton.setOnClickListener(this);

            // Toggle changes in each row come back through onToggle with the row position.
            studentAdapter.setListener(this);
        } else {
            showMessage("No Students available");
        }
    }

    /**
     * Example: buses A with id 7 and B with id 9 give names [Select Bus, A, B] and ids [7, 9];
     * choosing position 2 then reads busIds.get(1), which is 9.
     */
    private void showBuses(BusListResponse response) {
        busIds = new ArrayList<>();
        busNames = new ArrayList<>();
        busNames.add("Select Bus");

        for (BusListResponse.Bus bus : response.getBuses()) {
            busNames.add(bus.getBusName());
            busIds.add(bus.getBusId());
        }
        setupBusSpinner(busNames, busSpinner);
    }

    /**
     * The spinner first shows position 0, the placeholder, which onItemSelected ignores, so no
     * students load until a real bus is chosen.
     */
    private void setupBusSpinner(ArrayList<String> items, Spinner spinner) {
        ArrayAdapter<String> adapter = new SpinnerAdapter(this,
                R.layout.spinner_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Posted quietly under the "updateStudentDropInAttendanceDuringRide" tag; onSuccess finds the
     * row by the returned student id and applies the returned mark, so the list changes only after
     * the server confirms it.
     */
    private void sendDropInAttendance(boolean present, int pos) {
        String mark = present ? "1" : "0";
        FormBody.Builder builder = AppUtils.buildStudentParams(userSession);
        builder.add("class_id", selectedStudent.getClassId());
        builder.add("bus_id", busId);
        builder.add("date", attendanceDate);
        builder.add("mark", mark);
        builder.add("stu_id", selectedStudent.getStudentId());
        builder.add("route_id", selectedStudent.getRouteId());

        FormBody params = builder.build();

        new ApiClient<MarkResponse>(this).postRequestQuiet(this,
                "update_student_bus_drop_in_single_attendance", params,
                "updateStudentDropInAttendanceDuringRide", MarkResponse.class);
    }

    /**
     * Adds this fix to the running distance kept in shared preferences and posts the vehicle
     * track; the factor 2.2369 turns the speed from metres per second into miles per hour,
     * truncated to an int, so 10 m/s is sent as 22.
     */
    private void sendVehicleGpsTrack() {
        double metersToMiles = 2.2369;

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The format uses the device's local zone and is applied to the fix's own time, not the
        // moment of posting.
        df.setTimeZone(TimeZone.getDefault());

        Date time = new java.util.Date(lastLocation.getTime());

        SharedPreferences pref = getSharedPreferences("rarome", 0);
        SharedPreferences.Editor editor = pref.edit();

        // Running total in metres; it lives in preferences so both posting methods and every fix
        // add to the same value.
        float totalDistance = pref.getFloat("totalDistanceInMeters", 0f);

        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // On the first fix, or the first after onDestroy resets the flag, only the position is
        // recorded; distance starts from the second fix.
        if (pref.getBoolean("firstTimeGettingPosition", true)) {
            editor.putBoolean("firstTimeGettingPosition", false);
        } else {
            // The previous point is rebuilt from floats stored below, so it carries float
            // precision rather than the double of the original fix.
            Location previousLocation = new Location("");
            previousLocation.setLatitude(pref.getFloat("previousLatitude", 0f));
            previousLocation.setLongitude(pref.getFloat("previousLongitude", 0f));

            // distanceTo returns metres along the earth's surface between the two points.
            totalDistance += lastLocation.distanceTo(previousLocation);
            editor.putFloat("totalDistanceInMeters", totalDistance);
        }

        editor.putFloat("previousLatitude", (float) lastLocation.getLatitude());
        editor.putFloat("previousLongitude", (float) lastLocation.getLongitude());
        // apply updates the in-memory preferences at once and writes to disk later, so a second
        // posting method run for the same fix already sees these values.
        editor.apply();

        RequestParams params = new RequestParams();
        params.put("latitude", Double.toString(lastLocation.getLatitude()));
        params.put("longitude", Double.toString(lastLocation.getLongitude()));
        params.put("speed", Integer.toString((int) (metersToMiles * lastLocation.getSpeed())));
        params.put("date", df.format(time));
        params.put("locationmethod", lastLocation.getProvider());
        // Metres are turned into miles with one decimal: 2414 m / 1609 is 1.50..., sent as "1.5";
        // a total of zero sends "0.0".
        params.put("distance", totalDistance > 0 ? String
                .format("%.1f", totalDistance / (float) 1609)
                : "0.0");
        params.put("user_id", userSession.getUserId());
        params.put("deviceId", deviceId);
        params.put("school_id", userSession.getSchoolId());
        params.put("running_year", userSession.getRunningYear());
        params.put("sessionid", sessionId);

        double accuracy = 3.28 * lastLocation.getAccuracy();
        double altitude = 3.28 * lastLocation.getAltitude();

        params.put("devicetype", "android");

        // The bearing in degrees is truncated to a whole number, so 271.8 is sent as "271".
        params.put("direction", Integer.toString(((Float) lastLocation.getBearing()).intValue()));

        params.put("bus_id", busId);

        params.put("route_type", "outgoing");

        // Both handlers are empty, so the reply and any failure of this post are ignored.
        RequestLogger.send("https://bus-tracker.example/index.php/?api/save_vehicle_gps_track", params,
                new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

        });
    }

    /**
     * A card matches when the scanned text equals the stored card id or ends with it, so a scan of
     * "00012345" matches a stored "12345". Students without a card id are skipped, and every
     * matching student is toggled, not just the first.
     */
    private void matchRfid(String rfid) {
        boolean isMatched = false;
        for (AttendanceResponse.StudentRecord data : students) {
            if (!AppUtils.isNullOrEmpty(data.getCardId())) {
                if (rfid.endsWith(data.getCardId()) || rfid.equals(data.getCardId())
                        ) {
                    DropAdapter.DropViewHolder holder = (DropAdapter.DropViewHolder)
                            studentRecyclerView.findViewHolderForAdapterPosition(students.indexOf(data));

                    // During a ride a student already boarded is marked out; otherwise, before a
                    // ride or for a student not yet boarded, the in-toggle is checked.
                    if (TextUtils.equals(data.getDropIn(), "1") && rideActive) {
                        holder.outToggle.setChecked(true);
                    } else {
                        holder.inToggle.setChecked(true);
                    }
                    isMatched = true;
                }
            }
        }
        if (!isMatched) {
            showMessage("RFID not matched!");
        }
        // After the loop every row is rebound, and both the key buffer and the text field are
        // cleared so the next scan starts empty.
        studentAdapter.notifyDataSetChanged();
        rfidBuffer = "";
        rfidEditText.setText("");
    }

    /**
     * Posted quietly under the "updateStudentDropAttendance" tag; onSuccess then writes the
     * returned mark into the row's drop-out and refreshes that row.
     */
    private void sendDropOutAttendance(boolean present) {
        String mark = present ? "1" : "0";
        FormBody.Builder builder = AppUtils.buildStudentParams(userSession);
        builder.add("class_id", selectedStudent.getClassId());
        builder.add("bus_id", busId);
        builder.add("date", attendanceDate);
        builder.add("mark", mark);
        builder.add("stu_id", selectedStudent.getStudentId());
        builder.add("route_id", selectedStudent.getRouteId());

        FormBody params = builder.build();

        new ApiClient<MarkResponse>(this).postRequestQuiet(this, "update_student_bus_drop_attendance",
                params, "updateStudentDropAttendance", MarkResponse.class);
    }

    /**
     * Called only from the battery receiver, which has already set lowBatteryNotified; the reply
     * is handled under the "sendBatteryLowMessage" tag.
     */
    private void sendBatteryLowAlert() {
        showMessage("Sending Battery Low Message!");
        FormBody.Builder builder = AppUtils.buildStudentParams(userSession);
        builder.add("bus_id", busId);

        FormBody params = builder.build();
        new ApiClient<BaseResponse>(this).postRequestQuiet(this, "bus_driver_low_battery_notify", params,
                "sendBatteryLowMessage", BaseResponse.class);
    }

    /**
     * Does the same distance bookkeeping as sendVehicleGpsTrack on the same preference keys, then
     * posts to the mobile-location endpoint; it runs for every non-null fix whether or not the
     * route was set.
     */
    private void sendMobileGpsLocation() {
        double metersToMiles = 2.2369;

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getDefault());

        Date time = new java.util.Date(lastLocation.getTime());

        SharedPreferences pref = getSharedPreferences("rarome", 0);
        SharedPreferences.Editor editor = pref.edit();

        float totalDistance = pref.getFloat("totalDistanceInMeters", 0f);

        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        if (pref.getBoolean("firstTimeGettingPosition", true)) {
            editor.putBoolean("firstTimeGettingPosition", false);
        } else {
            Location previousLocation = new Location("");
            previousLocation.setLatitude(pref.getFloat("previousLatitude", 0f));
            previousLocation.setLongitude(pref.getFloat("previousLongitude", 0f));

            totalDistance += lastLocation.distanceTo(previousLocation);
            editor.putFloat("totalDistanceInMeters", totalDistance);
        }

        editor.putFloat("previousLatitude", (float) lastLocation.getLatitude());
        editor.putFloat("previousLongitude", (float) lastLocation.getLongitude());
        editor.apply();

        RequestParams params = new RequestParams();
        params.put("latitude", Double.toString(lastLocation.getLatitude()));
        params.put("longitude", Double.toString(lastLocation.getLongitude()));
        params.put("speed", Integer.toString((int) (metersToMiles * lastLocation.getSpeed())));
        params.put("date", df.format(time));
        params.put("locationmethod", lastLocation.getProvider());
        params.put("distance", totalDistance > 0 ? String
                .format("%.1f", totalDistance / (float) 1609)
                : "0.0");
        params.put("user_id", userSession.getUserId());
        params.put("deviceId", deviceId);
        params.put("school_id", userSession.getSchoolId());
        params.put("running_year", userSession.getRunningYear());
        params.put("sessionid", sessionId);

        double accuracy = 3.28 * lastLocation.getAccuracy();
        double altitude = 3.28 * lastLocation.getAltitude();

        params.put("devicetype", "android");

        params.put("direction", Integer.toString(((Float) lastLocation.getBearing()).intValue()));

        params.put("bus_id", busId);

        params.put("route_type", "outgoing");

        // Both handlers are empty, so the reply and any failure of this post are ignored.
        RequestLogger.send("https://bus-tracker.example/index.php/?api/save_mobile_gps_location", params,
                new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Unlike the quiet posts, this one shows a progress dialog with the given text; the reply,
     * under "sendSOSMessage", shows "SOS Message Sent" or the server's message.
     */
    private void sendSos() {
        Log.d(logTag, "sendSOSMessage " + busId);
        FormBody.Builder builder = AppUtils.buildStudentParams(userSession);
        builder.add("bus_id", busId);
        FormBody params = builder.build();
        new ApiClient<BaseResponse>(this).postRequestWithDialog(this, "bus_driver_sos", params,
                "sendSOSMessage", BaseResponse.class, "Sending SOS...");
    }

    /**
     * Home-as-up is handled in onOptionsItemSelected, where it is ignored during a ride.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Drop Attendance");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Reached only with a bus selected, since onOptionsItemSelected checks busId first; the "No"
     * button just closes the dialog.
     */
    private void showSosDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("SOS Message");
        builder.setMessage("Do you want to send SOS Message?");
        builder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendSos();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Both answers start the ride; the only difference is routeStarted, which decides whether each
     * fix also posts a vehicle track.
     */
    private void showStartRideDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to set the Route?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                routeStarted = true;

                startStopButton.setText("Stop Ride");
                rideActive = true;
                // startTracking posts the bulk drop-in list and starts updates only when location
                // updates were not already requested.
                startTracking();
                // Every row is rebound after the ride state changes.
                studentAdapter.notifyDataSetChanged();

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                routeStarted = false;

                startStopButton.setText("Stop Ride");
                rideActive = true;
                startTracking();
                studentAdapter.notifyDataSetChanged();

            }
        });
        builder.show();
    }

    /**
     * Shown when the boarded and deboarded counts differ; the ride stays active and the button
     * text is unchanged.
     */
    private void showDeboardWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Make sure all the students are deboarded from the bus before stopping the ride!");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    /**
     * The settings check is asynchronous: on success updates start if a location permission is
     * held, and on failure the user is either offered a fix dialog or told to change the settings
     * by hand.
     */
    private void startLocationUpdates() {
        // Begin by checking if the device has the necessary location settings.
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(settingsRequest);
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i(logTag, "All location settings are satisfied.");

                // Without fine or coarse permission it returns silently; onResume asks for
                // permission, and a grant with requestingLocationUpdates still true calls this
                // method again.
                if (ContextCompat.checkSelfPermission(StudentDropActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(StudentDropActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                fusedLocationClient.requestLocationUpdates(locationRequest,
                        locationCallback, Looper.myLooper());
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The status code picks the branch; codes other than the two below fall through
                // with no action.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(logTag, "Location settings are not satisfied. Attempting to upgrade location settings ");
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // The user's choice in the settings dialog returns in onActivityResult
                            // under REQUEST_CHECK_SETTINGS.
                            rae.startResolutionForResult(StudentDropActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) {
                            Log.i(logTag, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                        Log.e(logTag, errorMessage);
                        Toast.makeText(StudentDropActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                        // Clearing the flag lets a later startTracking try again from the start.
                        requestingLocationUpdates = false;
                }
            }
        });
    }

    /**
     * The flag makes this run at most once while it stays true; after a stop, the removal
     * completion clears it, so a second ride posts the drop-in list again and restarts updates.
     */
    private void startTracking() {
        if (!requestingLocationUpdates) {
            requestingLocationUpdates = true;
            sendAttendanceJson();
            startLocationUpdates();
        }
    }

    /**
     * Called from onPause and stopTracking; during a ride the flag stays true after removal, so
     * onResume starts updates again when the screen returns.
     */
    private void stopLocationUpdates() {
        if (!requestingLocationUpdates) {
            Log.d(logTag, "stopLocationUpdates: updates never requested, no-op.");
            return;
        }
        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // When no ride is active, the flag is cleared only after removal
                        // completes, not when it is requested.
                        if (!rideActive)
                            requestingLocationUpdates = false;
                    }
                });
    }

    private void stopTracking() {
        stopLocationUpdates();
    }

    /**
     * The list goes out as a JSON body rather than form fields; under
     * "updateStudentDropInAttendance" onSuccess shows a message only on status "0".
     */
    private void sendAttendanceJson() {
        attendanceJson = buildAttendanceJson();
        Log.d(logTag, "jsonAttendance " + attendanceJson);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), attendanceJson);

        new ApiClient<BaseResponse>(this).postRequestQuiet(this,
                "update_student_bus_drop_in_attendance", requestBody,
                "updateStudentDropInAttendance", BaseResponse.class);

    }

    @Override
    public void onToggle(CompoundButton compoundButton, boolean present, int pos) {
        Log.d(logTag, "position " + pos);
        selectedStudent = students.get(pos);
        if (compoundButton.getId() == R.id.toggle_out) {
            sendDropOutAttendance(present);
        } else if (compoundButton.getId() == R.id.toggle_in) {
            if (rideActive) {
                sendDropInAttendance(present, pos);
            }

        }
    }

    /**
     * Each tag branch either returns once handled, or stores a message for the shared showMessage
     * at the end. Status "1" means success, "0" shows the server's message, and any other status
     * or unknown tag is silently dropped.
     */
    @Override
    public void onSuccess(Object responseObj, String tag) {
        super.onSuccess(responseObj, tag);
        String errorMessage = "";
        if (tag.equals("getBuses")) {
            BaseResponse baseResponse = ((BaseResponse) responseObj);
            if (baseResponse.getStatus().equals("1")) {
                showBuses((BusListResponse) baseResponse);
                return;
            } else if (baseResponse.getStatus().equals("0")) {
                errorMessage = baseResponse.getMessage();
            } else {
                return;
            }
        } else if (tag.equals("getStudents")) {
            BaseResponse baseResponse = ((BaseResponse) responseObj);
            if (baseResponse.getStatus().equals("1")) {
                showStudents((AttendanceResponse) baseResponse);
                return;
            } else if (baseResponse.getStatus().equals("0")) {
                errorMessage = baseResponse.getMessage();
            } else {
                return;
            }
        } else if (tag.equals("updateStudentDropAttendance")) {
            MarkResponse markResponse = ((MarkResponse) responseObj);
            if (markResponse.getStatus().equals("1")) {
                // The row is found by the student id in the reply; if several rows share that id,
                // the last one wins.
                String id = markResponse.getStudentId();
                int pos = -1;
                for (AttendanceResponse.StudentRecord data : students) {
                    if (TextUtils.equals(id, data.getStudentId())) {
                        pos = students.indexOf(data);
                    }
                }
                String mark = markResponse.getMark();
                Log.d(logTag, "pos " + pos);
                selectedStudent = students.get(pos);
                // The server's returned mark is applied, not the one requested, so the row shows
                // what the server stored.
                selectedStudent.setDropOut(mark);
                studentAdapter.notifyItemChanged(pos);
                return;
            } else if (markResponse.getStatus().equals("0")) {
                errorMessage = markResponse.getMessage();
            } else {
                return;
            }

        } else if (tag.equals("sendSOSMessage")) {
            BaseResponse baseResponse = ((BaseResponse) responseObj);
            if (baseResponse.getStatus().equals("1")) {
                // Success also ends in showMessage, through the same variable used for errors.
                errorMessage = "SOS Message Sent";
            } else if (baseResponse.getStatus().equals("0")) {
                errorMessage = baseResponse.getMessage();
            } else {
                return;
            }
        } else if (tag.equals("sendBatteryLowMessage")) {
            BaseResponse baseResponse = ((BaseResponse) responseObj);
            if (baseResponse.getStatus().equals("1")) {
                showMessage("Battery Low Message Sent");
                // On success the flag stays set, so the receiver sends no further alerts for the
                // rest of this process.
                lowBatteryNotified = true;
                return;
            } else if (baseResponse.getStatus().equals("0")) {
                lowBatteryNotified = false;
                errorMessage = baseResponse.getMessage();
            } else {
                return;
            }
        } else if (tag.equals("updateStudentDropInAttendance")) {
            BaseResponse baseResponse = ((BaseResponse) responseObj);
            if (baseResponse.getStatus().equals("1")) {
                return;
            } else if (baseResponse.getStatus().equals("0")) {
                errorMessage = baseResponse.getMessage();
            } else {
                return;
            }
        } else if (tag.equals("updateStudentDropInAttendanceDuringRide")) {
            MarkResponse markResponse = ((MarkResponse) responseObj);
            if (markResponse.getStatus().equals("1")) {
                String id = markResponse.getStudentId();
                int pos = -1;
                for (AttendanceResponse.StudentRecord data : students) {
                    if (TextUtils.equals(id, data.getStudentId())) {
                        pos = students.indexOf(data);
                    }
                }
                String mark = markResponse.getMark();
                Log.d(logTag, "pos " + pos);
                selectedStudent = students.get(pos);
                selectedStudent.setDropIn(mark);
                studentAdapter.notifyItemChanged(pos);
                return;
            } else if (markResponse.getStatus().equals("0")) {
                errorMessage = markResponse.getMessage();
            } else {
                return;
            }

        } else {
            return;
        }
        showMessage(errorMessage);
    }

    /**
     * Collects characters from key releases until Enter; matchRfid clears it after a match
     * attempt.
     */
    String rfidBuffer = "";

    /**
     * Each key release other than Enter appends its Unicode character to rfidBuffer; Enter hands
     * the buffer to matchRfid once students are loaded.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                    char data = (char) event.getUnicodeChar();
                    rfidBuffer += data;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    Log.d(logTag, "rfid " + rfidBuffer);
                    if (!AppUtils.isNullOrEmpty(rfidBuffer)) {
                        if (students != null && students.size() > 0) {
                            matchRfid(rfidBuffer);
                        }
                    }

                }

            }
        }
        // The event is always passed on, so focused views such as rfidEditText still receive the
        // same keys.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Only the settings-resolution result is handled; RESULT_OK sets the flag but does not start
     * updates itself, and onResume, which runs after this, starts them when permission is held.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.i(logTag, "User agreed to make required location settings changes.");

                    requestingLocationUpdates = true;
                    break;
                case Activity.RESULT_CANCELED:
                    Log.i(logTag, "User chose not to make required location settings changes.");
                    requestingLocationUpdates = false;
                    break;
            }
        }
    }

    /**
     * Back is ignored during a ride, so the driver must stop it with the button first.
     */
    @Override
    public void onBackPressed() {
        if (!rideActive)
            super.onBackPressed();
    }

    /**
     * The button starts a ride through the dialog, or stops one only when every boarded student is
     * also marked out. Example: three boarded and three out gives 3 against 3, so the ride ends
     * and tracking stops.
     */
    @Override
    public void onClick(View v) {
        if (v == startStopButton) {
            if (rideActive) {
                int total_in = countDropIn();
                int total_out = countDropOut();

                Log.d(logTag, "total_in " + total_in);
                Log.d(logTag, "total_out " + total_out);

                if (total_in == total_out) {
                    startStopButton.setText("Start Ride");
                    routeStarted = false;
                    rideActive = false;
                    rideFinished = true;
                    studentAdapter.notifyDataSetChanged();
                    // The flags are cleared before stopping, so the removal completion sees
                    // rideActive false and clears requestingLocationUpdates.
                    stopTracking();
                } else {
                    showDeboardWarning();
                }
            } else {
                showStartRideDialog();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu holds the SOS item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_sos, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Resets the static ride flags and the shared distance keys, so the next instance starts with
     * firstTimeGettingPosition true and zero distance, then unregisters the receiver added in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(logTag, "onDestroy");
        rideActive = false;
        rideFinished = false;

        SharedPreferences.Editor editor = getSharedPreferences("rarome", 0).edit();
        editor.putBoolean("firstTimeGettingPosition", true);
        editor.putFloat("totalDistanceInMeters", 0f);
        editor.putFloat("previousLatitude", 0);
        editor.putFloat("previousLongitude", 0);
        editor.apply();

        unregisterReceiver(batteryReceiver);
    }

    /**
     * A non-null key event is handled on ACTION_DOWN with Enter; a null event with IME_ACTION_DONE
     * covers soft-keyboard submits; any other action returns false so the system handles it.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (keyEvent != null) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Matches the text typed into the field. The event is consumed when a key
                    // event is present or the action is done.
                    if (!TextUtils.isEmpty(rfidEditText.getText().toString()))
                        matchRfid(rfidEditText.getText().toString());
                }
            }
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (!TextUtils.isEmpty(rfidEditText.getText().toString()))
                matchRfid(rfidEditText.getText().toString());
        } else {
            return false;
        }

        return true;
    }

    /**
     * Position 0 is the placeholder and is ignored; any other position is shifted down by one into
     * busIds and reloads the student list.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
        if (pos > 0 && adapterView.getId() == busSpinner.getId()) {
            busId = busIds.get(pos - 1);
            loadStudents();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.sos:
                // SOS needs a bus id, so before a bus is chosen only a prompt is shown.
                if (!TextUtils.isEmpty(busId)) {
                    showSosDialog();
                } else {
                    showMessage("Select Bus!");
                }
                return true;
            // Up navigation is ignored during a ride, matching onBackPressed, but the event is
            // still reported as handled.
            case android.R.id.home:
                if (!StudentDropActivity.rideActive)
                    finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Updates stop while the screen is not visible; if a ride is active the flag stays set, so
     * onResume restarts them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(logTag, "onRequestPermissionResult");
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // An empty result array ends handling with only a log line; the user is asked again on
            // the next resume.
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i(logTag, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted.
                if (requestingLocationUpdates) {
                    Log.i(logTag, "Permission granted, updates requested, starting location updates");
                    startLocationUpdates();
                }
            } else {
                // Permission denied.
                showSnackbar(R.string.permission_denied_explanation, R.string.settings,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                // Opens this app's details page in system settings, where the
                                // location permission can be turned on by hand.
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        "com.galletia.staracademics", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
            }
        }
    }

    /**
     * When permission is missing the user is asked again on every resume, whether or not updates
     * were requested.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Within {@code onPause()}, we remove location updates. Here, we resume receiving
        // location updates if the user has requested them.
        if (requestingLocationUpdates && hasLocationPermission()) {
            startLocationUpdates();
        } else if (!hasLocationPermission()) {
            requestLocationPermission();
        }
    }

    /**
     * Keys must match those read in restoreState; the values are stored before super so they land
     * in the same bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("requesting-location-updates", requestingLocationUpdates);
        savedInstanceState.putParcelable("location", lastLocation);
        savedInstanceState.putString("last-updated-time-string", lastUpdatedTime);
        super.onSaveInstanceState(savedInstanceState);
    }
}
