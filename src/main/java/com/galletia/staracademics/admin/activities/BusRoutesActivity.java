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

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.e_2;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.f_2;
import com.google.android.gms.maps.model.h;
import com.google.android.gms.maps.model.i;
import com.galletia.staracademics.R;

import e.q;

import java.util.ArrayList;

/**
 * Draws one bus's route on the map. Tracks are requested only once the map is ready, because
 * drawing needs googleMap.
 */
public class BusRoutesActivity extends TransitionActivity implements e_2 {

    SessionManager sessionManager;
    private SupportMapFragment mapFragment;
    private c_2 googleMap;
    String busId = "", routeType = "";
    private LatLng lastPosition;
    private ArrayList<BusTrackingResponse.TrackingEvent> tracks;

    private void loadTracks() {
        q.a_2 builder = AppUtils.buildStudentParams(sessionManager);
        // route_type and vehicle_id come from the intent extras. The "getAllTracks" tag must match
        // the check in onTaggedResponse.
        builder.a("route_type", routeType);
        builder.a("vehicle_id", busId);
        q requestParams = builder.a();
        new ApiClient<>(this).postRequest(this, "get_all_vehicle_tracks", requestParams, "getAllTracks", BusTrackingResponse.class);
    }

    private void showTracks(BusTrackingResponse tracksResponse) {
        double incomingLat = tracksResponse.getLatitude();
        double incomingLong = tracksResponse.getLongitude();
        // The marker and camera are placed only when both coordinates are numbers. The camera
        // centres first, then zooms to level 16.
        if (!Double.isNaN(incomingLat) && !Double.isNaN(incomingLong)) {
            lastPosition = new LatLng(incomingLat, incomingLong);

            c_2 googleMap = this.googleMap;
            f_2 markerOptions = new f_2();
            markerOptions.a(lastPosition);
            markerOptions.b("School");
            markerOptions.a(com.google.android.gms.maps.model.b_2.a(createMarkerIcon(R.drawable.icon_school)));

            googleMap.a(markerOptions);

            this.googleMap.b(com.google.android.gms.maps.b_2.a(lastPosition));
            this.googleMap.a(com.google.android.gms.maps.b_2.a(lastPosition, 16.0F));
        }

        // A routeType other than "incoming" or "outgoing" leaves tracks unchanged. On a first
        // reply it is still null, which leads to "No track found".
        String type = routeType;
        if (TextUtils.equals(type, "incoming")) {
            tracks = tracksResponse.getIncoming();
        } else if (TextUtils.equals(type, "outgoing")) {
            tracks = tracksResponse.getOutgoing();
        }

        if (tracks != null && tracks.size() > 0) {
            h line = null;
            ArrayList<LatLng> points = new ArrayList<>();
            // Points are added in reply order, so the line follows the events in the sequence the
            // server sent them.
            for (int index = 0; index < tracks.size(); index++) {
                BusTrackingResponse.TrackingEvent trackingEvent = tracks.get(index);
                LatLng latLng = new LatLng(trackingEvent.getLatitude(), trackingEvent.getLongitude());
                points.add(latLng);
                if (line != null) {
                    line.a(points);
                } else {
                    i polyLineOptions = new i();
                    polyLineOptions.a(Color.BLUE);
                    polyLineOptions.a(points);
                    line = this.googleMap.a(polyLineOptions);
                }
            }
        } else {
            onError("No track found");
        }
    }

    private Bitmap createMarkerIcon(int vectorResId) {
        // The resource must be a BitmapDrawable or the cast fails. The icon is scaled to 72×72
        // pixels without filtering.
        Drawable vectorDrawable = getResources().getDrawable(vectorResId);
        Bitmap bitmap = ((BitmapDrawable) vectorDrawable).getBitmap();
        return Bitmap.createScaledBitmap(bitmap, 72, 72, false);
    }

    @Override
    public void a(c_2 googleMap) {
        // The map is stored before loading, so showTracks never runs against a null map.
        this.googleMap = googleMap;
        loadTracks();
    }

    @Override
    public void onResponse(Object object) {
        super.onResponse(object);
    }

    @Override
    public void onTaggedResponse(Object object, String tag) {
        super.onTaggedResponse(object, tag);
        if (tag.equals("getAllTracks")) {
            BusTrackingResponse response = (BusTrackingResponse) object;
            if (TextUtils.equals(response.getStatus(), "1")) {
                showTracks(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                onError(response.getMessage());
            }
        }
    }

    @Override
    public void onError(String error) {
        super.onError(error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_buses);
        mapFragment = (SupportMapFragment) C().a(R.id.map);

        sessionManager = SessionManager.getInstance(this);
        // Both extras are read before registering for the map, so loadTracks has them when the map
        // becomes ready.
        routeType = getIntent().getStringExtra("routeType");
        busId = getIntent().getStringExtra("busId");
        mapFragment.a((e_2) this);
    }
}
