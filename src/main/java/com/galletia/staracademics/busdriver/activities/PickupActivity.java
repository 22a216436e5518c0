/*
 * Runs a bus driver's ride screen. It loads the driver's buses. Once a bus is chosen in the
 * spinner, it loads that bus's student attendance for today's date and the ride type passed in the
 * intent. Attendance is marked with the list's in and out toggles or by entering a card id in the
 * RFID field, and the server's reply sets each student's in or out flag. Starting a ride begins
 * fused location updates; each fix adds to a running distance kept in shared preferences and is
 * posted to a tracking endpoint, while stopping is refused until every student who got in has got
 * out. A battery receiver and an SOS menu item send alerts for the chosen bus, and every server
 * reply comes back through onSuccess, routed by the tag given with its request.
 */
package com.galletia.staracademics.busdriver.activities;

import android.Manifest;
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
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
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
import android.widget.ToggleButton;

import app.pickup.adapter.PickupAdapter;
import app.busdriver.model.AttendanceResponse;
import app.busdriver.model.BusListResponse;
import app.busdriver.model.MarkResponse;
import app.adapters.SpinnerAdapter;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.RequestLogger;
import app.util.SessionManager;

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
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;

import cz.msebera.android.httpclient.Header;

import okhttp3.FormBody;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Acts as its own listener for bus selection, the RFID field's editor action, the start/stop
 * button and the adapter's toggles, and receives ApiClient replies through its onSuccess and
 * onError overrides.
 */
