/*
 * Draws only the month the view was created in, with no way to move to another month, whereas the
 * library's CalendarView lets the user page between months.
 */
package com.applandeo.materialcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applandeo.materialcalendarview.listeners.OnDayClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the material calendar view library's CalendarView (not served for support 28): a
 * plain grid of the current month. Days that carry an event are marked with a dot; a tap on a day
 * hands its event (or a bare EventDay) to the day-click listener.
 */
public class CalendarView extends LinearLayout {
    private final Calendar month = Calendar.getInstance();
    private List<EventDay> events = new ArrayList<>();
    private OnDayClickListener onDayClickListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    /**
     * The attributes go only to LinearLayout, so the library's styling attributes are not read
     * here.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month.set(Calendar.DAY_OF_MONTH, 1);
        drawMonth();
    }

    public void setEvents(List<EventDay> events) {
        this.events = events != null ? events : new ArrayList<EventDay>();
        drawMonth();
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        this.onDayClickListener = onDayClickListener;
    }

    private EventDay eventOn(int day) {
        for (EventDay event : events) {
            Calendar c = event.getCalendar();
            if (c.get(Calendar.YEAR) == month.get(Calendar.YEAR) && c.get(Calendar.MONTH) == month.get(Calendar.MONTH)
                    && c.get(Calendar.DAY_OF_MONTH) == day) {
                return event;
            }
        }
        return null;
    }

    private void drawMonth() {
        removeAllViews();
        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        addView(title);
        int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout week = null;
        for (int cell = 0; cell < offset + days; cell++) {
            if (cell % 7 == 0) {
                week = new LinearLayout(getContext());
                addView(week);
            }
            TextView dayView = new TextView(getContext());
            dayView.setGravity(Gravity.CENTER);
            week.addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (cell < offset) {
                continue;
            }
            final int day = cell - offset + 1;
            // An event is marked by a dot after the number, where the library draws the event's
            // image.
            dayView.setText(eventOn(day) != null ? day + "\u2022" : String.valueOf(day));
            dayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDayClickListener == null) {
                        return;
                    }
                    EventDay event = eventOn(day);
                    if (event == null) {
                        Calendar clicked = (Calendar) month.clone();
                        clicked.set(Calendar.DAY_OF_MONTH, day);
                        event = new EventDay(clicked);
                    }
                    onDayClickListener.onDayClick(event);
                }
            });
        }
    }
}
