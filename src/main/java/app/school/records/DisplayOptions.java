/*
 * Mutable holder for two unrelated groups of package-private display values: a titled area with a
 * width and height, and one bus position fix with a name, coordinates, speed, date and time.
 * Setters store each value as given, with no checks and no link between the two groups. getDetails
 * is the only derived value; it joins speed, date and time into one line of text. String fields
 * start as empty strings rather than null, so a fix with some setters never called still builds
 * text instead of showing the word null.
 */
package app.school.records;

public class DisplayOptions {

    String title = "";
    String subtitle = "";
    /**
     * Width and height start at 0.0 and are stored as passed; zero or negative sizes are accepted.
     */
    double width = 0.0d;
    double height = 0.0d;

    // A bus's latest position, as listed under "gps_tracks" by get_student_bus_gps_location.
    String name = "";
    /**
     * uniqueKey, direction, distance and busId have setters but no getters here; only code in this
     * package can read them, through the fields.
     */
    String uniqueKey = "";
    String direction = "";
    String distance = "";
    String time = "";
    String busId = "";
    String speed = "";
    String date = "";
    /**
     * Unlike the strings, the coordinates use the primitive default, so a fix whose setters were
     * never called reads as latitude 0.0, longitude 0.0 rather than as absent.
     */
    double latitude;
    double longitude;

    public String getSubtitle() {
        return subtitle;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setCaption(String caption) {
    }

    public double getWidth() {
        return width;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public double getHeight() {
        return height;
    }

    public void setFooter(String footer) {
    }

    public String getTitle() {
        return title;
    }

    public void setHeader(String header) {
    }

    public void setNote(String note) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLabel(String label) {
    }

    public void setSummary(String summary) {
    }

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
        // Passing null to setSpeed, setDate or setTime puts the literal text null into this line,
        // because Java string concatenation converts null that way.
        return "Speed: " + speed + " mph, " + date + " " + time;
    }
}
