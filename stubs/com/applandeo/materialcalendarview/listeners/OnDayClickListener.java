package com.applandeo.materialcalendarview.listeners;

import com.applandeo.materialcalendarview.EventDay;

/**
 * Stand-in for the material calendar view library's day-click listener (not served for support
 * 28).
 */
public interface OnDayClickListener {
    void onDayClick(EventDay eventDay);
}
