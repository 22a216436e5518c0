/*
 * Draws a vehicle's recorded route on a map together with a school marker. onCreate reads the
 * route type and vehicle id from the intent and asks for the map. onMapReady stores the map and
 * only then calls loadTracks, so showTracks always has a map to draw on. The reply reaches
 * onSuccess, which passes a status "1" response to showTracks and a status "0" message to onError.
 * showTracks places the marker, chooses the incoming or outgoing track list by routeType, and
 * joins that list's points with a blue polyline.
 */
package com.galletia.staracademics.admin.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import app.ui.base.TransitionActivity;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.school.model.BusTrackingResponse;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galletia.staracademics.R;

import okhttp3.FormBody;

import java.util.ArrayList;

public class BusRoutesActivity extends TransitionActivity implements OnMapReadyCallback {

    SessionManager sessionManager;
    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    /**
     * Copied from the busId and routeType extras in onCreate. routeType also selects which list of
     * the reply showTracks draws.
     */
    String busId = "", routeType = "";
    private LatLng lastPosition;
    private ArrayList<BusTrackingResponse.TrackingEvent> tracks;

    private void loadTracks() {
        FormBody.Builder builder = AppUtils.buildStudentParams(sessionManager);
        // route_type and vehicle_id come from the intent extras. The "getAllTracks" tag must match
        // the check in onSuccess.
        builder.add("route_type", routeType);
        builder.add("vehicle_id", busId);
        FormBody requestParams = builder.build();
        new ApiClient<BusTrackingResponse>(this).postRequest(this, "get_all_vehicle_tracks", requestParams, "getAllTracks", BusTrackingResponse.class);
    }

    private void showTracks(BusTrackingResponse tracksResponse) {
        double incomingLat = tracksResponse.getLatitude();
        double incomingLong = tracksResponse.getLongitude();
        // If either coordinate is NaN, the marker and camera move are skipped, but the route below
        // is still drawn.
        if (!Double.isNaN(incomingLat) && !Double.isNaN(incomingLong)) {
            lastPosition = new LatLng(incomingLat, incomingLong);

            GoogleMap googleMap = this.googleMap;
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(lastPosition);
            markerOptions.title("School");
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createMarkerIcon(R.drawable.icon_school)));

            googleMap.addMarker(markerOptions);

            // moveCamera centres on the point at the current zoom, then animateCamera zooms to
            // level 16 around the same point.
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(lastPosition));
            this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastPosition, 16.0F));
        }

        String type = routeType;
        // Only "incoming" and "outgoing" pick a list. Any other value leaves tracks as it was,
        // which is null on the first reply, so the "No track found" branch runs.
        if (TextUtils.equals(type, "incoming")) {
            tracks = tracksResponse.getIncoming();
        } else if (TextUtils.equals(type, "outgoing")) {
            tracks = tracksResponse.getOutgoing();
        }

        if (tracks != null && tracks.size() > 0) {
            // The first point creates the polyline, and each later point replaces its point list
            // with the grown list. For three events the line holds p0, then p0 and p1, then all
            // three, joined in list order.
            Polyline line = null;
            ArrayList<LatLng> points = new ArrayList<>();
            for (int index = 0; index < tracks.size(); index++) {
                BusTrackingResponse.TrackingEvent trackingEvent = tracks.get(index);
                LatLng latLng = new LatLng(trackingEvent.getLatitude(), trackingEvent.getLongitude());
                points.add(latLng);
                if (line != null) {
                    line.setPoints(points);
                } else {
                    PolylineOptions polyLineOptions = new PolylineOptions();
                    polyLineOptions.color(Color.BLUE);
                    polyLineOptions.addAll(points);
                    line = this.googleMap.addPolyline(polyLineOptions);
                }
            }
        } else {
            onError("No track found");
        }
    }

    /**
     * The resource must be a BitmapDrawable or the cast throws ClassCastException. The bitmap is
     * scaled to 72 by 72 pixels without filtering.
     */
    private Bitmap createMarkerIcon(int vectorResId) {
        Drawable vectorDrawable = getResources().getDrawable(vectorResId);
        Bitmap bitmap = ((BitmapDrawable) vectorDrawable).getBitmap();
        return Bitmap.createScaledBitmap(bitmap, 72, 72, false);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before loadTracks so that the reply handler can draw on it.
        this.googleMap = googleMap;
        loadTracks();
    }

    @Override
    public void onError(Object object) {
        super.onError(object);
    }

    @Override
    public void onSuccess(Object object, String tag) {
        super.onSuccess(object, tag);
        if (tag.equals("getAllTracks")) {
            BusTrackingResponse response = (BusTrackingResponse) object;
            // TextUtils.equals accepts a null status, which matches neither branch, so the reply
            // is ignored.
            if (TextUtils.equals(response.getStatus(), "1")) {
                showTracks(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                onError(response.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String error) {
        super.showMessage(error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_buses);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        sessionManager = SessionManager.getInstance(this);
        routeType = getIntent().getStringExtra("routeType");
        busId = getIntent().getStringExtra("busId");
        // Requested last, after the extras are read, because the callback goes on to send them in
        // loadTracks.
        mapFragment.getMapAsync(this);
    }
}
