/*
 * Maps a reply that lists months under the months key, not records. Each item holds a month, a
 * year and a display name as strings.
 */
package app.base.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MonthListResponse extends BaseResponse {
    public ArrayList<MonthItem> getMonths() {
        return months;
    }

    /**
     * Null when the months key is absent.
     */
    @SerializedName("months")
    private ArrayList<MonthItem> months;

    public class MonthItem {
        @SerializedName("month")
        String month;
        @SerializedName("year")
        String year;


        public String getName() {
            return name;
        }

        @SerializedName("name")
        String name;

        public String getYear() {
            return year;
        }
    }
}
