package app.homework.model;

import app.base.model.BaseResponse;

import b.c.b.x.c_2;

import java.util.ArrayList;

public class HolidaysResponse extends BaseResponse {

    @c_2("holidays")
    ArrayList<Holiday> holidays;

    public ArrayList<Holiday> getHolidays() {
        return holidays;
    }

    /**
     * The date is kept as the raw response text; nothing here parses or checks its format.
     */
    public class Holiday {
        public String getDate() {
            return date;
        }

        public String getTitle() {
            return title;
        }

        @c_2("title")
        String title;
        @c_2("date")
        String date;
    }

}
