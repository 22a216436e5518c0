/*
 * Runs a bus driver's pickup screen. It loads the driver's buses, and once one is chosen it loads
 * that bus's attendance rows for today. Students are marked boarded by a row toggle or by an RFID
 * scan that arrives as key events; each mark goes to the server, and the reply writes the mark
 * back into the row. Starting a ride sets the static rideStarted flag and starts fused location
 * updates, posting each fix. Stopping needs every boarded student to be marked out first, then
 * posts the out attendance as JSON and removes the updates. Every ApiClient reply lands in
 * onSuccess and is told apart by its tag string.
 */
package com.galletia.staracademics.busdriver.activities;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.ActivityCompat;

import app.pickup.adapter.PickUpAdapter;
import app.busdriver.model.AttendanceResponse;
import app.busdriver.model.BusListResponse;
import app.busdriver.model.MarkResponse;
import app.ui.base.TransitionActivity;
import app.adapters.SpinnerAdapter;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.RequestLogger;
import app.util.SessionManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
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
import com.galletia.staracademics.BuildConfig;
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

/**
 * Screen where a bus driver picks a bus, marks students boarding by toggle or RFID scan, and runs
 * a ride that posts location fixes and sends out attendance when it stops. Each server reply comes
 * back through onSuccess, keyed by the tag given to ApiClient.
 */
