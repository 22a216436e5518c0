package com.applandeo.materialcalendarview;

import java.util.Calendar;

/**
 * Stand-in for the material calendar view library's EventDay (not served for support 28): a day
 * with the drawable that marks it.
 */
public class EventDay {
    private final Calendar day;
    private final int imageResource;

    public EventDay(Calendar day) {
        this(day, 0);
    }

    public EventDay(Calendar day, int imageResource) {
        this.day = day;
        this.imageResource = imageResource;
    }

    public Calendar getCalendar() {
        return day;
    }

    public int getImageResource() {
        return imageResource;
    }
}