public class PickupActivity extends TransitionActivity implements
        AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener,
        View.OnClickListener, PickupAdapter.PickupToggleListener {

    LinearLayout studentListLayout;
    RubikEditText rfidEditText;
    Spinner busSpinner;
    SessionManager session;
    RecyclerView studentRecycler;
    LinearLayoutManager layoutManager;
    /**
     * busIds lines up with busNames shifted by one, because busNames starts with a placeholder
     * entry at index 0 that has no id.
     */
    ArrayList<String> busIds;
    ArrayList<String> busNames;
    /**
     * Static, so every instance reads the ride type of the most recently created one; only
     * "pick_up" and "drop" are handled, and any other value makes the marking, counting and title
     * branches do nothing.
     */
    public static String rideType = "";
    private PickupAdapter studentAdapter;
    private ArrayList<AttendanceResponse.StudentRecord> students;
    /**
     * Static and not reset in onCreate, so a running ride flag carries into a new instance of this
     * screen; the removal completion in stopLocationUpdates reads it to decide whether to clear
     * the requesting flag.
     */
    public static boolean rideStarted;

    /**
     * Set by onToggle just before a mark request is sent, and read again when that reply reaches
     * onSuccess, which writes the in or out flag into this record.
     */
    AttendanceResponse.StudentRecord currentStudent;
    private Calendar calendar;
    private FusedLocationProviderClient locationClient;
    private Location lastLocation;
    Button startStopButton;
    String deviceId = "";
    /**
     * A fresh random id for each onCreate, sent with every location post, so all fixes from one
     * instance of this screen carry the same value.
     */
    String sessionId = "";
    private String logTag = PickupActivity.class.getSimpleName();
    private LocationRequest locationRequest;
    private SettingsClient settingsClient;
    private LocationSettingsRequest settingsRequest;
    private String lastUpdatedTime;
    private String latitude;
    private String longitude;
    /**
     * Boxed, and set to false in onCreate before restoreState may override it; it turns true when
     * updates are asked for and turns false again only after a removal completes outside a ride, a
     * settings failure, or a cancelled settings dialog.
     */
    private Boolean requestingLocationUpdates;
    private LocationCallback locationCallback;
    /**
     * Empty until a bus is chosen; the battery alert and the SOS menu both refuse to send while it
     * is empty.
     */
    String busId = "";
    private String attendanceDate = "";
    /**
     * Static, so once a low battery alert succeeds, later instances of this screen do not send it
     * again; only a status "1" reply sets it.
     */
    public static boolean batteryLowSent;
    /**
     * True while a low battery request is awaiting its reply, which keeps further broadcasts from
     * sending a duplicate; onSuccess for that tag and onError both clear it.
     */
    private boolean batteryLowPending;

    /**
     * Registered in onCreate and unregistered in onDestroy. The battery change broadcast is
     * sticky, so the current level arrives soon after registration and again on each change.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override

        public void onReceive(Context context, Intent intent) {
            // The raw level extra is compared with 30; a broadcast without that extra reads as 0
            // and so counts as low.
            int level = intent.getIntExtra("level", 0);
            Log.d(logTag, "level " + level);

            // The message is sent only while batteryLowSent is false, a bus is selected and no
            // earlier message is still waiting for the server's reply. Without a network nothing
            // goes out, so nothing is waiting and the next broadcast tries again.
            if (level < 30 && !batteryLowSent && !batteryLowPending && !TextUtils.isEmpty(busId)) {
                batteryLowPending = AppUtils.getInstance().isNetworkAvailable(PickupActivity.this);
                reportLowBattery();
            }
        }
    };

    /**
     * Wraps the single location request so startLocationUpdates can ask the settings client
     * whether the device can serve it; createLocationRequest must run first, as it does in
     * onCreate.
     */
    private void buildSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    /**
     * Checks fine location only, while startLocationUpdates also accepts coarse; onResume uses
     * this check to choose between starting updates and asking for permission.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each fix becomes the last location and is turned into latitude and longitude strings, then
     * posted by sendLocation; a result with no location skips the post but still refreshes the
     * time stamp.
     */
    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                super.onLocationResult(result);
                lastLocation = result.getLastLocation();
                Log.d(logTag, "onLocationResult " + lastLocation);
                if (lastLocation != null) {
                    latitude = String.valueOf(lastLocation.getLatitude());
                    longitude = String.valueOf(lastLocation.getLongitude());
                    // Runs on every fix, so a post goes out as often as the request's fastest
                    // interval allows.
                    sendLocation();
                }
                lastUpdatedTime = DateFormat.getTimeInstance().format(new Date());
            }
        };
    }

    /**
     * Asks for a fix about every 4000 ms and accepts them as often as every 2000 ms, so while
     * updates run, sendLocation may fire every two seconds.
     */
    private void createLocationRequest() {
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(4000L);
        locationRequest.setFastestInterval(2000L);
        locationRequest.setPriority(100);
    }

    /**
     * The reply reaches onSuccess with tag getBuses, which fills the spinner on status "1".
     */
    private void loadBuses() {
        FormBody requestParams = AppUtils.buildStudentParams(session)
                .build();
        ApiClient<BusListResponse> apiClient = new ApiClient<>(PickupActivity.this);
        apiClient.postRequest(this,"get_driver_buses", requestParams, "getBuses", BusListResponse.class);
    }

    /**
     * The date is taken once, when the screen is created, formatted as year-month-day, and sent
     * unchanged with every later load and mark request.
     */
    private void initDate() {
        calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        attendanceDate = format.format(date);
    }

    /**
     * Maps the ride type to the server's attendance type: "pick_up" becomes "pickup", "drop" stays
     * "drop", and any other type sends an empty string. The reply reaches onSuccess with tag
     * getStudents.
     */
    private void loadStudents() {
        String attType = "";
        if (rideType.equals("pick_up")) {
            attType = "pickup";
        } else if (rideType.equals("drop")) {
            attType = "drop";
        }
        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(session);
        paramsBuilder.add("date", attendanceDate);
        paramsBuilder.add("bus_id", busId);
        paramsBuilder.add("att_type", attType);
        FormBody requestParams = paramsBuilder.build();
        ApiClient<AttendanceResponse> apiClient = new ApiClient<>(PickupActivity.this);
        apiClient.postRequest(this,"get_bus_student_attendance", requestParams, "getStudents", AttendanceResponse.class);
    }

    /**
     * Counts records whose drop-in flag is the string "1". The three methods below do the same for
     * drop out, pickup in and pickup out, and onClick compares an in count with its out count
     * before letting a ride stop.
     */
    private int countDropIn() {
        int count = 0;
        for (AttendanceResponse.StudentRecord s : students) {
            if (s.getDropIn().equals("1")) {
                count++;
            }
        }
        return count;
    }

    private int countDropOut() {
        int count = 0;
        for (AttendanceResponse.StudentRecord s : students) {
            if (s.getDropOut().equals("1")) {
                count++;
            }
        }
        return count;
    }

    private int countPickupIn() {
        int count = 0;
        for (AttendanceResponse.StudentRecord s : students) {
            if (s.getPickUpIn().equals("1")) {
                count++;
            }
        }
        return count;
    }

    private int countPickupOut() {
        int count = 0;
        for (AttendanceResponse.StudentRecord s : students) {
            if (s.getPickUpOut().equals("1")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Called once from onCreate; onDestroy unregisters the same receiver, so the two calls must
     * stay paired.
     */
    private void registerBatteryReceiver() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, ifilter);
    }

    /**
     * Both branches use request code 34, which onRequestPermissionsResult checks before acting on
     * the answer.
     */
    private void requestLocationPermission() {
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Log.i(logTag, "Displaying permission rationale to provide additional context.");

            showSnackbar(R.string.permission_rationale,
                    android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(PickupActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    34);
                        }
                    });
        } else {
            Log.i(logTag, "Requesting permission");
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(PickupActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }

    /**
     * Indefinite length, so the message stays on screen until its action is tapped or it is
     * dismissed.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId,
                              View.OnClickListener listener) {
        Snackbar snackbar = Snackbar.make(
                findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getString(actionStringId), listener);
        snackbar.show();
    }

    /**
     * Reads back the three keys written by onSaveInstanceState. Each key is read only when
     * present, so a missing key leaves the value onCreate set just before.
     */
    private void restoreState(Bundle bundle) {
        if (bundle != null) {
            if (bundle.keySet().contains("requesting-location-updates")) {
                requestingLocationUpdates = bundle.getBoolean(
                        "requesting-location-updates");
            }

            if (bundle.keySet().contains("location")) {
                lastLocation = bundle.getParcelable("location");
            }

            if (bundle.keySet().contains("last-updated-time-string")) {
                lastUpdatedTime = bundle.getString("last-updated-time-string");
            }
        }
    }

    /**
     * Replaces the students list with the server's. An empty list leaves the views hidden or as
     * they were, with no adapter or listeners attached, so the start button and RFID field respond
     * only after a nonempty list has loaded.
     */
    private void showStudents(AttendanceResponse response) {
        students = response.getStudentAttendance();
        if (students.size() > 0) {
            studentListLayout.setVisibility(View.VISIBLE);
            studentRecycler.setVisibility(View.VISIBLE);
            startStopButton.setVisibility(View.VISIBLE);
            studentAdapter = new PickupAdapter(this, students);
            studentRecycler.setAdapter(studentAdapter);
            rfidEditText.setVisibility(View.VISIBLE);
            rfidEditText.setOnEditorActionListener(this);
            startStopButton.setOnClickListener(this);
            studentAdapter.setOnToggleListener(this);
        }
    }

    /**
     * Index 0 of the names is the "Select Bus" placeholder, so the nth bus in the reply sits at
     * name index n+1 and id index n; onItemSelected undoes this offset.
     */
    private void showBuses(BusListResponse response) {
        busIds = new ArrayList<>();
        busNames = new ArrayList<>();
        busNames.add("Select Bus");
        for (BusListResponse.Bus b : response.getBuses()) {
            busNames.add(b.getBusName());
            busIds.add(b.getBusId());
        }
        setupBusSpinner(busNames, busSpinner);
    }

    /**
     * Each call builds a new adapter from the given list and registers this activity as the
     * selection listener.
     */
    private void setupBusSpinner(ArrayList<String> spinnerlist, Spinner spinner) {
        ArrayAdapter<String> sectionAdapter = new SpinnerAdapter(PickupActivity.this, R.layout.spinner_item, spinnerlist);
        sectionAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(sectionAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * The reply reaches onSuccess with tag sendBatteryLowMessage, which clears the pending flag
     * and, on status "1", sets batteryLowSent so no further alert goes out.
     */
    private void reportLowBattery() {
        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(session);
        paramsBuilder.add("bus_id", busId);
        FormBody requestParams = paramsBuilder.build();
        ApiClient<BaseResponse> apiClient = new ApiClient<>(PickupActivity.this);
        apiClient.postRequestWithDialog(this,"bus_driver_low_battery_notify", requestParams, "sendBatteryLowMessage", BaseResponse.class, "Sending Battery Low Message...");
    }

    /**
     * A student matches when the entered text ends with, or equals, the student's card id, so
     * entering "0012345" matches card "12345". Every matching student is handled, not just the
     * first. For each one, the in toggle is checked if the student is not yet in, and otherwise
     * the out toggle.
     */
    private void markScannedStudent(String studentCardId) {
        for (AttendanceResponse.StudentRecord s : students) {
            if (studentCardId.endsWith(s.getCardId()) || studentCardId.equals(s.getCardId())) {
                // The holder is looked up by the record's index in students, the same list handed
                // to the adapter in showStudents.
                PickupAdapter.PickupViewHolder holder = (PickupAdapter.PickupViewHolder) studentRecycler.findViewHolderForAdapterPosition(students.indexOf(s));
                ToggleButton btn = null;

                if (rideType.equals("pick_up")) {
                    if (!TextUtils.equals(s.getPickUpIn(),"1")) {
                        btn = holder.inToggle;
                    } else {
                        btn = holder.outToggle;
                    }
                } else if (rideType.equals("drop")) {
                     if (!TextUtils.equals(s.getDropIn(),"1")) {
                         btn = holder.inToggle;
                     } else {
                         btn = holder.outToggle;
                     }
                } else {
                    // Other ride types leave the matched student untouched.
                    continue;
                }
                btn.setChecked(true);
            }
        }
        // Runs even when nothing matched; the field is cleared so the next entry starts empty.
        studentAdapter.notifyDataSetChanged();
        rfidEditText.setText("");
    }

    /**
     * Adds the straight-line distance from the stored previous point to this fix onto a running
     * total in shared preferences. It then posts the fix with speed, heading, distance and ids to
     * the tracking endpoint. The first fix after onDestroy's reset only clears the first-time
     * flag, so it adds no distance.
     */
    private void sendLocation() {
        SimpleDateFormat forLastUpdateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        forLastUpdateTime.setTimeZone(TimeZone.getDefault());
        Date resultDate = new Date(lastLocation.getTime());

        SharedPreferences pref = getSharedPreferences("rarome", 0); // 0 - for private mode

        SharedPreferences.Editor editor = pref.edit();
        float totalDistanceInMeters = pref.getFloat("totalDistanceInMeters",0);
        deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (pref.getBoolean("firstTimeGettingPosition", true)) {
            editor.putBoolean("firstTimeGettingPosition", false);
        } else {
            // The previous point is stored as floats, which hold about seven significant digits,
            // so the rebuilt point can differ slightly from the fix it came from.
            Location previousLocation = new Location("");
            previousLocation.setLatitude(pref.getFloat("previousLatitude",0));
            previousLocation.setLongitude(pref.getFloat("previousLongitude",0));
            // distanceTo returns metres, so the stored total is in metres.
            totalDistanceInMeters += (float) lastLocation.distanceTo(previousLocation);
            editor.putFloat("totalDistanceInMeters", totalDistanceInMeters);
        }
        // Written for every fix, the first included, so the next fix measures from here.
        editor.putFloat("previousLatitude", (float) lastLocation.getLatitude());
        editor.putFloat("previousLongitude", (float) lastLocation.getLongitude());

        // apply writes to disk in the background but updates the in-memory values at once, so the
        // next fix reads the new total and point.
        editor.apply();

        // Send Tracking Data to Website
        RequestParams request = new RequestParams();
        request.put("latitude", Double.toString(lastLocation.getLatitude()));
        request.put("longitude", Double.toString(lastLocation.getLongitude()));
        // getSpeed is multiplied by 2.2369 and truncated, so 10.0 becomes 22.369 and is sent as
        // "22".
        Double saveSpeed = lastLocation.getSpeed() * 2.2369;
        request.put("speed", Integer.toString(saveSpeed.intValue()));
        // The date is added as plain text. The request parameters encode it when it is sent.
        request.put("date", forLastUpdateTime.format(resultDate));
        request.put("locationmethod", lastLocation.getProvider());
        // The running total is divided by 1609 and formatted to one decimal, so 3218 sends "2.0";
        // a total of 0, as on the first fix, sends "0.0".
        request.put("distance",totalDistanceInMeters > 0 ? String.format("%.1f", totalDistanceInMeters / 1609) : "0.0");
        // The user, school and year come from the session, and sessionId ties this fix to the
        // current instance of the screen.
        request.put("user_id", session.getUserId());
        request.put("deviceId", deviceId);
        request.put("school_id", session.getSchoolId());
        request.put("running_year", session.getRunningYear());
        request.put("sessionid", sessionId);
        Double accuracy = lastLocation.getAccuracy() * 3.28;
        Double altitude = lastLocation.getAltitude() * 3.28;
        request.put("devicetype", "android");
        // The bearing is truncated, so 271.8 is sent as "271".
        Float heading = lastLocation.getBearing();
        request.put("direction", Integer.toString(heading.intValue()));
        //Bus ID
        request.put("bus_id", busId);
        // Both outcomes are only logged. A failed post is not sent again, and the running distance
        // has already been saved either way.
        RequestLogger.send("https://tracking.example/index.php/?api/save_mobile_gps_location", request, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                RequestLogger.logResponse(logTag,
                        "sendLocationDataToWebsite - success",
                        "https://tracking.example/index.php/?api/save_mobile_gps_location", request, response, headers, statusCode, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                RequestLogger.logResponse(logTag,
                        "sendLocationDataToWebsite - failure",
                        "https://tracking.example/index.php/?api/save_mobile_gps_location", request, errorResponse, headers, statusCode, error);
            }
        });
    }

    /**
     * Reached only through the SOS dialog's Send button, which the menu shows only once a bus is
     * chosen; the reply is handled in onSuccess under tag sendSOSMessage.
     */
    private void sendSOS() {
        Log.d(logTag, "sendSOSMessage "+ busId);
        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(session);
        paramsBuilder.add("bus_id", busId);
        FormBody requestParams = paramsBuilder.build();
        ApiClient<BaseResponse> apiClient = new ApiClient<>(PickupActivity.this);
        apiClient.postRequestWithDialog(this,"bus_driver_sos", requestParams, "sendSOSMessage", BaseResponse.class, "Sending SOS...");
    }

    /**
     * Ride types other than "pick_up" and "drop" keep the default title.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (rideType.equals("pick_up")) {
            actionBar.setTitle("Pickup Attendance");
        } else if (rideType.equals("drop")) {
            actionBar.setTitle("Drop Attendance");
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void showSosDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("SOS Message");
        alertDialogBuilder.setMessage("Do you want to send SOS Message?");
        alertDialogBuilder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendSOS();
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Only informs the driver. onClick has already refused to stop the ride before showing this,
     * and the Ok button just closes the dialog.
     */
    private void showDeboardDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Make sure all the students are deboarded from the bus before stopping the ride!");
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * First asks the settings client whether device location settings can serve the request. On
     * success it registers the callback on the calling thread's looper if fine or coarse
     * permission is held. A resolvable failure opens the system dialog with request code 1, whose
     * answer reaches onActivityResult; settings that cannot be changed here show a toast and clear
     * the requesting flag.
     */
    private void startLocationUpdates() {
        Task<LocationSettingsResponse> result =
                settingsClient.checkLocationSettings(settingsRequest);
        result.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i(logTag, "All location settings are satisfied.");

                //noinspection MissingPermission
                if (ContextCompat.checkSelfPermission(PickupActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(PickupActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationClient.requestLocationUpdates(locationRequest,
                            locationCallback, Looper.myLooper());
                }
            }
        });

        result.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The cast expects the settings task to fail with an ApiException; other status
                // codes fall through the switch with nothing done.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(logTag, "Location settings are not satisfied. Attempting to upgrade " +
                                "location settings ");
                        try {
                            ((ResolvableApiException) e).startResolutionForResult(PickupActivity.this, 1);
                        } catch (IntentSender.SendIntentException sie) {
                            Log.i(logTag, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be " +
                                "fixed here. Fix in Settings.";
                        Log.e(logTag, errorMessage);
                        Toast.makeText(PickupActivity.this, "Location settings are inadequate, and cannot be " +
                                "fixed here. Fix in Settings.", Toast.LENGTH_LONG).show();
                        requestingLocationUpdates = false;
                        break;
                }
            }
        });
    }

    /**
     * Guarded by the flag, so pressing start again while updates are already requested does not
     * register the callback a second time.
     */
    private void ensureLocationUpdates() {
        if (!requestingLocationUpdates) {
            requestingLocationUpdates = true;
            startLocationUpdates();
        }
    }

    /**
     * Removal is asynchronous; the requesting flag is handled in the completion listener rather
     * than here.
     */
    private void stopLocationUpdates() {
        if (!requestingLocationUpdates) {
            Log.d(logTag, "stopLocationUpdates: updates never requested, no-op.");
            return;
        }

        locationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // Once the removal task completes, whether it succeeded or failed, the
                        // flag is cleared unless a ride is still running, so onResume can restart
                        // updates. Until then, the flag still reads true.
                        if (!rideStarted) {
                            requestingLocationUpdates = false;
                        }
                    }
                });
    }

    /**
     * onClick sets rideStarted to false before calling this, so the removal's completion clears
     * the requesting flag.
     */
    private void stopRide() {
        stopLocationUpdates();
    }

    /**
     * Sends the student set by onToggle; the reply reaches onSuccess under tag
     * updateStudentDropAttendance. updatePickupAttendance below sends the same fields to the
     * pickup endpoint under its own tag.
     */
    private void updateDropAttendance() {
        Log.i(logTag, "updateStudentDropAttendance " );
        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(session);
        paramsBuilder.add("class_id", currentStudent.getClassId());
        paramsBuilder.add("bus_id", busId);
        paramsBuilder.add("date", attendanceDate);
        paramsBuilder.add("stu_id", currentStudent.getStudentId());
        paramsBuilder.add("route_id", currentStudent.getRouteId());
        FormBody requestParams = paramsBuilder.build();
        ApiClient<MarkResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequest(this,"update_student_bus_drop_attendance", requestParams, "updateStudentDropAttendance", MarkResponse.class);
    }

    private void updatePickupAttendance() {
        Log.i(logTag, "updateStudentPickUpAttendance " );
        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(session);
        paramsBuilder.add("class_id", currentStudent.getClassId());
        paramsBuilder.add("bus_id", busId);
        paramsBuilder.add("date", attendanceDate);
        paramsBuilder.add("stu_id", currentStudent.getStudentId());
        paramsBuilder.add("route_id", currentStudent.getRouteId());
        FormBody requestParams = paramsBuilder.build();
        ApiClient<MarkResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequest(this,"update_student_bus_pick_up_attendance", requestParams, "updateStudentPickUpAttendance", MarkResponse.class);
    }

    /**
     * position indexes the students list given to the adapter, and the checked state is not sent;
     * the server decides the outcome.
     */
    @Override
    public void onToggle(CompoundButton buttonView, boolean isChecked, int position) {
        currentStudent = students.get(position);
        // Both toggles send the same request for the ride type. The server's reply tells
        // onSuccess whether to record in or out.
        switch (buttonView.getId()) {
            case R.id.toggle_in:
                if (rideType.equals("pick_up")) {
                    updatePickupAttendance();
                } else if (rideType.equals("drop")) {
                    updateDropAttendance();
                }
                break;

            case R.id.toggle_out:
                if (rideType.equals("pick_up")) {
                    updatePickupAttendance();
                } else if (rideType.equals("drop")) {
                    updateDropAttendance();
                }
                break;
        }
    }

    /**
     * Any failed request clears the battery pending flag, not just the battery one, so the next
     * battery broadcast can try again.
     */
    @Override
    public void onError(Object object) {
        super.onError(object);
        batteryLowPending = false;
    }

    /**
     * Every ApiClient reply arrives here and is routed by the tag given with its request. Status
     * "1" applies the result, status "0" shows the server's message, and any other status does
     * nothing.
     */
    @Override
    public void onSuccess(Object object,String tag) {
        super.onSuccess(object,tag);
        if (tag.equals("getBuses")) {
            BusListResponse response = (BusListResponse) object;
            if (response.getStatus().equals("1")) {
                showBuses(response);
            } else if (response.getStatus().equals("0")) {
                showMessage(response.getMessage());
            }
        } else if (tag.equals("getStudents")) {
            AttendanceResponse response = (AttendanceResponse) object;
            if (response.getStatus().equals("1")) {
                showStudents(response);
            } else if (response.getStatus().equals("0")) {
                showMessage(response.getMessage());
            }
        } else if (tag.equals("updateStudentPickUpAttendance")) {
            MarkResponse markResponse = (MarkResponse) object;
            if (markResponse.getStatus().equals("1")) {
                // The reply's type decides whether in or out is recorded, not which toggle was
                // tapped.
                if (markResponse.getType().equals("in")) {
                    currentStudent.setPickUpIn("1");
                } else if (markResponse.getType().equals("out")) {
                    currentStudent.setPickUpOut("1");
                }
                studentAdapter.notifyDataSetChanged();
            } else if (markResponse.getStatus().equals("0")) {
                showMessage(markResponse.getMessage());
            }
        } else if (tag.equals("updateStudentDropAttendance")) {
            MarkResponse markResponse = (MarkResponse) object;
            if (markResponse.getStatus().equals("1")) {
                if (markResponse.getType().equals("in")) {
                    // The drop reply still checks the ride type and sets the pickup flags when the
                    // ride is "pick_up".
                    if (rideType.equals("pick_up")) {
                        currentStudent.setPickUpIn("1");
                    } else if (rideType.equals("drop")) {
                        currentStudent.setDropIn("1");
                    }
                } else if (markResponse.getType().equals("out")) {
                    if (rideType.equals("pick_up")) {
                        currentStudent.setPickUpOut("1");
                    } else if (rideType.equals("drop")) {
                        currentStudent.setDropOut("1");
                    }
                }
                studentAdapter.notifyDataSetChanged();
            } else if (markResponse.getStatus().equals("0")) {
                showMessage(markResponse.getMessage());
            }
        } else if (tag.equals("sendSOSMessage")) {
            BaseResponse response = (BaseResponse) object;
            if (response.getStatus().equals("1")) {
                showMessage("SOS Message Sent");
            } else if (response.getStatus().equals("0")) {
                showMessage(response.getMessage());
            }
        } else if (tag.equals("sendBatteryLowMessage")) {
            BaseResponse response = (BaseResponse) object;
            // Cleared before the status check, so a refused alert can be sent again on a later
            // broadcast, while a sent one is blocked by batteryLowSent.
            batteryLowPending = false;
            if (response.getStatus().equals("1")) {
                showMessage("Battery Low Message Sent");
                batteryLowSent = true;
            } else if (response.getStatus().equals("0")) {
                showMessage(response.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    /**
     * Handles only request code 1, the one given to startResolutionForResult. It only sets the
     * flag; onResume runs after this call and starts the updates when the flag is true.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case 1:
                switch (resultCode) {
                    case AppCompatActivity.RESULT_OK:
                        Log.i(logTag, "User agreed to make required location settings changes.");
                        requestingLocationUpdates = true;
                        break;
                    case AppCompatActivity.RESULT_CANCELED:
                        Log.i(logTag, "User chose not to make required location settings changes.");
                        requestingLocationUpdates = false;
                        break;
                }
                break;
        }
    }

    /**
     * Stopping is refused while the in count differs from the out count; for example, 5 in and 3
     * out shows the deboard dialog and leaves the ride running. Starting sets the ride flag and
     * asks for location updates.
     */
    @Override
    public void onClick(View v) {
        if (v == startStopButton) {
            if (rideStarted) {
                int inCount = 0;
                int outCount = 0;
                if (rideType.equals("pick_up")) {
                    inCount = countPickupIn();
                    outCount = countPickupOut();
                } else if (rideType.equals("drop")) {
                    inCount = countDropIn();
                    outCount = countDropOut();
                }
                boolean pendingOut = inCount != outCount;
                if (pendingOut) {
                    showDeboardDialog();
                    return;
                }
                startStopButton.setText("Start Ride");
                rideStarted = false;
                stopRide();
            } else {
                startStopButton.setText("Stop Ride");
                rideStarted = true;
                ensureLocationUpdates();
            }
            // Reached on both start and stop, but not when stopping is refused.
            studentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Order matters: rideType must be read before setupActionBar uses it, the requesting flag is
     * set before restoreState may override it, and the location request must exist before
     * buildSettingsRequest wraps it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        rideType = getIntent().getStringExtra("ride_type");
        busSpinner = (Spinner) findViewById(R.id.spinner_bus);
        studentListLayout = (LinearLayout) findViewById(R.id.lin_list);
        rfidEditText = (RubikEditText) findViewById(R.id.edit_rfid);
        studentRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        startStopButton = (Button) findViewById(R.id.btn_start_stop);

        layoutManager = new LinearLayoutManager(this);

        studentRecycler.setNestedScrollingEnabled(false);
        studentRecycler.setLayoutManager(layoutManager);

        session = SessionManager.getInstance(this);
        setupActionBar();
        initDate();
        loadBuses();

        requestingLocationUpdates = false;
        lastUpdatedTime = "";

        // A new value on each creation, including one after a configuration change, because it is
        // not saved in the Bundle.
        sessionId = UUID.randomUUID().toString();

        // Update values using data stored in the Bundle.
        restoreState(savedInstanceState);

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        createLocationCallback();
        createLocationRequest();
        buildSettingsRequest();

        registerBatteryReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sos, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Resets the distance state in shared preferences, so the next instance starts with a first
     * fix and zero distance, and unregisters the battery receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(logTag, "onDestroy");

        SharedPreferences pref = getSharedPreferences("rarome", 0); // 0 - for private mode
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("firstTimeGettingPosition",true);
        editor.putFloat("totalDistanceInMeters",0);
        editor.putFloat("previousLatitude",0);
        editor.putFloat("previousLongitude",0);
        editor.apply();

        unregisterReceiver(batteryReceiver);
    }

    /**
     * A null event, as when the editor sends an action without a key event, is not consumed. Every
     * other key event is consumed, but only an Enter key-down with a nonempty field triggers a
     * match.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Log.d(logTag, "view " + v + " actionId " + actionId+" event "+event);
        if (event == null) {
            return false;
        } else {
            Log.d(logTag, "Action " + event.getAction()+" getKeyCode "+event.getKeyCode());
            if ( event.getAction() == KeyEvent.ACTION_DOWN &&
                    event.getKeyCode() == KeyEvent.KEYCODE_ENTER ){
                String rfid = v.getText().toString();
                Log.d(logTag, "RFID "+rfid);
                if (!TextUtils.isEmpty(rfidEditText.getText().toString())) {
                    markScannedStudent(rfidEditText.getText().toString());
                }
            }
            return true;
        }
    }

    /**
     * Position 0 is the placeholder and is ignored, and position 2 maps to busIds index 1.
     * Choosing a bus sets busId and reloads that bus's students.
     */
    @Override
    public void onItemSelected(AdapterView<?> spinner, View v, int position, long id) {
        if (position > 0 && spinner.getId() == busSpinner.getId()) {
            busId = busIds.get(position - 1);
            loadStudents();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * SOS asks for confirmation only once a bus is chosen, and the home arrow closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sos:
                if (!TextUtils.isEmpty(busId)) {
                    showSosDialog();
                } else {
                    showMessage("Select Bus!");
                }
                return true;

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Updates stop whenever the screen leaves the foreground, even mid-ride; during a ride the
     * requesting flag stays true, so onResume restarts them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(logTag, "onPause");

        stopLocationUpdates();
    }

    /**
     * Handles only request code 34. A grant starts updates only if they were already requested,
     * and a denial shows a snackbar whose action opens this app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.i(logTag, "onRequestPermissionResult");
        if (requestCode == 34) {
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
                showSnackbar(R.string.permission_denied_explanation,
                        R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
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
     * With permission and the flag set, updates restart; without permission, it asks for it; with
     * permission but the flag clear, nothing starts until a ride begins.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "onResume");

        if (requestingLocationUpdates && hasLocationPermission()) {
            startLocationUpdates();
        } else if (!hasLocationPermission()) {
            requestLocationPermission();
        }
    }

    /**
     * Saves the three keys that restoreState reads back in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("requesting-location-updates", requestingLocationUpdates);
        savedInstanceState.putParcelable("location", lastLocation);
        savedInstanceState.putString("last-updated-time-string", lastUpdatedTime);
        super.onSaveInstanceState(savedInstanceState);
    }
}