public class StudentPickUpActivity extends TransitionActivity
        implements AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener, View.OnClickListener, PickUpAdapter.PickUpToggleListener {
    /**
     * Bundle keys shared by onSaveInstanceState and restoreState; both must use the same strings,
     * or restoreState finds no key and keeps the defaults set in onCreate.
     */
    private static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";

    /**
     * Request code given to startResolutionForResult; onActivityResult reacts only to this value.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Request code for the fine-location prompt; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    /**
     * Set up in onCreate. The same locationCallback instance must go to both
     * requestLocationUpdates and removeLocationUpdates, or removal does not stop the updates.
     */
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    private LocationCallback locationCallback;
    private Location lastLocation;

    /**
     * True while location updates are wanted. onCreate sets it false before restoreState, so a
     * saved value wins. It decides whether onResume restarts updates and whether
     * stopLocationUpdates does anything. It is a boxed Boolean, so it must be assigned before any
     * read that unboxes it.
     */
    private Boolean requestingUpdates;
    private String lastUpdatedTime;
    /**
     * Text forms of the latest fix, rewritten by the location callback on each non-null fix.
     */
    private String latitude, longitude;
    LinearLayout spinnerContainer, listContainer;
    Spinner busSpinner;
    RubikEditText rfidEdit;
    LinearLayoutManager layoutManager;
    RecyclerView studentList;
    Button startStopButton;
    /**
     * Refilled from the secure ANDROID_ID on every location post.
     */
    String deviceId = "";
    /**
     * Random UUID made in each onCreate and sent with every location post, so each new activity
     * instance reports under a fresh id.
     */
    String sessionId = "";
    /**
     * Static, so both flags outlive this instance and are shared by any instance in the process;
     * onDestroy resets rideStarted but leaves batteryLowNotified as it is.
     */
    public static boolean rideStarted, batteryLowNotified;
    private String TAG = StudentPickUpActivity.class.getSimpleName();
    /**
     * busNames holds a "Select Bus" placeholder at index 0, so it is one longer than busIds, and
     * spinner position p maps to busIds.get(p - 1).
     */
    ArrayList<String> busIds, busNames;
    /**
     * Empty until a bus is picked; the SOS item and the battery receiver both check for that.
     */
    String busId = "";
    /**
     * Today's date as year-month-day, set only once by initDate in onCreate, so every request from
     * one instance carries the same day.
     */
    private String date = "";
    private String attendanceJson;
    /**
     * Null until the first successful getStudents reply. The adapter, the two counters, RFID
     * matching and the out-attendance JSON all read this list.
     */
    private ArrayList<AttendanceResponse.StudentRecord> students;
    SessionManager session;
    private PickUpAdapter studentAdapter;
    /**
     * True only when the driver answered Yes to the route dialog; it gates the extra
     * vehicle-location post on each fix.
     */
    private boolean routeSet = false;
    /**
     * Row being marked. onToggle sets it before the request, and onSuccess reassigns it from the
     * reply's student id.
     */
    AttendanceResponse.StudentRecord currentStudent;
    /**
     * Characters gathered from key-up events in dispatchKeyEvent; Enter hands the whole text to
     * processRfid.
     */
    String rfidBuffer = "";
    private Calendar calendar;

    /**
     * Wraps the single locationRequest so checkLocationSettings can test the device against it; it
     * must run after createLocationRequest, as onCreate orders them.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    /**
     * Counts only fine location, while startLocationUpdates also accepts coarse alone.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each fix is posted to the mobile endpoint, and also to the vehicle endpoint when routeSet is
     * true. Both senders read lastLocation, so it is assigned first. A null fix skips both posts
     * but still refreshes lastUpdatedTime.
     */
    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                super.onLocationResult(result);
                lastLocation = result.getLastLocation();
                Log.d(TAG, "onLocationResult " + lastLocation);
                if (lastLocation != null) {
                    latitude = String.valueOf(lastLocation.getLatitude());
                    longitude = String.valueOf(lastLocation.getLongitude());
                    sendMobileLocation();
                    if (routeSet)
                        sendVehicleLocation();
                }
                lastUpdatedTime = DateFormat.getTimeInstance().format(new Date());
            }
        };
    }

    /**
     * High-accuracy fixes about every 3 s, never delivered faster than every 2 s.
     */
    private void createLocationRequest() {
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(3000L);
        locationRequest.setFastestInterval(2000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * The reply comes back to onSuccess under tag "getBuses", which fills the spinner through
     * showBuses.
     */
    private void fetchBuses() {
        Log.i(TAG, "getBuses ");
        FormBody params = AppUtils.buildStudentParams(session).build();
        new ApiClient<BusListResponse>(this).postRequest(this, "get_driver_buses", params, "getBuses", BusListResponse.class);
    }

    private void initDate() {
        calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // The pattern gives a four-digit year with zero-padded month and day, joined by hyphens,
        // matching the "date" field the server requests use.
        this.date = new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Includes only rows whose pick-up-out value is exactly "1"; TextUtils.equals treats a null
     * value as unmarked. Each entry carries the class, student and route ids. A JSONException on
     * one row is logged, that row is skipped, and the rest are kept.
     */
    private JSONArray buildAttendanceArray() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < students.size(); i++) {
            AttendanceResponse.StudentRecord studentRecord = students.get(i);
            if (TextUtils.equals(studentRecord.getPickUpOut(), "1")) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("class_id", studentRecord.getClassId());
                    jsonObject.put("stu_id", studentRecord.getStudentId());
                    jsonObject.put("route_id", studentRecord.getRouteId());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }

    /**
     * Wraps the out list with the session ids, bus and date. For example, with three students and
     * one marked out, "attendance" holds one object. On a JSONException the fields put so far are
     * still serialized.
     */
    private String buildAttendanceJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("school_id", session.getSchoolId());
            jsonObject.put("running_year", session.getRunningYear());
            jsonObject.put("user_type", session.getUserType());
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("bus_id", busId);
            jsonObject.put("date", date);
            jsonObject.put("attendance", buildAttendanceArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Asks for pickup attendance for the chosen bus and today; the reply comes to onSuccess under
     * tag "getStudents".
     */
    private void fetchStudents() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("date", date);
        builder.add("bus_id", busId);
        builder.add("att_type", "pickup");
        FormBody params = builder.build();
        new ApiClient<AttendanceResponse>(this).postRequest(this, "get_bus_student_attendance", params, "getStudents", AttendanceResponse.class);
        Log.e("bus_id", busId);
        Log.e("date", date);
        Log.e("school_id", session.getSchoolId());
        Log.e("running_year", session.getRunningYear());
        Log.e("user_type", session.getUserType());
        Log.e("user_id", session.getUserId());
    }

    /**
     * Counts rows whose pick-up-in value is "1", meaning boarded.
     */
    private int countMarkedIn() {
        int count = 0;
        for (AttendanceResponse.StudentRecord studentRecord : students) {
            if (TextUtils.equals(studentRecord.getPickUpIn(), "1"))
                count++;
        }
        return count;
    }

    /**
     * Counts rows marked both in and out. onClick stops the ride only when this equals
     * countMarkedIn: 5 in and 5 both allows a stop, while 5 in and 4 both shows the deboard
     * warning. A row marked out but not in counts in neither.
     */
    private int countMarkedBoth() {
        int count = 0;
        for (AttendanceResponse.StudentRecord studentRecord : students) {
            if (TextUtils.equals(studentRecord.getPickUpIn(), "1") && TextUtils.equals(studentRecord.getPickUpOut(), "1")) {
                count++;
            }
        }
        return count;
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver fires soon after registering.
     * At that point busId is still empty, so nothing is sent.
     */
    private void registerBatteryReceiver() {
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * If the user denied before, an indefinite snackbar's OK button asks again; otherwise the
     * prompt appears at once. Either way the answer arrives in onRequestPermissionsResult with
     * REQUEST_PERMISSIONS_REQUEST_CODE.
     */
    private void requestLocationPermission() {
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (shouldProvideRationale) {
            Log.i(TAG, "Displaying permission rationale to provide additional context.");
            showSnackbar(R.string.permission_rationale, android.R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(StudentPickUpActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
                }
            });
        } else {
            Log.i(TAG, "Requesting permission");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Selections come back to this activity's onItemSelected, which ignores the placeholder at
     * position 0.
     */
    private void setupBusSpinner(ArrayList<String> busNames, Spinner spinner) {
        ArrayAdapter<String> arrayAdapter = new SpinnerAdapter(this, R.layout.spinner_item, busNames);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * LENGTH_INDEFINITE keeps the bar up until its action is tapped or it is dismissed.
     */
    private void showSnackbar(int mainTextStringId, int actionStringId, View.OnClickListener listener) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(mainTextStringId), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getString(actionStringId), listener);
        snackbar.show();
    }

    /**
     * Runs after onCreate sets defaults, so each saved key overrides its default and any absent
     * key leaves it unchanged.
     */
    private void restoreState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains(KEY_REQUESTING_LOCATION_UPDATES)) {
                requestingUpdates = savedInstanceState.getBoolean(KEY_REQUESTING_LOCATION_UPDATES);
            }
            if (savedInstanceState.keySet().contains(KEY_LOCATION)) {
                lastLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            }
            if (savedInstanceState.keySet().contains(KEY_LAST_UPDATED_TIME_STRING)) {
                lastUpdatedTime = savedInstanceState.getString(KEY_LAST_UPDATED_TIME_STRING);
            }
        }
    }

    /**
     * Replaces students with the reply's list. A non-empty list hides the bus spinner and shows
     * the list and start button, so the bus cannot be changed again on this screen. A new adapter
     * is built each time, taking the previous one as its third argument. An empty list only shows
     * a message and leaves the spinner visible.
     */
    private void showStudents(AttendanceResponse response) {
        students = response.getStudentAttendance();
        if (students.size() > 0) {
            spinnerContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            studentList.setVisibility(View.VISIBLE);
            startStopButton.setVisibility(View.VISIBLE);
            studentAdapter = new PickUpAdapter(this, students, studentAdapter);
            studentList.setAdapter(studentAdapter);
            startStopButton.setOnClickListener(this);
            studentAdapter.setToggleListener(this);
        } else {
            showMessage("No Students available");
        }
    }

    /**
     * Rebuilds both lists from scratch so they stay index-aligned: the bus at busIds[i] has its
     * name at busNames[i + 1].
     */
    private void showBuses(BusListResponse busListResponse) {
        ArrayList<BusListResponse.Bus> buses = busListResponse.getBuses();
        busIds = new ArrayList<>();
        busNames = new ArrayList<>();
        busNames.add("Select Bus");
        for (BusListResponse.Bus bus : buses) {
            busNames.add(bus.getBusName());
            busIds.add(bus.getBusId());
        }
        setupBusSpinner(busNames, busSpinner);
    }

    /**
     * Keeps a running distance in SharedPreferences. The first fix only clears the first-time
     * flag; each later fix adds the straight-line meters from the stored previous point, which is
     * kept as floats. It then posts the fix asynchronously. These keys are shared with
     * sendMobileLocation and onDestroy.
     */
    private void sendVehicleLocation() {
        @SuppressLint("SimpleDateFormat") DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Uses the device's default zone, so the posted timestamp is local time taken from the
        // fix, not the send time.
        df1.setTimeZone(TimeZone.getDefault());
        Date gpsLocationTime = new Date(lastLocation.getTime());
        SharedPreferences prefs = getSharedPreferences("rarome", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        float totalDistance = prefs.getFloat("totalDistanceInMeters", 0);
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Defaults to true, so a fresh store, or one reset by onDestroy, treats the next fix as
        // the first.
        if (prefs.getBoolean("firstTimeGettingPosition", true)) {
            prefsEditor.putBoolean("firstTimeGettingPosition", false);
        } else {
            // The provider name is left empty; distanceTo uses only the coordinates set next.
            Location previousLocation = new Location("");
            previousLocation.setLatitude(prefs.getFloat("previousLatitude", 0));
            previousLocation.setLongitude(prefs.getFloat("previousLongitude", 0));
            float distance = lastLocation.distanceTo(previousLocation);
            totalDistance += distance;
            prefsEditor.putFloat("totalDistanceInMeters", totalDistance);
        }

        prefsEditor.putFloat("previousLatitude", (float) lastLocation.getLatitude());
        prefsEditor.putFloat("previousLongitude", (float) lastLocation.getLongitude());
        prefsEditor.apply();

        final RequestParams request = new RequestParams();
        request.put("latitude", Double.toString(lastLocation.getLatitude()));
        request.put("longitude", Double.toString(lastLocation.getLongitude()));
        // m/s to mph
        request.put("speed", Integer.toString(Double.valueOf(lastLocation.getSpeed() * 2.2369).intValue()));
        request.put("date", df1.format(gpsLocationTime));
        request.put("locationmethod", lastLocation.getProvider());
        // meters to miles
        request.put("distance", totalDistance > 0 ? String.format("%.1f", totalDistance / 1609) : "0.0");
        request.put("user_id", session.getUserId());
        request.put("deviceId", deviceId);
        request.put("school_id", session.getSchoolId());
        request.put("running_year", session.getRunningYear());
        request.put("sessionid", sessionId);
        Double aDouble = lastLocation.getAccuracy() * 3.28;
        Double aDouble1 = lastLocation.getAltitude() * 3.28;
        request.put("devicetype", "android");
        // The bearing is truncated to whole degrees, so 271.8 becomes "271".
        request.put("direction", Integer.toString(Float.valueOf(lastLocation.getBearing()).intValue()));
        request.put("bus_id", busId);
        request.put("route_type", "incoming");
        final String url = "https://school-tracking.example/index.php/?api/save_vehicle_gps_track";
        // Both handlers only log the outcome, and nothing is retried, so a failed post loses that
        // fix on the server.
        RequestLogger.send(url, request, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                RequestLogger.logResponse(TAG, "sendLocationDataToWebsite - success", url, request, body, headers, statusCode, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable throwable) {
                RequestLogger.logResponse(TAG, "sendLocationDataToWebsite - failure", url, request, body, headers, statusCode, throwable);
            }
        });

    }

    /**
     * A card matches when the scanned text ends with its id or equals it, so buffer "AB12CD34"
     * matches card "CD34". Nothing is toggled unless a ride has started. A boarded student gets
     * the out toggle, anyone else the in toggle. Several rows can match one scan.
     */
    private void processRfid(String rfidText) {
        boolean matched = false;
        PickUpAdapter.PickUpViewHolder viewHolder;
        for (AttendanceResponse.StudentRecord studentRecord : students) {
            // Scanned input keeps accumulating, so the latest card id sits at the end
            if (!AppUtils.isNullOrEmpty(studentRecord.getCardId()) && (rfidText.endsWith(studentRecord.getCardId()) || rfidText.equals(studentRecord.getCardId()))) {
                matched = true;
                // indexOf returns the first equal row, which lines up with the adapter position
                // because the adapter was built over this same list.
                int pos = students.indexOf(studentRecord);
                viewHolder = (PickUpAdapter.PickUpViewHolder) studentList.findViewHolderForAdapterPosition(pos);
                if (TextUtils.equals(studentRecord.getPickUpIn(), "1") && rideStarted)
                    viewHolder.outToggle.setChecked(true);
                else if (rideStarted)
                    viewHolder.inToggle.setChecked(true);
            }
        }

        if (!matched) {
            showMessage("RFID not matched!");
        }

        // Rebinds every row after any toggles were set.
        studentAdapter.notifyDataSetChanged();
        rfidEdit.setText("");
    }

    /**
     * Checked sends mark "1" and unchecked sends "0". It reads currentStudent, so onToggle must
     * set it first. The reply comes to onSuccess under tag "updateStudentPickUpAttendance", which
     * writes the returned mark into that row's pick-up-in value.
     */
    private void markStudentAttendance(boolean isChecked) {
        String mark = isChecked ? "1" : "0";
        Log.i(TAG, "updateStudentPickUpAttendance ");
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("class_id", currentStudent.getClassId());
        builder.add("bus_id", busId);
        builder.add("date", date);
        builder.add("mark", mark);
        builder.add("stu_id", currentStudent.getStudentId());
        builder.add("route_id", currentStudent.getRouteId());
        FormBody params = builder.build();
        new ApiClient<MarkResponse>(this).postRequest(this, "update_student_bus_pick_up_attendance", params, "updateStudentPickUpAttendance", MarkResponse.class);
        Log.e("class_id", currentStudent.getClassId());
        Log.e("bus_id", busId);
        Log.e("date", date);
        Log.e("mark", mark);
        Log.e("stu_id", currentStudent.getStudentId());
        Log.e("route_id", currentStudent.getRouteId());
        Log.e("school_id", session.getSchoolId());
        Log.e("running_year", session.getRunningYear());
        Log.e("user_type", session.getUserType());
        Log.e("user_id", session.getUserId());
    }

    /**
     * The reply comes to onSuccess under "sendBatteryLowMessage", which keeps batteryLowNotified
     * set on "1" and clears it on "0".
     */
    private void notifyBatteryLow() {
        Log.d(TAG, "sendBatteryLowMessage ");
        showMessage("Sending Battery Low Message!");
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("bus_id", busId);
        FormBody params = builder.build();
        new ApiClient<BaseResponse>(this).postRequest(this, "bus_driver_low_battery_notify", params, "sendBatteryLowMessage", BaseResponse.class);
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level extra reads as -1, which also passes the below-30 test.
            int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (rawLevel < 30) {
                // The flag is static, so at most one notice goes out per process. A status "0"
                // reply clears it in onSuccess, and the next battery broadcast then tries again.
                // Nothing is sent until a bus is chosen, since the notice carries its bus_id.
                if (!batteryLowNotified && !TextUtils.isEmpty(busId)) {
                    batteryLowNotified = true;
                    Log.d(TAG, "level " + rawLevel);
                    notifyBatteryLow();
                }
            }
        }
    };

    /**
     * Same bookkeeping and fields as sendVehicleLocation, but sent to the mobile endpoint on every
     * non-null fix, whether or not a route was set.
     */
    private void sendMobileLocation() {
        @SuppressLint("SimpleDateFormat") DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df1.setTimeZone(TimeZone.getDefault());
        Date gpsLocationTime = new Date(lastLocation.getTime());
        SharedPreferences prefs = getSharedPreferences("rarome", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        float totalDistance = prefs.getFloat("totalDistanceInMeters", 0);
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (prefs.getBoolean("firstTimeGettingPosition", true)) {
            prefsEditor.putBoolean("firstTimeGettingPosition", false);
        } else {
            Location previousLocation = new Location("");
            previousLocation.setLatitude(prefs.getFloat("previousLatitude", 0));
            previousLocation.setLongitude(prefs.getFloat("previousLongitude", 0));
            float distance = lastLocation.distanceTo(previousLocation);
            totalDistance += distance;
            prefsEditor.putFloat("totalDistanceInMeters", totalDistance);
        }

        prefsEditor.putFloat("previousLatitude", (float) lastLocation.getLatitude());
        prefsEditor.putFloat("previousLongitude", (float) lastLocation.getLongitude());
        prefsEditor.apply();

        final RequestParams request = new RequestParams();
        request.put("latitude", Double.toString(lastLocation.getLatitude()));
        request.put("longitude", Double.toString(lastLocation.getLongitude()));
        // m/s to mph
        request.put("speed", Integer.toString(Double.valueOf(lastLocation.getSpeed() * 2.2369).intValue()));
        request.put("date", df1.format(gpsLocationTime));
        request.put("locationmethod", lastLocation.getProvider());
        // meters to miles
        request.put("distance", totalDistance > 0 ? String.format("%.1f", totalDistance / 1609) : "0.0");
        request.put("user_id", session.getUserId());
        request.put("deviceId", deviceId);
        request.put("school_id", session.getSchoolId());
        request.put("running_year", session.getRunningYear());
        request.put("sessionid", sessionId);
        Double aDouble = lastLocation.getAccuracy() * 3.28;
        Double aDouble1 = lastLocation.getAltitude() * 3.28;
        request.put("devicetype", "android");
        request.put("direction", Integer.toString(Float.valueOf(lastLocation.getBearing()).intValue()));
        request.put("bus_id", busId);
        request.put("route_type", "incoming");
        final String url = "https://school-tracking.example/index.php/?api/save_mobile_gps_location";
        RequestLogger.send(url, request, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                RequestLogger.logResponse(TAG, "sendLocationDataToWebsite - success", url, request, body, headers, statusCode, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable throwable) {
                RequestLogger.logResponse(TAG, "sendLocationDataToWebsite - failure", url, request, body, headers, statusCode, throwable);
            }
        });
    }

    /**
     * Uses the request variant that shows the given progress text; the reply comes to onSuccess
     * under tag "sendSOSMessage".
     */
    private void sendSos() {
        Log.d(TAG, "sendSOSMessage " + busId);
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("bus_id", busId);
        FormBody params = builder.build();
        new ApiClient<BaseResponse>(this).postRequestWithDialog(this, "bus_driver_sos", params, "sendSOSMessage", BaseResponse.class, "Sending SOS...");
    }

    /**
     * Turns on the up arrow; onOptionsItemSelected handles it under android.R.id.home.
     */
    private void setupActionBar() {
        ActionBar actionbar = getSupportActionBar();
        actionbar.setTitle("Pickup Attendance");
        actionbar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Send posts the SOS; No only closes the dialog.
     */
    private void showSosDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("SOS Message");
        builder1.setMessage("Do you want to send SOS Message?");
        builder1.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                sendSos();
            }
        });
        builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder1.show();
    }

    /**
     * Both answers start the ride and differ only in routeSet, which decides whether each fix also
     * goes to the vehicle endpoint. After the flag changes, each branch rebinds every row.
     */
    private void showStartRideDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Do you want to set the Route?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                routeSet = true;
                startStopButton.setText("Stop Ride");
                rideStarted = true;
                startLocationUpdatesIfNeeded();
                studentAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                routeSet = false;
                startStopButton.setText("Stop Ride");
                rideStarted = true;
                startLocationUpdatesIfNeeded();
                studentAdapter.notifyDataSetChanged();
            }
        });
        builder.show();
    }

    /**
     * Shown when stopping with boarded students not yet marked out; OK only closes it, and the
     * ride keeps running.
     */
    private void showDeboardWarning() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("Make sure all the students are deboarded from the bus before stopping the ride!");
        builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder1.show();
    }

    /**
     * Checks device settings first, then registers locationCallback on the calling thread's
     * looper. It returns quietly when neither fine nor coarse permission is held. A resolvable
     * failure opens the system dialog, whose answer comes to onActivityResult. An unfixable one
     * shows a toast and clears requestingUpdates. Other status codes do nothing.
     */
    private void startLocationUpdates() {
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(settingsRequest);
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i(TAG, "All location settings are satisfied.");
                if (ContextCompat.checkSelfPermission(StudentPickUpActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(StudentPickUpActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The cast assumes every settings failure is an ApiException.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade location settings ");
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(StudentPickUpActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) {
                            Log.i(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                        Log.e(TAG, errorMessage);
                        Toast.makeText(StudentPickUpActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                        requestingUpdates = false;
                }
            }
        });
    }

    /**
     * The flag guard stops a second registration when the ride starts while updates are already
     * wanted, for example after onResume restarted them.
     */
    private void startLocationUpdatesIfNeeded() {
        if (!requestingUpdates) {
            requestingUpdates = true;
            startLocationUpdates();
        }
    }

    /**
     * The flag is cleared only when removal completes, asynchronously; until then
     * startLocationUpdatesIfNeeded still sees it set and does not restart.
     */
    private void stopLocationUpdates() {
        if (!requestingUpdates) {
            Log.d(TAG, "stopLocationUpdates: updates never requested, no-op.");
            return;
        }
        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        requestingUpdates = false;
                    }
                });
    }

    /**
     * Queues the out attendance before removing updates; both calls are asynchronous.
     */
    private void endRide() {
        sendPickupOutAttendance();
        stopLocationUpdates();
    }

    /**
     * Sent as a raw JSON body instead of form fields. The reply comes to onSuccess under
     * "updateStudentPickupOutAttendance", where only a "0" status is shown.
     */
    private void sendPickupOutAttendance() {
        attendanceJson = buildAttendanceJson();
        Log.d(TAG, "jsonAttendance " + attendanceJson);
        String JSON = "application/json; charset=utf-8";
        RequestBody requestBody = RequestBody.create(MediaType.parse(JSON), attendanceJson);
        new ApiClient<BaseResponse>(this).postRequest(this, "update_student_bus_pick_up_out_attendance", requestBody, "updateStudentPickupOutAttendance", BaseResponse.class);
    }

    /**
     * Order matters. The session is fetched before initDate and fetchBuses, which read it.
     * requestingUpdates is set before restoreState so a saved value wins. The location request is
     * built before the settings request that wraps it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup);
        // Keeps the display on while this screen is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        busSpinner = findViewById(R.id.spinner_bus);
        listContainer = findViewById(R.id.lin_list);
        rfidEdit = findViewById(R.id.edit_rfid);
        rfidEdit.setOnEditorActionListener(this);
        studentList = findViewById(R.id.recyclerView);
        startStopButton = findViewById(R.id.btn_start_stop);
        spinnerContainer = findViewById(R.id.lin_spinner);
        layoutManager = new LinearLayoutManager(this);
        studentList.setNestedScrollingEnabled(false);
        studentList.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(this);
        setupActionBar();
        initDate();
        fetchBuses();
        requestingUpdates = false;
        lastUpdatedTime = "";
        // A new id per onCreate, so recreating the activity starts a new tracking session id.
        sessionId = UUID.randomUUID().toString();
        restoreState(savedInstanceState);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        registerBatteryReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Adds the SOS item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_sos, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Ends the ride flag and resets the distance bookkeeping, so the next pickup screen starts at
     * zero. The unregister pairs with registerBatteryReceiver in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        rideStarted = false;
        SharedPreferences prefs = getSharedPreferences("rarome", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("firstTimeGettingPosition", true);
        prefsEditor.putFloat("totalDistanceInMeters", 0);
        prefsEditor.putFloat("previousLatitude", 0);
        prefsEditor.putFloat("previousLongitude", 0);
        prefsEditor.apply();
        unregisterReceiver(batteryReceiver);
    }

    /**
     * Acts only on an Enter key-down with text in the field. Any non-null event is consumed by
     * returning true. A null event, as from an IME action button, returns false and is left to the
     * default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (!TextUtils.isEmpty(rfidEdit.getText().toString())) {
                    processRfid(rfidEdit.getText().toString());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Position 0 is the placeholder and is skipped; position 2 picks busIds[1] and then loads that
     * bus's students.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0) {
            if (parent.getId() == busSpinner.getId()) {
                busId = busIds.get(position - 1);
                fetchStudents();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * While a ride runs, up is consumed without closing the screen. SOS needs a chosen bus first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!rideStarted)
                    finish();
                return true;
            case R.id.sos:
                if (!TextUtils.isEmpty(busId))
                    showSosDialog();
                else
                    showMessage("Select Bus!");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes updates while paused but leaves requestingUpdates true, so onResume registers them
     * again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // The flag stays set so that onResume requests updates again.
        if (requestingUpdates) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * An empty result means the prompt was cancelled. A grant starts updates only if they are
     * already wanted. A denial shows a snackbar whose button opens this app's system settings page
     * in a new task.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.i(TAG, "onRequestPermissionResult");
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                Log.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestingUpdates) {
                    Log.i(TAG, "Permission granted, updates requested, starting location updates");
                    startLocationUpdates();
                }
            } else {
                showSnackbar(R.string.permission_denied_explanation,
                        R.string.settings,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", BuildConfig.APPLICATION_ID, null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
            }
        }
    }

    /**
     * Routes each reply by its tag. Status "1" is handled as success and "0" shows the server's
     * message; any other status does nothing. Each cast relies on the tag matching the response
     * class passed to ApiClient.
     */
    @Override
    public void onSuccess(Object response, String tag) {
        super.onSuccess(response, tag);
        if (tag.equals("getBuses")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                BusListResponse busListResponse = (BusListResponse) response;
                showBuses(busListResponse);
            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }
        } else if (tag.equals("getStudents")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                AttendanceResponse attendanceResponse = (AttendanceResponse) response;
                showStudents(attendanceResponse);
            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }
        } else if (tag.equals("updateStudentPickUpAttendance")) {
            MarkResponse markResponse = (MarkResponse) response;
            if (markResponse.getStatus().equals("1")) {
                String studentId = markResponse.getStudentId();
                int pos = -1;
                for (AttendanceResponse.StudentRecord studentRecord : students) {
                    if (TextUtils.equals(studentId, studentRecord.getStudentId()))
                        pos = students.indexOf(studentRecord);
                }
                String in = markResponse.getMark();
                Log.d(TAG, "pos " + pos);
                currentStudent = students.get(pos);
                currentStudent.setPickUpIn(in);
                studentAdapter.notifyItemChanged(pos);
            } else if (markResponse.getStatus().equals("0")) {
                showMessage(markResponse.getMessage());
            }
        } else if (tag.equals("updateStudentPickupOutAttendance")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }
        } else if (tag.equals("sendSOSMessage")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                showMessage("SOS Message Sent");
            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }
        } else if (tag.equals("sendBatteryLowMessage")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                showMessage("Battery Low Message Sent");
                batteryLowNotified = true;
            } else if (baseResponse.getStatus().equals("0")) {
                batteryLowNotified = false;
                showMessage(baseResponse.getMessage());
            }
        }
    }

    /**
     * Each key-up other than Enter appends its unicode char, which is 0 for keys without one.
     * Enter hands the buffer to processRfid once students are loaded, so keys 1, 2, 3 then Enter
     * call processRfid("123"). The event still goes to super, so focused views receive it too.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                    char c = (char) event.getUnicodeChar();
                    rfidBuffer += c;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (!AppUtils.isNullOrEmpty(rfidBuffer)) {
                        if (students != null && students.size() > 0) {
                            processRfid(rfidBuffer);
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * onActivityResult runs before onResume, so RESULT_OK setting the flag lets onResume start
     * updates; RESULT_CANCELED leaves them off.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.i(TAG, "User agreed to make required location settings changes.");
                    requestingUpdates = true;
                    break;
                case Activity.RESULT_CANCELED:
                    Log.i(TAG, "User chose not to make required location settings changes.");
                    requestingUpdates = false;
                    break;
            }
        }
    }

    /**
     * Back is swallowed during a ride, so the screen cannot be closed mid-ride this way.
     */
    @Override
    public void onBackPressed() {
        if (!rideStarted)
            super.onBackPressed();
    }

    /**
     * While a ride runs, stopping succeeds only when every boarded row is also marked out.
     * Otherwise the warning shows and nothing changes. With no ride running, the route dialog
     * starts one.
     */
    @Override
    public void onClick(View v) {
        if (v == startStopButton) {
            if (rideStarted) {
                if (countMarkedIn() == countMarkedBoth()) {
                    routeSet = false;
                    startStopButton.setText("Start Ride");
                    rideStarted = false;
                    endRide();
                    studentAdapter.notifyDataSetChanged();
                } else {
                    showDeboardWarning();
                }
            } else {
                showStartRideDialog();
            }
        }
    }

    /**
     * currentStudent is set before the switch because markStudentAttendance reads it. Only the in
     * toggle sends a request; other toggle ids do nothing here.
     */
    @Override
    public void onToggle(CompoundButton buttonView, boolean isChecked, int position) {
        currentStudent = students.get(position);
        switch (buttonView.getId()) {
            case R.id.toggle_in:
                markStudentAttendance(isChecked);
                break;
        }
    }

    /**
     * Without fine permission it asks for it; with permission it restarts updates only when they
     * are wanted, as after onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        if (requestingUpdates && hasLocationPermission()) {
            startLocationUpdates();
        } else if (!hasLocationPermission()) {
            requestLocationPermission();
        }
    }

    /**
     * Stores the three values restoreState reads back; a null lastLocation is stored as null and
     * restored as null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingUpdates);
        outState.putParcelable(KEY_LOCATION, lastLocation);
        outState.putString(KEY_LAST_UPDATED_TIME_STRING, lastUpdatedTime);
        super.onSaveInstanceState(outState);
    }
}
