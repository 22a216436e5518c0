package app.school.core.models.records;

/**
 * A bus's latest position, as listed under "gps_tracks" by get_student_bus_gps_location (keys
 * name or bus_name, bus_unique_key, direction, distance, time, bus_id, speed, date, latitude,
 * longitude).
 */
public class BusLocation {

    String name = "";
    String uniqueKey = "";
    String direction = "";
    String distance = "";
    String time = "";
    String busId = "";
    String speed = "";
    String date = "";
    double latitude;
    double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * The marker text under the bus name: its speed and the date and time of the fix, e.g.
     * "Speed: 22 mph, 2024-05-02 08:15:00".
     */
    public String getDetails() {
        return "Speed: " + speed + " mph, " + date + " " + time;
    }
}
