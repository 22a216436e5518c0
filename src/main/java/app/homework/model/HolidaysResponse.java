/*
 * Holds a parsed holiday reply. Gson maps the holidays array into Holiday entries, each holding a
 * title and a date kept as a raw string, with no date parsing done here.
 */
package app.homework.model;

import app.base.model.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HolidaysResponse extends BaseResponse {

    @SerializedName("holidays")
    ArrayList<Holiday> holidays;

    public ArrayList<Holiday> getHolidays() {
        return holidays;
    }

    public class Holiday {
        public String getDate() {
            return date;
        }

        public String getTitle() {
            return title;
        }

        @SerializedName("title")
        String title;
        @SerializedName("date")
        String date;
    }

}
