/*
 * Shows dashboard totals and a calendar of events from a NotificationResponse passed in through
 * newInstance. onCreate reads the data back from the arguments. onCreateView then fills four count
 * views and turns each event's start value into a calendar marker. Tapping a marked day opens a
 * dialog with that event's title, time range and description. onAttach requires the host to
 * implement OnFragmentInteractionListener.
 */
package app.assessment.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;
import com.galletia.staracademics.common.interfaces.OnFragmentInteractionListener;

import app.school.model3.NotificationResponse;
import app.school.model3.CalendarEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TeacherDashboardFragment extends android.support.v4.app.Fragment implements OnDayClickListener {

    private NotificationResponse dashboardData;
    private CalendarView calendarView;
    /**
     * Each entry is a CalendarEvent that carries its source event as payload. showEventDialog
     * reads that payload back on a tap.
     */
    List<EventDay> events;
    RubikLight studentCountView;
    RubikLight teacherCountView;
    RubikLight parentCountView;
    RubikLight attendanceCountView;

    public TeacherDashboardFragment() {
        // Required empty public constructor
    }

    /**
     * The data travels in the arguments under "param1" and is read back in onCreate. initViews
     * uses dashboardData without a null check, so this is the way to create the fragment.
     */
    public static TeacherDashboardFragment newInstance(NotificationResponse dashboardData) {
        TeacherDashboardFragment fragment = new TeacherDashboardFragment();
        Bundle args = new Bundle();
        args.putParcelable("param1", dashboardData);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a new dialog on each tap and fills it from the payload that the CalendarEvent was
     * built with in initViews.
     */
    private void showEventDialog(CalendarEvent param1) {
        Dialog myDialog = new Dialog(getActivity());
        myDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A window feature must be requested before setContentView adds content, or Android
        // throws, so this order is required.
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_events);
        RubikLight description = (RubikLight) myDialog.findViewById(R.id.tv_description);
        RubikLight time = (RubikLight) myDialog.findViewById(R.id.tv_time);
        RubikLight title = (RubikLight) myDialog.findViewById(R.id.event_title);

        NotificationResponse.Event p = param1.getPayload();
        description.setText(p.getDescription());
        // Shows the start and end values as received, joined as "start To end".
        time.setText(p.getStart() + " To " + p.getEnd());
        title.setText(p.getTitle());
        myDialog.setCancelable(true);
        myDialog.show();
    }

    private void initViews(View view) {
        calendarView = (CalendarView) view.findViewById(R.id.calendarView);
        ProgressBar attendanceProgress = (ProgressBar) view.findViewById(R.id.progress_attendance);
        ProgressBar studentProgress = (ProgressBar) view.findViewById(R.id.progress_students);
        ProgressBar teacherProgress = (ProgressBar) view.findViewById(R.id.progress_teacher);
        ProgressBar parentProgress = (ProgressBar) view.findViewById(R.id.progress_parents);

        studentCountView = (RubikLight) view.findViewById(R.id.count_student);
        teacherCountView = (RubikLight) view.findViewById(R.id.count_teacher);
        parentCountView = (RubikLight) view.findViewById(R.id.count_parents);
        attendanceCountView = (RubikLight) view.findViewById(R.id.count_attendance);

        studentCountView.setText(dashboardData.getTotalStudent());
        teacherCountView.setText(dashboardData.getTotalTeacher());
        parentCountView.setText(dashboardData.getTotalParent());
        attendanceCountView.setText(dashboardData.getTotalAttendance());
        events = new ArrayList<>();
        ArrayList<NotificationResponse.Event> eventData = dashboardData.getEvents();
        // When there are no events, the calendar gets neither markers nor a day-click listener, so
        // taps on it do nothing.
        if (eventData != null) {
            for (NotificationResponse.Event ev : eventData) {
                // Takes the text before the first space and splits it on "-" into year, month and
                // day parts. Fewer than three parts throws ArrayIndexOutOfBoundsException.
                String date = firstToken(ev.getStart());
                String[] mArray = splitDate(date);
                Calendar calendar = Calendar.getInstance();
                // Year, month and day come from the event; the time of day stays that of the
                // current moment. Non-numeric parts throw NumberFormatException.
                calendar.set(Calendar.YEAR, Integer.parseInt(mArray[0]));
                // Calendar months are zero-based, so a month part of 3 becomes 2.
                calendar.set(Calendar.MONTH, Integer.parseInt(mArray[1]) - 1);
                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(mArray[2]));
                // Every event gets the same marker icon, and the original event is kept as the
                // payload.
                CalendarEvent calenderEvent = new CalendarEvent(calendar, R.drawable.ic_events_exams, ev);
                events.add(calenderEvent);
            }
            // Set once after the loop, so the calendar receives the full list of markers at a
            // time.
            calendarView.setEvents(events);
            calendarView.setOnDayClickListener(this);
        }
    }

    private String[] splitDate(String date) {
        // String.split drops trailing empty strings, so an input ending in "-" yields fewer parts.
        return date.split("-");
    }

    // Date part of a "date time" value
    private String firstToken(String text) {
        return text.split(" ")[0];
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_dashboard, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            OnFragmentInteractionListener listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDayClick(EventDay calendarEvent) {
        // Days that are not CalendarEvent open no dialog.
        if (calendarEvent instanceof CalendarEvent) {
            CalendarEvent clickedDay = (CalendarEvent) calendarEvent;
            showEventDialog(clickedDay);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Without arguments, dashboardData stays null and initViews then throws when it reads the
        // totals.
        if (getArguments() != null) {
            dashboardData = getArguments().getParcelable("param1");
        }
    }
}
