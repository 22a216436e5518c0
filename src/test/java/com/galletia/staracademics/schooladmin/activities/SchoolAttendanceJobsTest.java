/*
 * Tests the attendance screens reached from the school admin hub against the fake server's
 * attendance table. The @Before method adds three records: today, student 6 has status 1 and
 * student 12 has status 2, and yesterday student 6 has status 2. Each test opens the attendance
 * menu through menu(), which waits until the total shows 3. The tests then check the day's totals
 * and class list, one student's report from yesterday to today, the absent list, and the card id
 * mapping. They assert both on screen text and on the rows the fake server stores.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.galletia.staracademics.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Attendance from the school admin hub: today's totals, a class's day, a student's period, the absent. */
public class SchoolAttendanceJobsTest extends SchoolAdminTestBase {
    private final Calendar today = Calendar.getInstance();
    /**
     * marked() moves this back one day before any test runs.
     */
    private final Calendar yesterday = Calendar.getInstance();

    /**
     * Formats as year-month-day, the form the att_date field is written in by mark().
     */
    private static String day(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * Adds one attendance row to the fake server's table. The in and out times are fixed, and the
     * class list later asserts them as Time in and Time out.
     */
    private static void mark(String id, String studentId, String date, String status) {
        JsonObject row = new JsonObject();
        row.addProperty("attendance_id", id);
        row.addProperty("student_id", studentId);
        row.addProperty("att_date", date);
        row.addProperty("status", status);
        row.addProperty("in_time", "08:05");
        row.addProperty("out_time", "14:30");
        server.data().table("attendance").add(row);
    }

    @Before
    public void marked() {
        // This runs before the marks so yesterday's record gets the earlier date. JUnit makes a
        // new instance for each test, so both calendars are fresh every time.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Status 1 shows as Present and status 2 as Absent in the asserts below.
        mark("6100", "6", day(today), "1");
        mark("6101", "12", day(today), "2");
        mark("6102", "6", day(yesterday), "2");
    }

    private Activity menu() throws Exception {
        Activity menu = fromHub(0);
        // The total card reads the label, then the count. The asserts that follow read the totals
        // directly, so this waits for the 3 to appear.
        waitUntil(() -> ((TextView) menu.findViewById(R.id.tv_total_attendance)).getText().toString().contains("3"));
        return menu;
    }

    /**
     * Clicks a row of the menu and returns the activity that click started.
     */
    private static Activity open(Activity menu, int rowId) throws Exception {
        menu.findViewById(rowId).performClick();
        return next(menu);
    }

    /** Sets the date in the date picker the view opens. */
    private static void date(View opener, Calendar date) {
        // The click shows a DatePickerDialog, which ShadowDialog reports as the latest dialog.
        // updateDate takes a zero-based month, as Calendar.MONTH gives, so the value passes
        // straight through.
        opener.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }

    @Test
    public void todaysTotalsAndAClassesDay() throws Exception {
        Activity menu = menu();
        assertEquals("Present Students\n1", ((TextView) menu.findViewById(R.id.tv_present)).getText().toString());
        // Only today's marks count, so absent is 1, from student 12; student 6's absence yesterday
        // is left out.
        assertEquals("Absent Students\n1", ((TextView) menu.findViewById(R.id.tv_absent)).getText().toString());
        assertEquals("Total Students\n3", ((TextView) menu.findViewById(R.id.tv_total_attendance)).getText().toString());

        Activity daily = open(menu, R.id.rel_daily_attendance);
        assertTrue(daily instanceof AttendanceActivity);
        // Manage is first pressed with the spinner loaded but no class chosen, which must give the
        // Select Class toast.
        waitUntil(() -> ((android.widget.Spinner) daily.findViewById(R.id.spinner_class)).getAdapter() != null);
        daily.findViewById(R.id.btn_manage).performClick();
        assertEquals("Select Class", ShadowToast.getTextOfLatestToast());
        pick(daily, R.id.spinner_class, "Grade 1");
        pick(daily, R.id.spinner_section, "A");
        daily.findViewById(R.id.btn_manage).performClick();
        View list = daily.findViewById(R.id.recyclerView);
        // The two rows are the section's two students. The first row carries the fixed in and out
        // times from mark().
        waitUntil(() -> rows(list).size() == 2);
        List<String> rows = rows(list);
        assertTrue(rows.get(0), rows.get(0).contains("Sam Student") && rows.get(0).contains("Present")
                && rows.get(0).contains("Time in: 08:05") && rows.get(0).contains("Time out: 14:30"));
        assertTrue(rows.get(1), rows.get(1).contains("Mia Patel") && rows.get(1).contains("Absent"));
    }

    @Test
    public void aStudentsPeriodReportAndTheDaysAbsentStudents() throws Exception {
        Activity menu = menu();
        AppCompatActivity period = (AppCompatActivity) open(menu, R.id.rel_student_attendance);
        assertTrue(period instanceof StudentAttendanceActivity);
        pick(period, R.id.spinner_class, "Grade 1");
        pick(period, R.id.spinner_section, "A");
        period.findViewById(R.id.btn_manage).performClick();
        // Class and section are chosen but no start date is set, so the save stops on this toast
        // before the dates are filled.
        assertEquals("Select Start Date", ShadowToast.getTextOfLatestToast());
        // The range from yesterday to today covers all three marks.
        date(period.findViewById(R.id.lin_select_date), yesterday);
        date(period.findViewById(R.id.lin_end_date), today);
        period.findViewById(R.id.btn_manage).performClick();
        View list = period.findViewById(R.id.recyclerView);
        waitUntil(() -> rows(list).size() == 2);
        // Clicking the first student's row shows the period dialog fragment tagged
        // dialogStudentAttendance.
        click(list, 0, R.id.lin_main);
        DialogFragment report = (DialogFragment) period.getSupportFragmentManager().findFragmentByTag("dialogStudentAttendance");
        View reportList = report.getView().findViewById(R.id.recyclerView);
        // Student 6 has two marks in the range: yesterday's absence comes first, then today's
        // presence.
        waitUntil(() -> rows(reportList).size() == 2);
        assertTrue(rows(reportList).get(0).contains("Absent"));
        assertTrue(rows(reportList).get(1).contains("Present"));

        // Goes back to the menu activity from the start of the test to open the absent list.
        Activity absent = open(menu, R.id.rel_absent_students);
        assertTrue(absent instanceof AbsentStudentActivity);
        pick(absent, R.id.spinner_class, "Grade 1");
        // Only the class is picked here, and manage is pressed without a section.
        absent.findViewById(R.id.btn_manage).performClick();
        View absentList = absent.findViewById(R.id.recyclerView);
        // Only student 12 is absent today, so the list has one row.
        waitUntil(() -> rows(absentList).size() == 1);
        assertTrue(rows(absentList).get(0).contains("Mia Patel"));
    }

    @Test
    public void cardIdsAreMappedToAClassesStudents() throws Exception {
        Activity map = fromHub(5);
        assertTrue(map instanceof MapStudentIdActivity);
        pick(map, R.id.spinner_class, "Grade 1");
        pick(map, R.id.spinner_section, "A");
        View list = map.findViewById(R.id.recyclerView);
        waitUntil(() -> rows(list).size() == 2);
        ((TextView) row((android.support.v7.widget.RecyclerView) list, 0).findViewById(R.id.edit_marks)).setText("RF-6");
        ((TextView) row((android.support.v7.widget.RecyclerView) list, 1).findViewById(R.id.edit_marks)).setText("RF-12");
        // Saving asks for confirmation first, which confirm() answers.
        map.findViewById(R.id.btn_add_progress_report).performClick();
        confirm();
        waitUntil(() -> "Card Ids Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The typed card ids end up in the fake server's students table under card_id, keyed by
        // student id.
        assertEquals("RF-6", server.data().first("students", "student_id", "6").get("card_id").getAsString());
        assertEquals("RF-12", server.data().first("students", "student_id", "12").get("card_id").getAsString());
    }
}
