/*
 * Maps a bus list reply: the buses array becomes a list of Bus, each holding its bus_id and
 * bus_name as strings read through the two getters.
 */
package app.busdriver.model;

import app.base.model.BaseResponse;

import java.util.ArrayList;

public class BusListResponse extends BaseResponse {
    @com.google.gson.annotations.SerializedName("buses")
    ArrayList<Bus> busList;

    public ArrayList<Bus> getBuses() {
        return busList;
    }

    public static class Bus {
        public String getBusId() {
            return busId;
        }

        @com.google.gson.annotations.SerializedName("bus_id")
        String busId;

        public String getBusName() {
            return busName;
        }

        @com.google.gson.annotations.SerializedName("bus_name")
        String busName;
        /**
         * A nested buses key, kept as a string and not exposed by a getter.
         */
        @com.google.gson.annotations.SerializedName("buses")
        String buses;
    }
}
