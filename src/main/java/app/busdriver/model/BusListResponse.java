package app.busdriver.model;

import app.base.model.BaseResponse;

import java.util.ArrayList;

/**
 * List of buses. Each Bus has an id and a name with getters. The buses string has no getter.
 */
public class BusListResponse extends BaseResponse {
    @b.c.b.x.c_2("buses")
    ArrayList<Bus> busList;

    public ArrayList<Bus> getBuses() {
        return busList;
    }

    public static class Bus {
        public String getBusId() {
            return busId;
        }

        @b.c.b.x.c_2("bus_id")
        String busId;

        public String getBusName() {
            return busName;
        }

        @b.c.b.x.c_2("bus_name")
        String busName;
        @b.c.b.x.c_2("buses")
        String buses;
    }
}
