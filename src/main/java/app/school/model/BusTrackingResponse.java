/*
 * Holds a bus tracking reply: two lists of position events, incoming and outgoing, plus the
 * school's coordinates, all filled by Gson from the keys in the annotations.
 */
package app.school.model;

import app.base.model.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BusTrackingResponse extends BaseResponse {

    @SerializedName("incoming")
    ArrayList<TrackingEvent> incoming;

    @SerializedName("outgoing")
    ArrayList<TrackingEvent> outgoing;

    /**
     * A primitive double, so a missing key leaves 0.0 rather than null, and that can't be told
     * apart from a real zero coordinate.
     */
    @SerializedName("school_location_lat")
    double latitude;

    @SerializedName("school_location_lng")
    double longitude;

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

    public class TrackingEvent {

        @SerializedName("id")
        String id;

        @SerializedName("route_type")
        String routeType;

        @SerializedName("bus_id")
        String busId;

        @SerializedName("school_id")
        String schoolId;

        @SerializedName("lat")
        double latitude;

        @SerializedName("lng")
        double longitude;

        @SerializedName("datetime")
        String datetime;

        /**
         * Only the event's position can be read back; the id, route type, bus, school and time are
         * parsed but have no getters.
         */
        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

}
