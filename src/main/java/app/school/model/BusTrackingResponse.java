package app.school.model;

import app.base.model.BaseResponse;

import b.c.b.x.c_2;

import java.util.ArrayList;

/**
 * Holds the inbound and outbound trips as separate lists, plus the school's own coordinates.
 */
public class BusTrackingResponse extends BaseResponse {

    @c_2("incoming")
    ArrayList<TrackingEvent> incoming;

    @c_2("outgoing")
    ArrayList<TrackingEvent> outgoing;

    @c_2("school_location_lat")
    double latitude;

    @c_2("school_location_lng")
    double longitude;

    /**
     * Returns the stored list itself, so changes the caller makes also change this response.
     */
    public ArrayList<TrackingEvent> getIncoming() {
        return incoming;
    }

    public ArrayList<TrackingEvent> getOutgoing() {
        return outgoing;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Non-static inner class, so each event keeps a reference to its enclosing response. Only its
     * coordinates are exposed.
     */
    public class TrackingEvent {

        @c_2("id")
        String id;

        @c_2("route_type")
        String routeType;

        @c_2("bus_id")
        String busId;

        @c_2("school_id")
        String schoolId;

        @c_2("lat")
        double latitude;

        @c_2("lng")
        double longitude;

        @c_2("datetime")
        String datetime;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

}
