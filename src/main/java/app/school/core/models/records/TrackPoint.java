/*
 * Plain data holder for one recorded position of a bus, filled through setters. Of its fields,
 * only the route type and the coordinates can be read back.
 */
package app.school.core.models.records;

/**
 * One point of a bus's recorded route, as listed under "tracks" by get_vehicle_tracks (keys id,
 * route_type, bus_id, lat, lng, datetime, school_id).
 */
public class TrackPoint {

    /**
     * String fields start empty rather than null, so a point whose value was never set still holds
     * text.
     */
    String id = "";
    String routeType = "";
    String busId = "";
    /**
     * Coordinates default to 0.0 until set, so an unset point sits at latitude and longitude zero.
     */
    double lat;
    double lng;
    String dateTime = "";
    String schoolId = "";

    public void setId(String id) {
        this.id = id;
    }

    public String getRouteType() {
        return routeType;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }
}
