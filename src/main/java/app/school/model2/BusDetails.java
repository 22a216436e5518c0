/*
 * Holds one bus's name, driver, route endpoints, unique key and phone as read from JSON keys by
 * Gson, and exposes each through a getter, with no setters.
 */
package app.school.model2;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Serializable, so an instance can go through Java object serialization; every field is a String,
 * which serializes as well.
 */
public class BusDetails implements Serializable {

    @SerializedName("bus_name")
    private String busName;

    @SerializedName("bus_driver_name")
    private String busDriverName;

    @SerializedName("route_from")
    private String routeFrom;

    @SerializedName("route_to")
    private String routeTo;

    @SerializedName("bus_unique_key")
    private String busUniqueKey;

    @SerializedName("phone")
    private String phone;

    public String getBusDriverName() {
        return busDriverName;
    }

    public String getBusName() {
        return busName;
    }

    public String getBusUniqueKey() {
        return busUniqueKey;
    }

    public String getPhone() {
        return phone;
    }

    public String getRouteFrom() {
        return routeFrom;
    }

    public String getRouteTo() {
        return routeTo;
    }
}
