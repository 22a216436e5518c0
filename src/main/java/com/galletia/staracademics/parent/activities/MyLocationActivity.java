/*
 * Lets the user pick a home location from a single device fix or a point chosen on the map, and
 * sends it to the server. onMapReady sets requestingLocationUpdates and starts a settings check,
 * and the fused provider then delivers results to locationCallback. The callback stops updates
 * after the first fix, places the marker and fills the address label through Geocoder. Map taps
 * and marker drags set selectedLatLng, which wins over the device fix when the button is pressed.
 * The confirmation dialog calls setHomeLocation, which posts a form and, on status "1", stores the
 * coordinates in the session and finishes. The requestingLocationUpdates flag is shared by
 * onResume, onPause, the permission result, the settings resolution result and the saved-state
 * bundle.
 */
package com.galletia.staracademics.parent.activities;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.util.SessionManager;
import app.util.AppUtils;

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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.galletia.staracademics.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick a home location on the map, either the first device fix or a point chosen
 * through onMapClick(LatLng) or a marker drag. It posts that location to the server and, once the server
 * confirms, stores it in the session and finishes.
 */
public class MyLocationActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerDragListener, View.OnClickListener {
    /**
     * Confirm button; its clicks reach onClick in this activity, which picks which dialog to show.
     */
    private Button button;


    /**
     * Hidden in onCreate and made visible only when a location result arrives while the map is
     * ready.
     */
    SupportMapFragment mapFragment;
    /**
     * Shows the comma-joined geocoded address of whichever point, device fix or selection, was
     * updated last.
     */
    TextView addressView;
    private ProgressDialog progressDialog;
    private SessionManager session;
    /**
     * Null until onMapReady runs; the location callback skips marker, camera and address work
     * while it is null.
     */
    GoogleMap map;
    /**
     * Request code given to startResolutionForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Set only inside the location callback once the map is ready; onClick falls back to it when
     * nothing has been selected.
     */
    private LatLng currentLatLng;
    /**
     * Non-null after a map tap or marker drag, and from then on it takes priority over
     * currentLatLng in onClick.
     */
    private LatLng selectedLatLng;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Provides access to the Location Settings API.
     */
    private SettingsClient settingsClient;

    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    private LocationRequest locationRequest;

    /**
     * Stores the types of location services the client is interested in using. Used for checking
     * settings to determine if the device has optimal location settings.
     */
    private LocationSettingsRequest locationSettingsRequest;

    /**
     * Callback for Location events.
     */
    private LocationCallback locationCallback;

    /**
     * Represents a geographical location.
     */
    private Location currentLocation;

    /**
     * Tracks whether location updates are requested.
     */
    private Boolean requestingLocationUpdates;

    /**
     * Time when the location was updated represented as a String.
     */
    private String lastUpdatedTime;


    /**
     * The only marker on the map, shared by the device fix and user selections: onMapClick
     * replaces it and the location callback moves it.
     */
    private Marker marker;
    private String tag = "MyLocationActivity";


    /**
     * Copies of selectedLatLng's components; they stay 0 until a selection is made, and the
     * selected-location dialog is only reachable once selectedLatLng is non-null.
     */
    double selectedLatitude = 0;
    double selectedLongitude = 0;

    /*Objects to store currentLatitude and currentLongitude in string format*/
    private String longitudeText = "";
    /**
     * Filled from the first location fix and empty until then; this and longitudeText are what the
     * current-location dialog sends.
     */
    private String latitudeText = "";
    /**
     * Filled only when the selected-location dialog is confirmed, just before they are sent.
     */
    private String selectedLongitudeText = "";
    private String selectedLatitudeText = "";

