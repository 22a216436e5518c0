/*
 * Shows the live positions of a student's buses on a map, together with home and school markers
 * and the recorded route. When the map is ready, fetchVehicleTracks draws home, school and the
 * stored track, then calls fetchBusLocations, which places one marker per bus and starts a
 * three-second poll. Each poll runs refreshBusLocations, whose reply goes to addMarkers, which
 * slides each marker from its previous position to its latest one. busList, previousBuses,
 * latestBuses, markers and trackSegments are matched by list index, not by bus id, so the server's
 * bus order has to stay the same across replies. HTTP replies arrive on OkHttp threads, and all
 * JSON handling and map changes are handed to the UI thread.
 */
package com.galletia.staracademics.parent.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import app.school.records.DisplayOptions;
import app.school.core.models.records.TrackPoint;
import app.util.SessionManager;
import app.util.AppUtils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galletia.staracademics.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackAllBusesActivity extends AppCompatActivity implements OnMapReadyCallback {
    private SupportMapFragment mapFragment;
    private SessionManager session;
    private String studentId = "";
    String tag = "TrackAllBusesActivity";
    private GoogleMap googleMap;
    /**
     * Single-thread executor that only posts refresh requests to the UI thread; onResume reuses it
     * after onPause has cancelled the task.
     */
    ScheduledExecutorService scheduler;
    /**
     * Handle of the running poll; it stays null until the first successful bus fetch, and onResume
     * uses that to decide whether to restart polling.
     */
    ScheduledFuture<?> scheduledFuture;
    /**
     * Buses parsed from the latest bus-location reply; the first fetch appends to the list made in
     * onCreate, and each refresh replaces it with a new list.
     */
    ArrayList<DisplayOptions> busList;
    /**
     * Stays null until the first refresh reply has buses; addMarkers uses this null to choose
     * between creating markers and animating them.
     */
    ArrayList<DisplayOptions> latestBuses;
    /**
     * Positions the markers currently show, read by index as the start point of the next
     * animation.
     */
    ArrayList<DisplayOptions> previousBuses;
    /**
     * Points from the "tracks" array in parse order; animateMarker reads the entry at a bus's
     * index to choose that bus's route colour.
     */
    private ArrayList<TrackPoint> trackSegments;
    /**
     * One slot per bus in busList order, holding null for a bus without coordinates so that later
     * indices still line up.
     */
    ArrayList<Marker> markers;
    /**
     * These four come from optDouble, so each is NaN when the reply lacks the key or its value is
     * not numeric.
     */
    double schoolLat;
    double schoolLng;
    double parentLat;
    double parentLng;
    LatLng parentLatLng;
    LatLng schoolLatLng;
    Marker parentMarker;
    Marker schoolMarker;
    /**
     * Live route line per bus index, created on that bus's first animation and then given a longer
     * point list.
     */
    private SparseArray<Polyline> routePolylines = new SparseArray<>();
    /**
     * Every position each bus index has been animated to, kept for the life of the activity.
     */
    private SparseArray<List<LatLng>> routePoints;

    /**
     * The first call (latestBuses still null) adds a marker for every bus in busList; later calls
     * animate existing markers towards latestBuses. An index that had no marker at first never
     * gets one.
     */
    private void addMarkers() {
        Log.d(tag, "addMarkers");
        if (latestBuses == null) {
            markers = new ArrayList<>();
            // previousBuses and busList are the same list at this point; refreshBusLocations
            // assigns a new list to busList before changing anything, so the first positions stay
            // intact.
            previousBuses = busList;
            for (DisplayOptions busDetails : previousBuses) {
                // optDouble yields NaN for a missing or non-numeric value, and such a bus gets a
                // null slot instead of a marker.
                if (Double.isNaN(busDetails.getLatitude()) || Double.isNaN(busDetails.getLongitude())) {
                    markers.add(null);
                    continue;
                }
                LatLng latLng = new LatLng(busDetails.getLatitude(), busDetails.getLongitude());
                Marker marker = googleMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title(busDetails.getName())
                        .snippet(busDetails.getDetails())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bus)));
                // The map shows one info window at a time, so after the loop only the last bus
                // added has its window open.
                marker.showInfoWindow();
                markers.add(marker);

            }
            // When both home and school markers exist, fetchVehicleTracks has already fitted the
            // camera to them, so the view is centred on the first bus only if one of them is
            // missing.
            if(schoolMarker==null|| parentMarker==null) {
                // busList is never empty here, because fetchBusLocations calls this only when
                // "gps_tracks" has at least one entry. If the first bus has no coordinates, the
                // camera stays where it is.
                if (Double.isNaN(busList.get(0).getLatitude()) || Double.isNaN(busList.get(0).getLongitude()))
                    return;
                LatLng location = new LatLng(busList.get(0).getLatitude(), busList.get(0).getLongitude());
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));

                // Zoom 16 sits just under the 17 cap set in onMapReady.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, 16);
                googleMap.animateCamera(cameraUpdate);
            }
        } else {
            for (int i = 0; i < latestBuses.size(); i++) {
                // Skips indices the first draw did not cover. For example, if the first reply had
                // 2 buses and a refresh has 3, index 2 has no marker and is passed over.
                if (i >= previousBuses.size() || i >= markers.size() || markers.get(i) == null) {
                    continue;
                }
                // A missing coordinate at either end leaves that marker where it is for this
                // round.
                if (Double.isNaN(previousBuses.get(i).getLatitude()) || Double.isNaN(previousBuses.get(i).getLongitude()) || Double.isNaN(latestBuses.get(i).getLatitude()) || Double.isNaN(latestBuses.get(i).getLongitude())) {
                    continue;
                }
                LatLng from = new LatLng(previousBuses.get(i).getLatitude(), previousBuses.get(i).getLongitude());
                LatLng to = new LatLng(latestBuses.get(i).getLatitude(), latestBuses.get(i).getLongitude());
                animateMarker(i, from, to, false);
            }
            // The list just animated to becomes the start point for the next poll.
            previousBuses = latestBuses;
        }
    }

    /**
     * One-shot fetch of current bus positions. It identifies the user through the session fields
     * and the student id, fills busList, draws the markers and starts polling.
     */
    private void fetchBusLocations() {
        FormBody.Builder requestParamsBuilder = new FormBody.Builder();
        requestParamsBuilder.add("user_id", session.getUserId());
        requestParamsBuilder.add("user_type", session.getUserType());
        requestParamsBuilder.add("school_id", session.getSchoolId());
        requestParamsBuilder.add("running_year", session.getRunningYear());
        requestParamsBuilder.add("student_id", studentId);
        FormBody requestParams = requestParamsBuilder.build();

        Request.Builder builder = new Request.Builder();
        builder.url("https://portal.example/index.php/?api/get_student_bus_gps_location");
        builder.post(requestParams);
        Request request = builder.build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged: no markers are drawn and polling does not start.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null body ends the callback without touching the UI.
                final String responseData = AppUtils.readBody(this, call, response);
                if (responseData == null) {
                    return;
                }
                System.out.println("response = " + responseData);
                // The map, toasts and the shared lists are handled on the UI thread, so parsing
                // and drawing are moved there from OkHttp's callback thread.
                TrackAllBusesActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            String status = jsonObject.optString("status");
                            // status is compared as a string. Any value other than "1" or "0" is
                            // ignored without feedback.
                            if (status.equals("1")) {
                                JSONArray tracks = jsonObject.optJSONArray("gps_tracks");

                                // With no buses, or no gps_tracks array, nothing is drawn and
                                // polling never starts.
                                if (tracks != null && tracks.length() > 0) {
                                    for (int i = 0; i < tracks.length(); i++) {
                                        JSONObject jsonObject1 = tracks.getJSONObject(i);
                                        // NaN here produces the null marker slot in addMarkers.
                                        double lng = jsonObject1.optDouble("longitude");
                                        double lat = jsonObject1.optDouble("latitude");
                                        String speed = jsonObject1.optString("speed");
                                        String time = jsonObject1.optString("time");
                                        String date = jsonObject1.optString("date");
                                        String busId = jsonObject1.optString("bus_id");
                                        String busUniqueKey = jsonObject1.optString("bus_unique_key");
                                        String nameOfBus = jsonObject1.optString("name");
                                        String distance = jsonObject1.optString("distance");
                                        String direction = jsonObject1.optString("direction");

                                        DisplayOptions options = new DisplayOptions();
                                        options.setName(nameOfBus);
                                        options.setUniqueKey(busUniqueKey);
                                        options.setDirection(direction);
                                        options.setDistance(distance);
                                        options.setTime(time);
                                        options.setBusId(busId);
                                        options.setSpeed(speed);
                                        options.setDate(date);
                                        options.setLatitude(lat);
                                        options.setLongitude(lng);
                                        busList.add(options);
                                    }
                                    // addMarkers runs while latestBuses is still null, so it takes
                                    // the first-draw branch before polling begins.
                                    addMarkers();
                                    startLocationUpdates();
                                }
                            } else if (status.equals("0")) {
                                String message = jsonObject.optString("message");
                                Toast.makeText(TrackAllBusesActivity.this, message, Toast.LENGTH_LONG).show();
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
     * Polling counterpart of fetchBusLocations with the same request. It builds a fresh bus list,
     * stores it as latestBuses and lets addMarkers animate towards it; a status of "0" is not
     * reported here.
     */
    private void refreshBusLocations() {
        FormBody.Builder requestParamsBuilder = new FormBody.Builder();
        requestParamsBuilder.add("user_id", session.getUserId());
        requestParamsBuilder.add("user_type", session.getUserType());
        requestParamsBuilder.add("school_id", session.getSchoolId());
        requestParamsBuilder.add("running_year", session.getRunningYear());
        requestParamsBuilder.add("student_id", studentId);
        FormBody requestParams = requestParamsBuilder.build();

        Request.Builder builder = new Request.Builder();
        builder.url("https://portal.example/index.php/?api/get_student_bus_gps_location");
        builder.post(requestParams);
        Request request = builder.build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A failed or empty poll changes nothing, and the next scheduled poll tries again.
                final String responseData = AppUtils.readBody(this, call, response);
                if (responseData == null) {
                    return;
                }
                System.out.println("response = " + responseData);
                TrackAllBusesActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            String status = jsonObject.optString("status");
                            if (status.equals("1")) {
                                JSONArray tracks = jsonObject.optJSONArray("gps_tracks");
                                // Each reply fills a new list, so previousBuses keeps the
                                // positions the markers move from.
                                busList = new ArrayList<>();
                                if (tracks != null && tracks.length() > 0) {
                                    for (int i = 0; i < tracks.length(); i++) {
                                        JSONObject jsonObject1 = tracks.getJSONObject(i);
                                        double lng = jsonObject1.optDouble("longitude");
                                        double lat = jsonObject1.optDouble("latitude");
                                        String speed = jsonObject1.optString("speed");
                                        String time = jsonObject1.optString("time");
                                        String date = jsonObject1.optString("date");
                                        String busId = jsonObject1.optString("bus_id");
                                        String busUniqueKey = jsonObject1.optString("bus_unique_key");
                                        String nameOfBus = jsonObject1.optString("name");
                                        String distance = jsonObject1.optString("distance");
                                        String direction = jsonObject1.optString("direction");
                                        DisplayOptions options = new DisplayOptions();
                                        options.setName(nameOfBus);
                                        options.setUniqueKey(busUniqueKey);
                                        options.setDirection(direction);
                                        options.setDistance(distance);
                                        options.setTime(time);
                                        options.setBusId(busId);
                                        options.setSpeed(speed);
                                        options.setDate(date);
                                        options.setLatitude(lat);
                                        options.setLongitude(lng);
                                        busList.add(options);
                                    }
                                    // Set only when the reply lists buses, so an empty reply
                                    // leaves the markers where they are.
                                    latestBuses = busList;
                                    addMarkers();
                                }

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
     * Runs first, from onMapReady. It places the home and school markers, fits the camera to both,
     * draws the stored track points as one line, and then starts the bus fetch.
     */
    private void fetchVehicleTracks() {
        FormBody.Builder requestParamsBuilder = new FormBody.Builder();
        requestParamsBuilder.add("user_id", session.getUserId());
        requestParamsBuilder.add("user_type", session.getUserType());
        requestParamsBuilder.add("school_id", session.getSchoolId());
        requestParamsBuilder.add("running_year", session.getRunningYear());
        requestParamsBuilder.add("student_id", studentId);
        FormBody requestParams = requestParamsBuilder.build();

        Request.Builder builder = new Request.Builder();
        builder.url("https://portal.example/index.php/?api/get_vehicle_tracks");
        builder.post(requestParams);
        Request request = builder.build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseData = AppUtils.readBody(this, call, response);
                if (responseData == null) {
                    return;
                }
                System.out.println("response = " + responseData);
                TrackAllBusesActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            String status = jsonObject.optString("status");
                            if (status.equals("1")) {
                                // School and parent coordinates come from the top level of the
                                // same reply as the track points.
                                schoolLat = jsonObject.optDouble("school_location_lat");
                                schoolLng = jsonObject.optDouble("school_location_lng");
                                parentLat = jsonObject.optDouble("parent_lat");
                                parentLng = jsonObject.optDouble("parent_lng");
                                Log.d(tag, "parent_lat " + parentLat);
                                Log.d(tag, "parent_lng " + parentLng);
                                Log.d(tag, "school_lng " + schoolLng);
                                Log.d(tag, "school_lat " + schoolLat);
                                // Only the latitude is tested. A numeric latitude with a missing
                                // longitude would pass NaN into LatLng.
                                if (!Double.isNaN(parentLat)) {
                                    parentLatLng = new LatLng(parentLat, parentLng);
                                    parentMarker = googleMap.addMarker(new MarkerOptions().position(parentLatLng)
                                            .title("Home")
                                            .icon(BitmapDescriptorFactory.fromBitmap(loadScaledIcon(R.drawable.icon_home))));
                                }
                                if (!Double.isNaN(schoolLat)) {
                                    schoolLatLng = new LatLng(schoolLat, schoolLng);
                                    schoolMarker = googleMap.addMarker(new MarkerOptions().position(schoolLatLng)
                                            .title("School")
                                            .icon(BitmapDescriptorFactory.fromBitmap(loadScaledIcon(R.drawable.icon_school))));
                                }
                                // Both markers are non-null only when both latitudes were numeric
                                // in this reply, and the camera then frames the two with 30 pixels
                                // of padding.
                                if (schoolMarker != null && parentMarker != null) {
                                    Log.d(tag, "schoolMarker!= null, parentMarker!=null");
                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    builder.include(schoolMarker.getPosition());
                                    builder.include(parentMarker.getPosition());
                                    int padding = 30; // offset from edges of the map in pixels
                                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
                                    googleMap.moveCamera(cu);
                                }
                                // Every track point, whatever its bus, goes into a single polyline
                                // whose colour is fixed by the first point: blue when its
                                // route_type is "outgoing", green otherwise.
                                JSONArray tracks = jsonObject.optJSONArray("tracks");
                                if (tracks != null && tracks.length() > 0) {
                                    Polyline polyline1 = null;
                                    ArrayList<LatLng> points = new ArrayList<>();
                                    for (int i = 0; i < tracks.length(); i++) {
                                        JSONObject jsonObject1 = tracks.getJSONObject(i);
                                        TrackPoint trackPoint = new TrackPoint();
                                        trackPoint.setId(jsonObject1.optString("id"));
                                        String routeType = jsonObject1.optString("route_type");
                                        trackPoint.setRouteType(routeType);
                                        trackPoint.setBusId(jsonObject1.optString("bus_id"));
                                        trackPoint.setLat(jsonObject1.optDouble("lat"));
                                        trackPoint.setLng(jsonObject1.optDouble("lng"));
                                        trackPoint.setDateTime(jsonObject1.optString("datetime"));
                                        trackPoint.setSchoolId(jsonObject1.optString("school_id"));
                                        points.add(new LatLng(trackPoint.getLat(), trackPoint.getLng()));
                                        // After the first point the polyline exists, so each
                                        // further point replaces its whole point list with the
                                        // grown list.
                                        if (polyline1 != null)
                                            polyline1.setPoints(points);
                                        else if (TextUtils.equals(routeType, "outgoing")) {
                                            polyline1 = googleMap.addPolyline(new PolylineOptions()
                                                    .color(Color.BLUE)
                                                    .addAll(points));
                                        } else {
                                            polyline1 = googleMap.addPolyline(new PolylineOptions()
                                                    .color(Color.GREEN)
                                                    .addAll(points));
                                        }
                                        // The stored order is what animateMarker's index lookup
                                        // depends on.
                                        trackSegments.add(trackPoint);
                                    }
                                }
                                // Bus positions are fetched only after a status "1" reply here, so
                                // the home and school markers are already set when addMarkers
                                // checks them.
                                fetchBusLocations();
                            } else if (status.equals("0")) {
                                String message = jsonObject.optString("message");
                                Toast.makeText(TrackAllBusesActivity.this, message, Toast.LENGTH_LONG).show();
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
     * Called once, after the first bus fetch. The first refresh comes 3 seconds after scheduling
     * and then one comes every 3 seconds. The schedule does not wait for the previous HTTP reply,
     * because refreshBusLocations only enqueues its request.
     */
    private void startLocationUpdates() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduledFuture = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // call service
                TrackAllBusesActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshBusLocations();
                    }
                });
            }
        }, 3, 3, TimeUnit.SECONDS);
    }

    // Moves the marker from one position to the other over 1.5 seconds
    private void animateMarker(final int position, final LatLng from, final LatLng to, final boolean hideMarker) {
        // Never null here, because addMarkers skips indices whose slot is null.
        final Marker marker = markers.get(position);
        // The camera follows the first bus and each bus's route line grows only when a track
        // segment exists at its index. routePoints keeps every position passed in for each bus, so
        // its line grows with each refresh.
        if (trackSegments != null && position < trackSegments.size()) {
            // Looks up the track point at the bus's index, not by bus id; its route_type chooses
            // this line's colour.
            String routeType = trackSegments.get(position).getRouteType();
            if (position == 0)
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(to));
            List<LatLng> busPoints = routePoints.get(position);
            if (busPoints == null) {
                busPoints = new ArrayList<>();
                routePoints.put(position, busPoints);
            }
            // Only target positions are recorded, so each bus's line joins the points it reached
            // on successive polls.
            busPoints.add(to);
            Polyline routePolyline = routePolylines.get(position);
            if (routePolyline != null) {
                routePolyline.setPoints(busPoints);
            } else if (TextUtils.equals(routeType, "outgoing")) {
                routePolylines.put(position, googleMap.addPolyline(new PolylineOptions()
                        .color(Color.GREEN)
                        .addAll(busPoints)));
            } else {
                routePolylines.put(position, googleMap.addPolyline(new PolylineOptions()
                        .color(Color.BLUE)
                        .addAll(busPoints)));
            }
        }
        // Created on the UI thread, so the handler posts each animation frame back to that thread.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final long duration = 1500;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                // t is the fraction of 1500 ms that has passed. For example, 750 ms gives t = 0.5
                // and puts the marker halfway between from and to in both latitude and longitude.
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                // Linear blend of the degree values, so the marker moves in a straight line on the
                // map projection.
                double lng = t * to.longitude + (1 - t) * from.longitude;
                double lat = t * to.latitude + (1 - t) * from.latitude;
                marker.setPosition(new LatLng(lat, lng));

                // At one frame every 48 ms, a 1.5 second move takes about 31 frames (1500 / 48 ≈
                // 31).
                if (t < 1.0) {
                    // Post again 48ms later.
                    handler.postDelayed(this, 48);
                } else {
                    // The only caller passes false, so the marker ends visible.
                    if (hideMarker) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
                    }
                }
            }
        });
    }

    /**
     * Scales a drawable resource to 72 by 72 pixels for the home and school icons. The cast
     * requires the resource to be a bitmap drawable.
     */
    private Bitmap loadScaledIcon(int iconId) {
        Bitmap imageBitmap = ((BitmapDrawable) getResources().getDrawable(iconId)).getBitmap();
        return Bitmap.createScaledBitmap(imageBitmap, 72, 72, false);
    }

    /**
     * Starts the whole fetch chain. Every callback uses googleMap, so no request is sent before
     * the map exists.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Caps zoom at 17, so framing home and school that lie close together, or the bus zoom of
        // 16, never goes beyond that level.
        this.googleMap.setMaxZoomPreference(17.0F);
        // Hides the toolbar the map shows when a marker is tapped.
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        fetchVehicleTracks();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_buses);
// to prevent screen from turning off
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        session = SessionManager.getInstance(this);

        // Sent as student_id in all three requests.
        studentId = getIntent().getStringExtra("studentId");
        // Without the extra, student_id is sent as an empty string (FormBody refuses null).
        if (studentId == null) studentId = "";
        // These must exist before getMapAsync, because the callbacks append to them.
        busList = new ArrayList<>();
        routePoints=new SparseArray<>();
        trackSegments=new ArrayList<>();
        // onMapReady runs once the map fragment has its map, and it starts the first request.
        mapFragment.getMapAsync(this);

    }

    /**
     * Stops the poll while the activity is hidden. cancel(true) can interrupt a run in progress.
     * The executor itself is kept so that onResume can reuse it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            Log.d(tag, "onStop scheduledFuture!=null");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling is restarted only if it had begun. On the first resume the handle is still null,
        // and fetchBusLocations starts polling itself once its reply arrives.
        if (scheduledFuture != null) {
            Log.d(tag, "onResume scheduledFuture!=null");
            // The restarted poll again waits 3 seconds and then repeats every 3 seconds. Marker
            // animation resumes from the last previousBuses.
            scheduledFuture = scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // call service
                    TrackAllBusesActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshBusLocations();
                        }
                    });
                }
            }, 3, 3, TimeUnit.SECONDS);
        }
    }
}
