/*
 * Runs the teacher-side screens under Robolectric against the fake server from AppTest: the hub's
 * tiles and menu, leaves and their approval, homework and marks, attendance with offline resend,
 * assignments, daily topics, payslips, pickup messages, the student list, the second home and the
 * profile. The static helpers at the top are shared with other test classes. row lays a
 * RecyclerView out so a row exists before it is read, choose waits for a spinner label before
 * selecting it, pickDate answers the most recent date picker, and openTile clicks a hub tile and
 * returns the screen it started. Most tests trip each validation message first, then complete the
 * form and check both the screen and the rows in server.data().
 */
package com.galletia.staracademics.teacher.activities;

import android.app.Activity;
import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galletia.staracademics.AppTest;
import com.galletia.staracademics.R;
import com.galletia.staracademics.parent.activities.ParentJobsTest;
import com.galletia.staracademics.common.activities.LoginActivity;
import com.galletia.staracademics.common.activities.MainActivity;
import com.galletia.staracademics.common.activities.NotificationsActivity;
import com.galletia.staracademics.common.activities.PhotoGalleryActivity;
import com.galletia.staracademics.common.activities.ProfileViewActivity;
import com.galletia.staracademics.common.activities.RecentChatsActivity;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeacherJobsTest extends AppTest {

    /** Lays the list out tall enough for every row, and gives the row at that position. */
    static View row(RecyclerView list, int position) {
        // The list is measured at a fixed 1080 px width and up to 20000 px height, then laid out
        // at that measured height. Without this no view holders are bound and
        // findViewHolderForAdapterPosition returns null; a position past what fits in 20000 px
        // still fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.recyclerView);
    }

    /**
     * A list whose adapter is not yet set counts as empty, so waits such as count(...) == 2 keep
     * waiting until data arrives.
     */
    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Reads a TextView under any view, such as a row; the Activity overload searches the whole
     * window.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Selects the spinner's item with this label and lets the selection be handled. */
    static void choose(Activity screen, int spinnerId, String label) {
        Spinner spinner = (Spinner) screen.findViewById(spinnerId);
        // Spinners whose items arrive later, or depend on an earlier choice, are only selected
        // once the label is present, never at index -1.
        waitUntil(() -> spinner.getAdapter() != null && indexOf(spinner, label) >= 0);
        spinner.setSelection(indexOf(spinner, label));
        // The trivially true wait gives queued work, such as the item-selected callback and any
        // load it starts, a turn before the caller continues.
        waitUntil(() -> true);
    }

    /**
     * Compares against String.valueOf of each item, so labels match the items' string form, and
     * returns -1 when none matches.
     */
    private static int indexOf(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** Sets the date in the date picker the screen just showed and confirms it. */
    public static void pickDate(Calendar date) {
        // Always takes the latest dialog, so this must directly follow the click that opened the
        // picker; the cast fails if another dialog is the latest.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based like the picker's month argument, so it passes through
        // unchanged.
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }

    /**
     * Relative to the current clock, so dates built from it move with the day the tests run.
     */
    static Calendar daysFromNow(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, days);
        return date;
    }

    /** The file the server serves at this URL. */
    static String served(String url) throws Exception {
        // A blocking GET on the calling thread whose body is read in full, letting tests compare
        // uploaded file contents with the bytes they wrote.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Hub tiles are rows of the hub's list, and clicking rel_item inside the row at that position
     * is what starts the tile's screen.
     */
    static void tile(Activity hub, int position) {
        row(list(hub), position).findViewById(R.id.rel_item).performClick();
    }

    public static Activity openTile(Activity hub, int position) throws Exception {
        // Pairs the click with next so callers get the screen that was started.
        tile(hub, position);
        return next(hub);
    }

    @Test
    public void hubTilesAndMenuOpenTheirScreens() throws Exception {
        Activity hub = hub("teacher");
        // The array index is the tile position. Positions 3 and 4 both start the daily attendance
        // screen and differ only in the activity_name extra.
        Class<?>[] screens = {RecentChatsActivity.class, LeavesActivity.class, SubjectWiseActivity.class,
                DailyAttendanceActivity.class, DailyAttendanceActivity.class, HomeWorksActivity.class,
                PaySlipsActivity.class, StudentListActivity.class, PhotoGalleryActivity.class,
                TodaysTopicActivity.class, SubjectwiseMarksActivity.class, PickupMessagesActivity.class,
                MainActivity.class, ProgressReportActivity.class, DashBoardTeacher.class};
        // Only the first five tiles have their extra checked; the three nulls assert those tiles
        // carry no activity_name string.
        String[] names = {null, null, null, "attendance", "assignment"};
        for (int i = 0; i < screens.length; i++) {
            tile(hub, i);
            // getNextStartedActivity takes each intent off the queue, so every tile click is
            // checked against its own start.
            Intent started = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (i < names.length) {
                assertEquals(names[i], started.getStringExtra("activity_name"));
            }
        }
        hub.onOptionsItemSelected(new RoboMenuItem(R.id.menu_notifications));
        assertEquals(NotificationsActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.onOptionsItemSelected(new RoboMenuItem(R.id.menu_profile));
        assertEquals(ProfileViewActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // Sign-out asks for confirmation; the test clicks the dialog's negative button and expects
        // the login screen, the hub finishing and an empty session user id.
        hub.onOptionsItemSelected(new RoboMenuItem(R.id.menu_signout));
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(next(hub) instanceof LoginActivity);
        assertTrue(hub.isFinishing());
        assertEquals("", session().getUserId());
    }

    @Test
    public void leavesShowHistoryAndApplyingOneAddsIt() throws Exception {
        Activity leaves = openTile(hub("teacher"), 1);
        // One seeded leave is listed before anything is applied.
        waitUntil(() -> count(list(leaves)) == 1);
        assertEquals("Available Leaves : 10", text(leaves, R.id.tv_available_leaves));
        assertEquals("Reason : Family wedding", text(row(list(leaves), 0), R.id.tv_reason));

        leaves.findViewById(R.id.btn_apply_leave).performClick();
        Activity apply = next(leaves);
        assertEquals("10", text(apply, R.id.tv_available_leaves));
        // With no dates picked, submitting reports the to-date as missing.
        apply.findViewById(R.id.btn_submit).performClick();
        assertEquals("Select to date", toast());
        apply.findViewById(R.id.tv_to_date).performClick();
        // The same day for both ends gives 1, and from 3 days ahead to 5 days ahead gives 3, so
        // the day count includes both ends.
        pickDate(daysFromNow(3));
        apply.findViewById(R.id.tv_from_date).performClick();
        pickDate(daysFromNow(3));
        assertEquals("1", text(apply, R.id.tv_days));
        apply.findViewById(R.id.tv_from_date).performClick();
        pickDate(daysFromNow(3));
        apply.findViewById(R.id.tv_to_date).performClick();
        pickDate(daysFromNow(5));
        assertEquals("3", text(apply, R.id.tv_days));
        // With valid dates but no reason, the reason field gets the error.
        apply.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter Reason", ((EditText) apply.findViewById(R.id.edit_reason)).getError().toString());

        type(apply, R.id.edit_reason, "Conference");
        apply.findViewById(R.id.btn_submit).performClick();
        // The apply screen finishes after a successful submit, and the stored leave carries the
        // day count 3.
        waitUntil(apply::isFinishing);
        JsonObject leave = server.data().first("leaves", "reason", "Conference");
        assertEquals("3", leave.get("leave_applied").getAsString());
        // The leaves screen started apply for a result; handing RESULT_OK back is what makes it
        // reload and show the second row.
        shadowOf(leaves).receiveResult(shadowOf(leaves).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitUntil(() -> count(list(leaves)) == 2);
    }

    @Test
    public void supervisorApprovesAPendingLeaveWithAComment() throws Exception {
        Activity leaves = openTile(hub("teacher"), 1);
        waitUntil(() -> count(list(leaves)) == 1);
        leaves.findViewById(R.id.btn_approve_leaves).performClick();
        Activity approve = next(leaves);
        waitUntil(() -> count(list(approve)) == 1);
        // laidOutAsShown lays the screen out so the reject button's width can be checked as
        // greater than zero.
        laidOutAsShown(approve);
        assertTrue(approve.findViewById(R.id.btn_reject).getWidth() > 0);
        View pending = row(list(approve), 0);
        assertEquals("Name : Lina Lopez", text(pending, R.id.tv_name));
        assertEquals("Days : 0", text(pending, R.id.tv_applied));
        assertEquals("Available Leaves : 12", text(pending, R.id.tv_available));
        ((EditText) pending.findViewById(R.id.edit_comment)).setText("Get well soon");
        // The comment typed into the row goes with the approval, and check_all selects the row
        // before approving.
        approve.findViewById(R.id.check_all).performClick();
        approve.findViewById(R.id.btn_approve).performClick();
        waitUntil(() -> "Leaves approved".equals(toast()));
        JsonObject leave = server.data().first("leaves", "id", "4001");
        assertEquals("1", leave.get("final_approve").getAsString());
        assertEquals("Get well soon", leave.get("approve_supervisor_comment1").getAsString());
        // Once the only pending leave is approved, the empty view is shown.
        waitUntil(() -> approve.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }

    /** The homework screen with Grade 1 A, Mathematics chosen for that date. */
    private static HomeWorksActivity homeworkFor(Calendar date) throws Exception {
        // Tile 5 is the homework screen. The date comes first, then class, section and subject;
        // choose waits for each label, so options that load after the previous choice are covered.
        HomeWorksActivity homework = (HomeWorksActivity) openTile(hub("teacher"), 5);
        homework.findViewById(R.id.tv_date).performClick();
        pickDate(date);
        choose(homework, R.id.spinner_class, "Grade 1");
        choose(homework, R.id.spinner_section, "A");
        choose(homework, R.id.spinner_subject, "Mathematics");
        return homework;
    }

    /**
     * Uses the same select-then-trivial-wait pattern as choose, so the new tab has been handled
     * before the caller uses its views.
     */
    private static void tab(HomeWorksActivity homework, int position) {
        ((android.support.design.widget.TabLayout) homework.findViewById(R.id.tablayout)).getTabAt(position).select();
        waitUntil(() -> true);
    }

    @Test
    public void homeworkAddedShowsInTheListAndDeletingRemovesIt() throws Exception {
        HomeWorksActivity homework = homeworkFor(daysFromNow(2));
        // Tab 2 holds the add form.
        tab(homework, 2);
        choose(homework, R.id.spinner_homework_type, "Worksheet");
        // The first save fails on the missing name. After the other fields are filled, the next
        // save fails on the missing duration, which shows the order the checks run in.
        homework.findViewById(R.id.btn_add_homework).performClick();
        assertEquals("Enter homework name", ((EditText) homework.findViewById(R.id.edit_homework_name)).getError().toString());
        type(homework, R.id.edit_homework_name, "Times tables");
        homework.findViewById(R.id.lin_start_date).performClick();
        pickDate(daysFromNow(1));
        homework.findViewById(R.id.lin_end_date).performClick();
        pickDate(daysFromNow(3));
        homework.findViewById(R.id.radio_online).performClick();
        type(homework, R.id.edit_desc, "Tables 2 to 5");
        type(homework, R.id.edit_marks, "20");
        homework.findViewById(R.id.btn_add_homework).performClick();
        assertEquals("Enter duration", ((EditText) homework.findViewById(R.id.edit_duration)).getError().toString());
        type(homework, R.id.edit_duration, "30");
        // Write permission is granted so the attachment step can go on; the pdf is written to the
        // external files dir and returned as the picker's result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pdf = new File(homework.getExternalFilesDir(null), "tables.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 tables".getBytes());
        homework.findViewById(R.id.tv_file).performClick();
        ListView options = latestAlert().getListView();
        // performItemClick needs a view, so the adapter builds the view for option 2, the option
        // that starts the file picker for a result here.
        options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2);
        shadowOf(homework).receiveResult(shadowOf(homework).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pdf)));
        homework.findViewById(R.id.btn_add_homework).performClick();
        waitUntil(() -> server.data().first("homework", "hw_name", "Times tables") != null);
        JsonObject added = server.data().first("homework", "hw_name", "Times tables");
        assertEquals("online", added.get("homework_mode").getAsString());
        // The stored subject id is the one behind the chosen subject name.
        assertEquals("2000", added.get("subject_id").getAsString());
        assertEquals("Mathematics", added.get("subject_name").getAsString());

        // The new homework is expected as the first row of the list tab.
        waitUntil(() -> count(list(homework)) > 0 && text(row(list(homework), 0), R.id.tv_name).equals("Name: Times tables"));
        row(list(homework), 0).findViewById(R.id.icon_eye).performClick();
        // The eye icon starts a viewer with a file_url, and fetching that URL must return exactly
        // the uploaded bytes.
        String attachment = shadowOf(homework).getNextStartedActivity().getStringExtra("file_url");
        assertEquals("%PDF-1.4 tables", served(attachment));
        // Deleting asks for confirmation and removes the stored row.
        row(list(homework), 0).findViewById(R.id.icon_delete).performClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Homework Deleted Successfully".equals(toast()));
        assertNull(server.data().first("homework", "hw_name", "Times tables"));
        // Switching to tab 1 and back to tab 0 reloads the list, and no row of it may still show
        // the deleted homework.
        tab(homework, 1);
        tab(homework, 0);
        waitUntil(() -> count(list(homework)) > 0);
        for (int i = 0; i < count(list(homework)); i++) {
            assertFalse("Name: Times tables".equals(text(row(list(homework), i), R.id.tv_name)));
        }
    }

    @Test
    public void submittedHomeworkGetsMarks() throws Exception {
        Calendar date = Calendar.getInstance();
        date.set(2026, Calendar.OCTOBER, 1);
        // deepCopy leaves submission 4000 unchanged while its copy is stored as 4001 for student
        // 12, giving two submissions for the day.
        JsonObject mia = server.data().first("homework_submissions", "hw_submission_id", "4000").deepCopy();
        mia.addProperty("hw_submission_id", "4001");
        mia.addProperty("student_id", "12");
        server.data().table("homework_submissions").add(mia);
        HomeWorksActivity homework = homeworkFor(date);
        tab(homework, 1);
        waitUntil(() -> count(list(homework)) == 2);
        assertEquals("Student Name: Sam Student", text(row(list(homework), 1), R.id.tv_student_name));
        // Row 0 gets 7 and row 1 gets 9; the server checks at the end show that row 0 is the added
        // 4001 and row 1 the seeded 4000.
        String[] marks = {"7", "9"};
        for (int i = 0; i < 2; i++) {
            row(list(homework), i).findViewById(R.id.icon_eye).performClick();
            // The marks dialog is a DialogFragment found by its tag, and its view is read only
            // once it has been added.
            waitUntil(() -> homework.getSupportFragmentManager().findFragmentByTag("dialogUpdateMarks") != null);
            View dialog = ((android.support.v4.app.DialogFragment) homework.getSupportFragmentManager()
                    .findFragmentByTag("dialogUpdateMarks")).getView();
            ((EditText) dialog.findViewById(R.id.edit_marks)).setText("");
            // Saving a cleared field shows the missing-marks error before the real value is saved.
            dialog.findViewById(R.id.btn_save).performClick();
            assertEquals("Enter Marks", ((EditText) dialog.findViewById(R.id.edit_marks)).getError().toString());
            ((EditText) dialog.findViewById(R.id.edit_marks)).setText(marks[i]);
            dialog.findViewById(R.id.btn_save).performClick();
            // Both the success toast and the dialog's removal are awaited, so the next pass finds
            // a fresh dialog under the same tag.
            waitUntil(() -> "Marks Updated Successfully".equals(toast())
                    && homework.getSupportFragmentManager().findFragmentByTag("dialogUpdateMarks") == null);
        }
        assertEquals("9", server.data().first("homework_submissions", "hw_submission_id", "4000").get("marks").getAsString());
        assertEquals("7", server.data().first("homework_submissions", "hw_submission_id", "4001").get("marks").getAsString());
    }

    /**
     * month is zero-based, as in Calendar.
     */
    private static Calendar day(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.set(year, month, day);
        return date;
    }

    private static NetworkInfo network(boolean connected, int type) {
        // Both the detailed and the coarse state follow connected, and the info is marked
        // available with subtype 0.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    private static void online(boolean connected) {
        // Sets mobile and wifi alike, so the app sees the same connectivity whichever type it asks
        // about.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(connected, ConnectivityManager.TYPE_MOBILE));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(connected, ConnectivityManager.TYPE_WIFI));
    }

    /** Taps a row's present toggle once the row has its listener back. */
    private static void toggle(RecyclerView list, int position) {
        View row = row(list, position);
        waitUntil(() -> true);
        row.findViewById(R.id.toggle_status).performClick();
    }

    @Test
    public void attendanceMarkedByListAndCardIsSentAndResentWhenTheNetworkReturns() throws Exception {
        // Tile 3 is the attendance menu.
        Activity menu = openTile(hub("teacher"), 3);
        menu.findViewById(R.id.rel_manage_attendance).performClick();
        Activity attendance = next(menu);
        waitUntil(() -> ((Spinner) attendance.findViewById(R.id.spinner_class)).getAdapter() != null);
        // Managing with no class chosen gives the select-class toast.
        attendance.findViewById(R.id.btn_manage).performClick();
        assertEquals("Select Class", toast());
        choose(attendance, R.id.spinner_class, "Grade 1");
        choose(attendance, R.id.spinner_section, "A");
        attendance.findViewById(R.id.tv_date).performClick();
        pickDate(day(2026, Calendar.NOVEMBER, 3));
        attendance.findViewById(R.id.btn_manage).performClick();
        waitUntil(() -> count(list(attendance)) == 2);
        // The heading shows class, section and the picked date.
        assertEquals("Attendance For Grade 1 - A on 03,Nov 2026", text(attendance, R.id.tv_attendance_for));

        EditText card = (EditText) attendance.findViewById(R.id.edit_rfid);
        card.setText("C6012");
        // An Enter key-down in the card field looks up the typed card and names the matching
        // student and roll number in a toast.
        card.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("RFID Matched Student Name : Mia Patel Roll No.:2", toast());
        toggle(list(attendance), 0);
        attendance.findViewById(R.id.btn_update).performClick();
        waitUntil(() -> "Successfully updated attendance".equals(toast()));
        // After the first update, student 12 is stored with status 1 and attendance row 4000 with
        // status 2.
        assertEquals("1", server.data().first("attendance", "student_id", "12").get("status").getAsString());
        assertEquals("2", server.data().first("attendance", "attendance_id", "4000").get("status").getAsString());

        // With both network types down, the next update goes through a confirmation dialog and is
        // not sent, so row 4000 keeps status 2.
        online(false);
        toggle(list(attendance), 0);
        attendance.findViewById(R.id.btn_update).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        assertEquals("2", server.data().first("attendance", "attendance_id", "4000").get("status").getAsString());
        online(true);
        // A connectivity broadcast carrying a connected network makes the screen send the held
        // update, after which row 4000 holds 1.
        attendance.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE")
                .putExtra("networkInfo", network(true, ConnectivityManager.TYPE_WIFI)));
        waitUntil(() -> "Successfully Synced attendance".equals(toast()));
        assertEquals("1", server.data().first("attendance", "attendance_id", "4000").get("status").getAsString());
    }

    @Test
    public void monthlyReportOpensAStudentsMonth() throws Exception {
        Activity menu = openTile(hub("teacher"), 3);
        menu.findViewById(R.id.rel_attendance_report).performClick();
        AttendanceReportActivity report = (AttendanceReportActivity) next(menu);
        waitUntil(() -> ((Spinner) report.findViewById(R.id.spinner_class)).getAdapter() != null);
        // The checks run class first, then month.
        report.findViewById(R.id.btn_view_report).performClick();
        assertEquals("Select Class", toast());
        choose(report, R.id.spinner_class, "Grade 1");
        choose(report, R.id.spinner_section, "A");
        report.findViewById(R.id.btn_view_report).performClick();
        assertEquals("Select Month", toast());
        choose(report, R.id.spinner_month, "November 2026");
        report.findViewById(R.id.btn_view_report).performClick();
        waitUntil(() -> count(list(report)) == 2);
        // Clicking a student row opens a DialogFragment tagged dialogAttendanceReport listing that
        // student's days, here present and then absent.
        row(list(report), 0).findViewById(R.id.lin_main).performClick();
        waitUntil(() -> report.getSupportFragmentManager().findFragmentByTag("dialogAttendanceReport") != null);
        View dialog = ((android.support.v4.app.DialogFragment) report.getSupportFragmentManager()
                .findFragmentByTag("dialogAttendanceReport")).getView();
        RecyclerView days = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        waitUntil(() -> count(days) == 2);
        assertEquals("Present", text(row(days, 0), R.id.tv_att_status));
        assertEquals("Absent", text(row(days, 1), R.id.tv_att_status));
    }

    private static Activity assignmentMenu() throws Exception {
        // Write permission is granted before tile 4 opens, for the screens under it that attach or
        // save files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return openTile(hub("teacher"), 4);
    }

    @Test
    public void assignmentAllottedWithAFileToPickedStudents() throws Exception {
        Activity menu = assignmentMenu();
        // The assignment menu reuses the attendance item ids: rel_attendance_report opens
        // managing, and rel_manage_attendance opens verification.
        menu.findViewById(R.id.rel_attendance_report).performClick();
        Activity manage = next(menu);
        choose(manage, R.id.spinner_class, "Grade 1");
        choose(manage, R.id.spinner_section, "A");
        // Managing needs a subject, and allotting needs at least one checked student.
        manage.findViewById(R.id.btn_manage_assignment).performClick();
        assertEquals("Please Select Subject", toast());
        choose(manage, R.id.spinner_subject, "English");
        manage.findViewById(R.id.btn_manage_assignment).performClick();
        waitUntil(() -> count(list(manage)) == 2);
        manage.findViewById(R.id.btn_allot_assignment).performClick();
        assertEquals("Select Students to allot assignments", toast());
        // Only the row at index 1 is checked, and that student's id, 12, is what the stored
        // assignment carries.
        row(list(manage), 1).findViewById(R.id.checkbox).performClick();
        manage.findViewById(R.id.btn_allot_assignment).performClick();
        Activity allot = next(manage);

        // The allot form checks the title first, then the submission date.
        allot.findViewById(R.id.btn_allot_assignment).performClick();
        assertEquals("Please Enter Title", ((EditText) allot.findViewById(R.id.edit_title)).getError().toString());
        type(allot, R.id.edit_title, "Poem");
        type(allot, R.id.edit_desc, "Learn it by heart");
        allot.findViewById(R.id.btn_allot_assignment).performClick();
        assertEquals("Please Choose date of submission", toast());
        allot.findViewById(R.id.date_submission).performClick();
        pickDate(daysFromNow(4));
        allot.findViewById(R.id.time_submission).performClick();
        // As with pickDate, the latest dialog is the time picker just opened; 15:30 becomes the
        // time part of the stored submission date.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(15, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File pdf = new File(allot.getExternalFilesDir(null), "poem.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 poem".getBytes());
        allot.findViewById(R.id.tv_file).performClick();
        ListView options = latestAlert().getListView();
        // Option 2 of the attachment chooser starts the file picker, which is answered with the
        // written pdf.
        options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2);
        shadowOf(allot).receiveResult(shadowOf(allot).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pdf)));
        allot.findViewById(R.id.btn_allot_assignment).performClick();
        waitUntil(allot::isFinishing);
        assertEquals("Successfully allotted assignment", toast());
        JsonObject poem = server.data().first("assignments", "topic_name", "Poem");
        assertEquals("12", poem.get("student_id").getAsString());
        assertEquals("2001", poem.get("subject_id").getAsString());
        assertTrue(poem.get("submission_date").getAsString().endsWith(" 15:30"));
        // teacher_file holds only the file name; the full URL is built under the uploads path and
        // must serve the uploaded bytes.
        assertEquals("%PDF-1.4 poem", served("http://files.example/uploads/" + poem.get("teacher_file").getAsString()));
        // Exactly one stored assignment has this title, matching the single checked student.
        assertEquals(1, server.data().find("assignments", a -> a.has("topic_name") && "Poem".equals(a.get("topic_name").getAsString())).size());
    }

    @Test
    public void submittedAnswerIsVerifiedOpenedAndDownloaded() throws Exception {
        Activity menu = assignmentMenu();
        menu.findViewById(R.id.rel_manage_attendance).performClick();
        Activity verify = next(menu);
        choose(verify, R.id.spinner_class, "Grade 1");
        choose(verify, R.id.spinner_section, "A");
        // Choices cascade from class down to topic, and one submitted answer is expected.
        choose(verify, R.id.spinner_student, "Sam Student");
        choose(verify, R.id.spinner_subject, "English");
        choose(verify, R.id.spinner_topic, "Essay on plants");
        waitUntil(() -> count(list(verify)) == 1);
        View answer = row(list(verify), 0);
        answer.findViewById(R.id.icon_eye).performClick();
        Intent web = shadowOf(verify).getNextStartedActivity();
        // The eye icon opens a viewer with the answer's file URL.
        assertEquals("http://files.example/uploads/essay-6.pdf", web.getStringExtra("file_url"));
        answer.findViewById(R.id.icon_verify).performClick();
        waitUntil(() -> "Successfully verified assignment".equals(toast()));
        assertEquals("1", server.data().first("assignments", "assignment_id", "4000").get("is_Verified").getAsString());
        // The row is fetched again after verification, and a second verify gives the
        // already-verified toast.
        row(list(verify), 0).findViewById(R.id.icon_verify).performClick();
        assertEquals("Already Verified", toast());
        // Downloading asks for confirmation and writes under the Rarome folder of the external
        // files dir; waiting on a non-zero length covers the download ending after the click.
        row(list(verify), 0).findViewById(R.id.icon_download).performClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File saved = new File(new File(verify.getExternalFilesDir(null), "Rarome"), "essay-6.pdf");
        waitUntil(() -> saved.length() > 0);
        assertEquals("%PDF-1.4 essay of Sam", new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void todaysTopicsListByDateAndAnAddedOneShows() throws Exception {
        // Tile 9 is today's topic list.
        Activity topics = openTile(hub("teacher"), 9);
        topics.findViewById(R.id.fab).performClick();
        Activity add = next(topics);
        // Adding checks the class first, then the title.
        add.findViewById(R.id.btn_add).performClick();
        assertEquals("Please Select Class", toast());
        choose(add, R.id.spinner_class, "Grade 1");
        choose(add, R.id.spinner_section, "A");
        choose(add, R.id.spinner_subject, "English");
        add.findViewById(R.id.btn_add).performClick();
        assertEquals("Please Enter Title", ((EditText) add.findViewById(R.id.edit_title)).getError().toString());
        type(add, R.id.edit_title, "Rhyming words");
        type(add, R.id.edit_desc, "Cat, hat, bat");
        add.findViewById(R.id.btn_add).performClick();
        waitUntil(add::isFinishing);
        // The list screen started the add screen for a result; returning RESULT_OK reloads today's
        // list, which then holds only the new topic.
        shadowOf(topics).receiveResult(shadowOf(topics).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitUntil(() -> count(list(topics)) == 1);
        assertEquals("English", text(row(list(topics), 0), R.id.tv_name));
        assertEquals("Class :Grade 1 - A", text(row(list(topics), 0), R.id.tv_head));

        topics.findViewById(R.id.tv_date).performClick();
        // A seeded day lists one topic whose description carries exactly one StyleSpan, and the
        // next day lists nothing.
        pickDate(day(2026, Calendar.NOVEMBER, 2));
        waitUntil(() -> count(list(topics)) == 1 && "Title : Adding fractions".equals(text(row(list(topics), 0), R.id.tv_description)));
        CharSequence title = ((TextView) row(list(topics), 0).findViewById(R.id.tv_description)).getText();
        assertEquals(1, ((android.text.Spanned) title).getSpans(0, title.length(), android.text.style.StyleSpan.class).length);
        topics.findViewById(R.id.tv_date).performClick();
        pickDate(day(2026, Calendar.NOVEMBER, 3));
        waitUntil(() -> "No data available".equals(text(topics, R.id.tv_empty)));

        // The parent side, opened for the student, must show today's new topic and the teacher's
        // name on a line of its own.
        Activity parentTopics = ParentJobsTest.open(ParentJobsTest.parentHub(), "Today's Topic", "Mia Patel");
        parentTopics.findViewById(R.id.tv_date).performClick();
        pickDate(daysFromNow(0));
        waitUntil(() -> shown(parentTopics).contains("Title : Rhyming words"));
        assertTrue(shown(parentTopics).contains("\nTariq Teacher\n"));
    }

    @Test
    public void payslipsOfAMonthOpenTheirDetails() throws Exception {
        // Tile 6 is payslips; the first picked month has none and the next has one.
        Activity payslips = openTile(hub("teacher"), 6);
        payslips.findViewById(R.id.tv_date).performClick();
        pickDate(day(2026, Calendar.OCTOBER, 1));
        waitUntil(() -> payslips.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        payslips.findViewById(R.id.tv_date).performClick();
        pickDate(day(2026, Calendar.NOVEMBER, 1));
        waitUntil(() -> count(list(payslips)) == 1);
        row(list(payslips), 0).findViewById(R.id.icon_eye).performClick();
        Activity details = next(payslips);
        // Waiting on the net amount ensures the details have loaded before other fields are read.
        // Earnings have two rows, and the first deduction row shows 150.
        waitUntil(() -> "3150".equals(text(details, R.id.tv_net_amount)));
        assertEquals("Tariq Teacher", text(details, R.id.tv_name));
        assertEquals("Greenfield Bank", text(details, R.id.tv_bank_name));
        RecyclerView earnings = (RecyclerView) details.findViewById(R.id.recyclerView_earnings);
        RecyclerView deductions = (RecyclerView) details.findViewById(R.id.recyclerView_deduction);
        assertEquals(2, count(earnings));
        assertEquals("Transport allowance", text(row(earnings, 1), R.id.tv_date_att));
        assertEquals("150", text(row(deductions, 0), R.id.tv_att_status));
    }

    @Test
    public void pickupRequestIsPolledAndConfirmedInTheChat() throws Exception {
        Activity alerts = openTile(hub("teacher"), 11);
        // Tile 11 starts empty.
        waitUntil(() -> alerts.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        // Pausing and resuming restarts polling. The request is added to the server table only
        // afterwards, so it can appear only through a later poll.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(alerts);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(alerts);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonObject ask = new JsonObject();
        // Each pair is a field name and its value; the date is today, so the request falls on the
        // current day.
        for (String[] field : new String[][]{{"id", "4100"}, {"type", "pickup_request"}, {"sender_type", "parent"}, {"sender_id", "5"},
                {"receiver_id", "4"}, {"student_id", "12"}, {"message", "Grandma will pick Mia up"}, {"date", today}, {"time", "14:05:00"}}) {
            ask.addProperty(field[0], field[1]);
        }
        server.data().table("pick_up_trans").add(ask);
        waitUntil(() -> count(list(alerts)) == 1);
        assertEquals("Grandma will pick Mia up", text(row(list(alerts), 0), R.id.tv_message));

        // Opening the row shows the request in a chat. Replying asks for confirmation, stores a
        // send_confirm row addressed to parent id 5 and disables the reply button.
        row(list(alerts), 0).findViewById(R.id.rel_main).performClick();
        Activity chat = next(alerts);
        waitUntil(() -> "Grandma will pick Mia up".equals(text(chat, R.id.tv_message)));
        assertEquals("Mia Patel", text(chat, R.id.tv_name));
        chat.findViewById(R.id.btn_reply).performClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Message sent successfully".equals(toast()));
        assertTrue(!chat.findViewById(R.id.btn_reply).isEnabled());
        JsonObject sent = server.data().first("pick_up_trans", "type", "send_confirm");
        assertEquals("5", sent.get("receiver_id").getAsString());

        // The reply copies the request's fields with a new id, type received and its own message,
        // and polling must bring it into the chat's received area.
        JsonObject reply = ask.deepCopy();
        reply.addProperty("id", "4102");
        reply.addProperty("type", "received");
        reply.addProperty("message", "Thank you");
        server.data().table("pick_up_trans").add(reply);
        waitUntil(() -> "Thank you".equals(text(chat, R.id.tv_message1)));
        // After this check the screen's scheduler is shut down so its polling does not continue
        // past the test.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rel_received).getVisibility());
        ((PickupMessagesActivity) alerts).scheduler.shutdownNow();
    }

    @Test
    public void studentsOfASectionOpenAStudentsInformation() throws Exception {
        // Tile 7 is the student list; row 1 opens the student information screen with the student
        // id as an extra.
        Activity students = openTile(hub("teacher"), 7);
        choose(students, R.id.spinner_class, "Grade 1");
        choose(students, R.id.spinner_section, "A");
        waitUntil(() -> count(list(students)) == 2);
        assertEquals("Mia Patel", text(row(list(students), 1), R.id.tv_name));
        row(list(students), 1).findViewById(R.id.lin_main).performClick();
        Intent info = shadowOf(students).getNextStartedActivity();
        assertEquals("com.galletia.staracademics.schooladmin.activities.StudentInfoActivity", info.getComponent().getClassName());
        assertEquals("12", info.getStringExtra("studentId"));
    }

    /** The view in the tree whose text is this. */
    private static View withText(View root, String text) {
        // Searches depth-first in child order and returns the first TextView whose whole text
        // matches, or null, which makes a caller's click throw.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(Activity screen, int id) {
        // The click is followed by the trivially true wait so its effects are handled before the
        // next step.
        screen.findViewById(id).performClick();
        waitUntil(() -> true);
    }

    private static String started(Activity from) {
        // Each call takes the next queued start intent from the screen's shadow, so checks must
        // follow the starts in order.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void secondHomeLoadsAfterItWasLeftAndBackLeavesItWhenOffline() throws Exception {
        hub("teacher");
        // The dashboard is built, then paused, saved and stopped; the wait checks that its
        // container still ends up holding the TeacherDashboardFragment after it was left.
        org.robolectric.android.controller.ActivityController<DashBoardTeacher> left = org.robolectric.Robolectric.buildActivity(DashBoardTeacher.class).setup();
        left.pause().saveInstanceState(new android.os.Bundle()).stop();
        waitUntil(() -> left.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof app.assessment.ui.TeacherDashboardFragment);

        // With no active network, a fresh dashboard's back press finishes it.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DashBoardTeacher offline = org.robolectric.Robolectric.buildActivity(DashBoardTeacher.class).setup().get();
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void secondHomeShowsTotalsAndEventsAndItsMenusOpenTheirScreens() throws Exception {
        Calendar today = Calendar.getInstance();
        JsonObject event = new JsonObject();
        event.addProperty("id", "4100");
        event.addProperty("title", "Sports day");
        event.addProperty("description", "On the main field");
        // Start and end use today's date so the event marks today on the calendar.
        event.addProperty("start", new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()) + " 09:00:00");
        event.addProperty("end", new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()) + " 12:00:00");
        event.addProperty("school_id", "1");
        server.data().table("events").add(event);
        // Tile 14 is the second home, whose student, teacher and parent totals come from the
        // seeded data.
        Activity home = openTile(hub("teacher"), 14);
        waitUntil(() -> home.findViewById(R.id.count_student) != null);
        assertEquals("3", text(home, R.id.count_student));
        assertEquals("2", text(home, R.id.count_teacher));
        assertEquals("1", text(home, R.id.count_parents));
        // A day with an event is drawn as its day number followed by a bullet, and clicking that
        // cell opens a dialog with the event's title.
        withText(home.findViewById(R.id.calendarView), today.get(Calendar.DAY_OF_MONTH) + "\u2022").performClick();
        assertEquals("Sports day", text(ShadowDialog.getLatestDialog().findViewById(R.id.event_title), R.id.event_title));

        tap(home, R.id.frame_profile);
        assertEquals(TeacherProfileActivity.class.getName(), started(home));
        tap(home, R.id.frame_notifiy);
        assertEquals(NotificationsActivity.class.getName(), started(home));
        // img_menu opens the side menu. Its attendance, assignment and progress items open
        // submenus whose items start screens, each start checked in order with started.
        tap(home, R.id.img_menu);
        tap(home, R.id.rel_homework);
        assertEquals(HomeWorksActivity.class.getName(), started(home));
        tap(home, R.id.rel_attendance);
        tap(home, R.id.rel_attendance_report);
        assertEquals(AttendanceReportActivity.class.getName(), started(home));
        // Manage attendance shows a fragment in the container instead of starting a screen; its
        // root must be clickable with an opaque background, and its class spinner must offer the
        // class.
        tap(home, R.id.rel_manage_attendance);
        View attendance = ((android.support.v7.app.AppCompatActivity) home).getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertTrue(attendance.isClickable() && attendance.getBackground().getOpacity() == android.graphics.PixelFormat.OPAQUE);
        choose(home, R.id.spinner_class, "Grade 1");
        // Back leaves that fragment so the menu can be used again.
        home.onBackPressed();
        tap(home, R.id.img_menu);
        tap(home, R.id.rel_assign);
        tap(home, R.id.rel_manage_assignments);
        assertEquals(ManageAssignmentActivity.class.getName(), started(home));
        tap(home, R.id.rel_verify_assignments);
        assertEquals(VerifyAssignmentActivity.class.getName(), started(home));
        // This item leads back from the assignment submenu to the main menu.
        tap(home, R.id.rel_back_assign_menu);
        tap(home, R.id.rel_progress);
        tap(home, R.id.rel_progress_details);
        assertEquals(ProgressDetailsActivity.class.getName(), started(home));
        tap(home, R.id.rel_progress);
        tap(home, R.id.rel_progress_report_setting);
        assertEquals(ProgressReportSettingsActivity.class.getName(), started(home));
    }

    @Test
    public void teacherEditsOwnProfileWithAPhoto() throws Exception {
        // Write permission is granted first for the photo step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = openTile(hub("teacher"), 14);
        tap(home, R.id.frame_profile);
        Activity profile = next(home);
        // Waits for the profile fields to load from the server before editing.
        waitUntil(() -> "teacher@greenfield.example".equals(text(profile, R.id.edit_email)));
        assertEquals("Tariq", text(profile, R.id.edit_fname));
        assertEquals("Teacher", text(profile, R.id.edit_lname));
        // An empty email is rejected with a field error.
        type(profile, R.id.edit_email, "");
        profile.findViewById(R.id.btn_update).performClick();
        assertEquals("Please enter email", ((EditText) profile.findViewById(R.id.edit_email)).getError().toString());

        type(profile, R.id.edit_email, "tariq@greenfield.example");
        type(profile, R.id.edit_fname, "Tariq");
        type(profile, R.id.edit_lname, "Khan");
        File photo = new File(profile.getExternalFilesDir(null), "me.jpg");
        Files.write(photo.toPath(), "JPEG of Tariq".getBytes());
        profile.findViewById(R.id.img_profile).performClick();
        ListView options = latestAlert().getListView();
        // Option 1 of the photo chooser starts a picker for a result, which is answered with the
        // written jpg.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        profile.findViewById(R.id.btn_update).performClick();
        waitUntil(() -> "Successfully updated Profile".equals(toast()));
        JsonObject teacher = server.data().first("teachers", "teacher_id", "4");
        assertEquals("Khan", teacher.get("last_name").getAsString());
        assertEquals("tariq@greenfield.example", teacher.get("email").getAsString());
        // The stored image value is a full URL that serves the uploaded bytes.
        assertEquals("JPEG of Tariq", served(teacher.get("teacher_image").getAsString()));
    }
}