    /**
     * Removing the old marker first keeps a single marker. The new one is draggable, so later
     * drags reach onMarkerDragEnd.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (marker != null)
            marker.remove();

        marker = map.addMarker(new MarkerOptions().position(latLng).title("Current Position").draggable(true));
        setSelectedLocation(latLng);


    }

    /**
     * Wraps locationRequest into the request that startLocationUpdates checks against device
     * settings. It reads locationRequest, so it must run after createLocationRequest, as onCreate
     * orders it.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Checks only fine location, while startLocationUpdates goes ahead with either fine or coarse
     * permission.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each result updates the coordinate text fields and, if the map is ready, the map and address
     * label. If the map is not ready yet, only the text fields and lastUpdatedTime change.
     */
    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                currentLocation = locationResult.getLastLocation();
                Log.d(tag, "onLocationResult " + currentLocation.toString());
                if (currentLocation != null) {
                    // Stopping here makes the first delivered fix the only one handled. This works
                    // only while requestingLocationUpdates is true; otherwise stopLocationUpdates
                    // returns early.
                    stopLocationUpdates();
                    latitudeText = String.valueOf(currentLocation.getLatitude());
                    longitudeText = String.valueOf(currentLocation.getLongitude());
                }

                if (map != null) {
                    // Reveals the map that onCreate hid, now that there is a position to centre
                    // on.
                    mapFragment.getView().setVisibility(View.VISIBLE);
                    currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                    // An existing marker, such as one from an earlier tap, is moved and the camera
                    // recentred at the current zoom. Otherwise a non-draggable marker is added and
                    // the camera zooms to level 15.
                    if (marker != null) {
                        marker.setPosition(currentLatLng);
                        map.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng));
                    } else {
                        marker = map.addMarker(new MarkerOptions().position(currentLatLng).title("Current Position"));
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15f));
                    }
                    // Overwrites the address label with the device position, even if a selection
                    // had set it before.
                    updateAddress(currentLatLng);
                }
                lastUpdatedTime = DateFormat.getTimeInstance().format(new Date());
            }
        };
    }

    /**
     * Asks for high-accuracy fixes about every 10000 ms, but no faster than every 5000 ms. The
     * callback stops updates after the first fix, so in practice one result is used.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();

        // Sets the desired interval for active location updates.
        locationRequest.setInterval(10000);

        // Sets the fastest rate for active location updates.
        locationRequest.setFastestInterval(5000);

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * When the system says a rationale is due, the permission request waits for the snackbar's OK
     * tap; otherwise it is made at once. Request code 34 is the value onRequestPermissionsResult
     * checks.
     */
    private void requestLocationPermission() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // Provide an additional rationale to the user.
        if (shouldProvideRationale) {
            Log.i(tag, "Displaying permission rationale to provide additional context.");
            showSnackbar(R.string.permission_rationale, android.R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request permission
                    ActivityCompat.requestPermissions(MyLocationActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            34);
                }
            });
        } else {
            Log.i(tag, "Requesting permission");
            // Request permission.
            ActivityCompat.requestPermissions(MyLocationActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }

    /**
     * Used when only a device fix exists. Yes sends latitudeText and longitudeText as they are; No
     * only closes the dialog and leaves the activity open.
     */
    private void showSetCurrentLocationDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle("Set Home Location...");
        // set dialog message
        alertDialogBuilder
                .setMessage("You haven't chosen any location. Do you want to set your current location as your home location?")

                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                setHomeLocation(latitudeText, longitudeText);


                            }
                        });

        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        // show the dialog
        alertDialogBuilder.show();
    }

    /**
     * Yes turns the selected doubles into strings with String.valueOf, so 12.5 becomes "12.5", and
     * sends them. No leaves everything unchanged.
     */
    private void showSetSelectedLocationDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle("Set Home Location...");
        // set dialog message
        alertDialogBuilder
                .setMessage("Do you want to set this location as your home location?")

                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                selectedLatitudeText = String.valueOf(selectedLatitude);
                                selectedLongitudeText = String.valueOf(selectedLongitude);
                                setHomeLocation(selectedLatitudeText, selectedLongitudeText);


                            }
                        });

        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        // show the dialog
        alertDialogBuilder.show();
    }

    /**
     * Works in two async stages: a settings check, then registration of locationCallback. On
     * success it confirms fine or coarse permission before registering. On failure the status code
     * decides between a resolution dialog and giving up.
     */
    private void startLocationUpdates() {
        // Begin by checking if the device has the necessary location settings.
        final Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i(tag, "All location settings are satisfied.");

                if (ContextCompat.checkSelfPermission(MyLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(MyLocationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // No location permission granted, so no updates can be requested.
                    return;
                }
                // Listeners added with the activity run on the main thread, so Looper.myLooper()
                // gives the main looper and results arrive there.
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());


            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The cast assumes every failure from checkLocationSettings is an ApiException
                // carrying a status code.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    // Shows the system dialog that offers to change settings; the user's answer
                    // comes back through onActivityResult with REQUEST_CHECK_SETTINGS.
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(tag, "Location settings are not satisfied. Attempting to upgrade " +
                                "location settings ");
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the
                            // result in onActivityResult().
                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(MyLocationActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) {
                            Log.i(tag, "PendingIntent unable to execute request.");
                        }
                        break;
                    // Settings cannot be fixed from here, so the flag is cleared and onResume will
                    // not start updates again. Any other status code falls through with no action.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be " +
                                "fixed here. Fix in Settings.";
                        Log.e(tag, errorMessage);
                        Toast.makeText(MyLocationActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                        requestingLocationUpdates = false;
                }

            }
        });
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    private void stopLocationUpdates() {
        // When the flag is false nothing was registered through this path, so nothing is removed.
        if (!requestingLocationUpdates) {
            Log.d(tag, "stopLocationUpdates: updates never requested, no-op.");
            return;
        }

        // The flag clears only when the removal task completes, so it stays true for a short time
        // after this method returns.
        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        requestingLocationUpdates = false;
                    }
                });
    }

    /**
     * Shows an indefinite {@link Snackbar} with the given text and action.
     *
     * @param mainTextStringId The Snackbar text.
     * @param actionStringId   The action text.
     * @param listener         The action listener.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId,
                              View.OnClickListener listener) {
        // Attaches to the content root. With LENGTH_INDEFINITE it stays visible until its action
        // is tapped or it is dismissed.
        Snackbar.make(findViewById(android.R.id.content),
                getString(mainTextStringId), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }

    /**
     * Updates fields based on data stored in the bundle.
     *
     * @param savedInstanceState The activity state saved in the Bundle.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        // Keys match those written in onSaveInstanceState. Each value is read only if present, so
        // missing keys keep the defaults set in onCreate.
        if (savedInstanceState != null) {
            // Update the value of requestingLocationUpdates from the Bundle.
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                requestingLocationUpdates = savedInstanceState.getBoolean(
                        "requesting-location-updates");
            }

            // Update the value of currentLocation from the Bundle.
            if (savedInstanceState.keySet().contains("location")) {
                currentLocation = savedInstanceState.getParcelable("location");
            }

            // Update the value of lastUpdatedTime from the Bundle.
            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                lastUpdatedTime = savedInstanceState.getString("last-updated-time-string");
            }

        }
    }

    /**
     * Shows a progress dialog, then posts six form fields asynchronously with OkHttp. A network
     * failure only dismisses the dialog. A response is parsed on the UI thread, and status "1"
     * saves the same latitude and longitude strings to the session.
     */
    private void setHomeLocation(final String latitude, final String longitude) {
        progressDialog = new ProgressDialog(MyLocationActivity.this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        // The later setCancelable(true) is the setting in effect, so the back key can cancel the
        // dialog.
        progressDialog.setCancelable(true);
        progressDialog.show();
        Log.d(tag, "UserId " + session.getUserId());
        Log.d(tag, "getUserType " + session.getUserType());
        Log.d(tag, "getSchoolId " + session.getSchoolId());
        Log.d(tag, "getRunningYear " + session.getRunningYear());
        Log.d(tag, "latitude " + latitude);
        Log.d(tag, "longitude " + longitude);

        // Latitude and longitude go to the server as the strings passed in, with no formatting.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", session.getUserId());
        builder.add("user_type", session.getUserType());
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("lat", latitude);
        builder.add("lng", longitude);

        FormBody params = builder.build();


        // build the request
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://school-portal.example/index.php/?api/set_home_location_for_parent");
        requestBuilder.post(params);
        Request request = requestBuilder.build();

        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        // enqueue runs the callbacks on an OkHttp background thread, which is why UI work is
        // posted with runOnUiThread.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call request, IOException e) {
                // Only the dialog is dismissed; the user sees no message for a network failure.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                progressDialog.dismiss();
                final String jsonData = AppUtils.readBody(this, call, response);
                // A null from AppUtils.readBody ends handling here, with no toast.
                if (jsonData == null) {
                    return;
                }
                System.out.println("response = " + jsonData);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A missing "status" key makes getString throw JSONException, which is
                            // caught and printed. For any status other than "1", optString shows
                            // "message", or an empty string if the key is absent.
                            JSONObject jsonObject = new JSONObject(jsonData);
                            String Status = jsonObject.getString("status");
                            Log.d("GET_RESP ", Status);
                            if (Status.equals("1")) {

                                showToast("Successfully set location");

                                session.setLongitude(longitude);
                                session.setLatitude(latitude);
                                // The session now holds the same strings that were sent, and the
                                // activity closes.
                                finish();

                            } else {
                                showToast(jsonObject.optString("message"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


            }
        });
    }

    /**
     * Records a tapped or dragged point. The doubles feed the selected-location dialog, and the
     * address label switches to this point.
     */
    private void setSelectedLocation(LatLng latLng) {
        selectedLatLng = latLng;

        selectedLatitude = selectedLatLng.latitude;
        selectedLongitude = selectedLatLng.longitude;
        updateAddress(selectedLatLng);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void updateAddress(LatLng location) {
        if (location == null)
            return;
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = new ArrayList<>();
        try {
            // Geocoder.getFromLocation blocks, and here it runs on the thread that called
            // updateAddress, which is the main thread for map events and location results.
            addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (addresses != null && addresses.size() > 0) {
            String addressIndex0 = addresses.get(0).getAddressLine(0);
            String addressIndex1 = addresses.get(0).getAddressLine(1);
            String addressIndex2 = addresses.get(0).getAddressLine(2);
            String addressIndex3 = addresses.get(0).getAddressLine(3);
            Log.d(tag, "addressIndex0 " + addressIndex0);
            Log.d(tag, "addressIndex1 " + addressIndex1);
            Log.d(tag, "addressIndex2 " + addressIndex2);
            Log.d(tag, "addressIndex3 " + addressIndex3);

            String fullAddress = "";

            if (addressIndex0 != null)
                fullAddress = addressIndex0;
            if (addressIndex1 != null) {
                fullAddress = fullAddress + "," + addressIndex1;
            }
            if (addressIndex2 != null) {
                fullAddress = fullAddress + "," + addressIndex2;
            }
            if (addressIndex3 != null) {
                fullAddress = fullAddress + "," + addressIndex3;
            }

            // fullAddress starts as "" and only ever has strings appended, so this is always true.
            // Any non-empty result list therefore updates the label, possibly with an empty
            // string.
            if (fullAddress != null) {
                addressView.setText(fullAddress);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location);
        button = (Button) findViewById(R.id.btn_mylocation);
        addressView = (TextView) findViewById(R.id.tv_loc);
        session = SessionManager.getInstance(this);
        button.setOnClickListener(this);
        session.getUserId();
        session.getUserType();

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Stays hidden until the location callback shows it with a fix.
        mapFragment.getView().setVisibility(View.GONE);
        mapFragment.getMapAsync(this);

        // Set before updateValuesFromBundle so a restored value wins. It also ensures the Boolean
        // is never null when onResume or onPause unbox it.
        requestingLocationUpdates = false;
        // Update values using data stored in the Bundle.
        updateValuesFromBundle(savedInstanceState);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        createLocationCallback();
        createLocationRequest();
        // Built last because it reads the locationRequest that createLocationRequest has just
        // made.
        buildLocationSettingsRequest();

    }

    /**
     * Updates are stopped while the activity is not in the foreground. The flag is left set so
     * onResume or the permission result can start them again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (requestingLocationUpdates) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Acts only on request code 34. An empty result array means the dialog was cancelled. A grant
     * starts updates only if onMapReady or a restored bundle has already set the flag, and a
     * denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.i(tag, "onRequestPermissionResult");
        if (requestCode == 34) {
            if (grantResults.length <= 0) {
                Log.i(tag, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                if (requestingLocationUpdates) {
                    Log.i(tag, "Permission granted, updates requested, starting location updates");
                    startLocationUpdates();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(tag, "onResume");

        if(!hasLocationPermission()){
            requestLocationPermission();
        } else {
            if (requestingLocationUpdates) {
                if (marker==null){
                    startLocationUpdates();
                }
            }
        }
    }


    /**
     * The flag is set to true before starting, so the callback's stopLocationUpdates has updates
     * to remove. This activity is registered for both map clicks and marker drags.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Zoom is capped at 18. Updates start here only when the flag is still false; a flag
        // restored as true is left for onResume to act on.
        map = googleMap;
        map.setMaxZoomPreference(18.0f);
        if (!requestingLocationUpdates) {
            requestingLocationUpdates = true;
            startLocationUpdates();
        }
        // Taps on the map go to onMapClick and drags go to onMarkerDragEnd on this activity.
        map.setOnMapClickListener((GoogleMap.OnMapClickListener) this);

        map.setOnMarkerDragListener(this);

    }


    @Override
    public void onClick(View v) {

        // Three cases: with no point at all it shows a toast, with only a device fix it shows the
        // current-location dialog, and with any selection it shows the selected-location dialog,
        // whether or not a fix exists.
        if (selectedLatLng == null && currentLatLng == null) {
            showToast("Choose your location first");
        } else if (currentLatLng != null && selectedLatLng == null) {
            showSetCurrentLocationDialog();
        } else if (selectedLatLng != null) {
            showSetSelectedLocationDialog();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Check for the integer request code originally supplied to startResolutionForResult().
        switch (requestCode) {
            // onActivityResult runs just before onResume, so a RESULT_OK that sets the flag lets
            // onResume start updates if no marker exists yet.
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i(tag, "User agreed to make required location settings changes.");
                        requestingLocationUpdates = true;
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i(tag, "User chose not to make required location settings changes.");
                        // Cleared so that onResume does not check settings again after the user
                        // declined.
                        requestingLocationUpdates = false;
                        break;
                }
                break;
        }
    }

    /**
     * Stores activity data in the Bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keys must match those read in updateValuesFromBundle. currentLocation and
        // lastUpdatedTime may still be null here if no fix has arrived.
        savedInstanceState.putBoolean("requesting-location-updates", requestingLocationUpdates);
        savedInstanceState.putParcelable("location", currentLocation);
        savedInstanceState.putString("last-updated-time-string", lastUpdatedTime);
        super.onSaveInstanceState(savedInstanceState);
    }


    /**
     * The marker's position from getPosition() becomes the new selection and refreshes the address label.
     */
    @Override
    public void onMarkerDragEnd(Marker draggedMarker) {
        setSelectedLocation(draggedMarker.getPosition());
    }


    /**
     * Nothing to do at drag start; only the final position counts.
     */
    @Override
    public void onMarkerDragStart(Marker draggedMarker) {

    }


    /**
     * Intermediate positions are ignored; the selection changes only in onMarkerDragEnd.
     */
    @Override
    public void onMarkerDrag(Marker draggedMarker) {

    }

}
