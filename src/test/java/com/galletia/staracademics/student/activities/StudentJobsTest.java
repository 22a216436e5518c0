/*
 * Exercises the student role's screens from its hub of tiles against the test server. Each tile
 * and menu item must open its screen, and holidays, syllabus, help, attendance and timetable must
 * show the student's own data. Homework and assignments are viewed, downloaded and submitted.
 * Small helpers click a tile by its position, wait for a list to be fully laid out, find a row by
 * its text, answer the file-source dialog and the picker it starts, and read back the files the
 * server stored. Each test starts from a fresh hub, and tests that change server records reopen
 * their screen to see the change.
 */
package com.galletia.staracademics.student.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galletia.staracademics.AppTest;
import com.galletia.staracademics.R;
import com.galletia.staracademics.common.activities.LoginActivity;
import com.galletia.staracademics.common.activities.NotificationsActivity;
import com.galletia.staracademics.common.activities.PhotoGalleryActivity;
import com.galletia.staracademics.common.activities.ProfileViewActivity;
import com.galletia.staracademics.common.activities.RecentChatsActivity;
import com.galletia.staracademics.common.activities.WebViewActivity;
import com.galletia.staracademics.parent.activities.AttendanceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentJobsTest extends AppTest {

    /** The hub's tile at this position, clicked as the student does. */
    private static Activity tile(Activity hub, int position) throws Exception {
        // Scrolls first because RecyclerView binds a view holder only for a position that is laid
        // out; until then findViewHolderForAdapterPosition returns null, which the wait covers.
        // The click goes to rel_item inside the tile, and next(hub) gives the screen that click
        // started.
        RecyclerView tiles = hub.findViewById(R.id.recyclerView);
        tiles.scrollToPosition(position);
        waitUntil(() -> tiles.findViewHolderForAdapterPosition(position) != null);
        tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rel_item).performClick();
        return next(hub);
    }

    private static RecyclerView listOf(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Waits until every adapter item has a child view, so a child index equals its adapter
        // position while the list starts at its top; text below relies on this.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        // Reads the TextView with this id inside the row's child view, so it should follow listOf,
        // which ensures the row exists.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The row of the screen's list that shows this text, once it shows. */
    private static View row(Activity screen, String text) {
        // Waits for the text anywhere on the screen, then searches only the list's children; text
        // shown outside any row ends in the AssertionError.
        waitUntil(() -> shown(screen).contains(text));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder texts = new StringBuilder();
            collect(list.getChildAt(i), texts);
            if (texts.toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Chooses this item of the dialog's list, as the file pickers' choice of source is made. */
    private static void choose(String item) {
        // Items are matched by their toString, as the source names appear. The matching child view
        // is clicked with its position also passed as the id, and the dialog used is always the
        // latest alert.
        ListView items = latestAlert().getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getItemAtPosition(i).toString())) {
                items.performItemClick(items.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** The picker the screen started hands back this file, as the gallery or document picker does. */
    private static void pick(Activity screen, String source, File file) {
        // The file field opens the source choice. The activity then started for a result is
        // answered with RESULT_OK and the file's Uri, as the chosen app would answer.
        screen.findViewById(R.id.tv_file).performClick();
        choose(source);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static File written(String name, String content) throws Exception {
        // Written in UTF-8 into the app's cache directory, so the content read back after upload
        // can be compared as the same text.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static void grantStorage() {
        // Both read and write storage are granted, for the screens that pick files and the ones
        // that save downloads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The file the server serves under this path. */
    private static String stored(String path) throws Exception {
        // Fetches over HTTP from the files.example host, under the same paths the screens'
        // file_url values carry, and returns the whole body as text.
        return new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url("http://files.example" + path).build())
                .execute().body().string();
    }

    /** The homework screen from the hub's tile, on the tab of this position. */
    private static Activity homeworkTab(Activity hub, int tab) throws Exception {
        // Tile 3 is homework, and its two tabs appear once the screen has loaded. Every call opens
        // a fresh screen, so later calls see current server data.
        Activity homework = tile(hub, 3);
        TabLayout tabs = homework.findViewById(R.id.tablayout);
        waitUntil(() -> tabs.getTabCount() == 2);
        tabs.getTabAt(tab).select();
        return homework;
    }

    /** The assignments screen from the hub's tile, with the first subject of this name chosen. */
    public static Activity assignmentsOf(Activity hub, String subject) throws Exception {
        // Tile 4 is assignments. The first spinner entry equal to the subject name is selected,
        // and a name that is not offered fails the test.
        Activity assignments = tile(hub, 4);
        Spinner subjects = assignments.findViewById(R.id.spinner_department);
        waitUntil(() -> subjects.getAdapter() != null);
        for (int i = 0; i < subjects.getAdapter().getCount(); i++) {
            if (subject.equals(subjects.getAdapter().getItem(i))) {
                subjects.setSelection(i);
                return assignments;
            }
        }
        throw new AssertionError("no subject " + subject);
    }

    @Test
    public void theHubsTilesAndMenuOpenTheirScreens() throws Exception {
        Activity hub = hub("student");
        // Indexed by tile position; the null at position 2 means that tile is not opened.
        Class<?>[] screens = {AttendanceActivity.class, TimeTableActivity.class, null, StudentHomeworkActivity.class,
                StudentAssignmentsActivity.class, HolidaysActivity.class, SyllabusActivity.class, HelpActivity.class,
                PhotoGalleryActivity.class, RecentChatsActivity.class};
        for (int position = 0; position < screens.length; position++) {
            if (screens[position] != null) {
                Activity screen = tile(hub, position);
                assertEquals(screens[position], screen.getClass());
                if (screen instanceof RecentChatsActivity) {
                    // Closed as Back closes it, or its poll every three seconds goes on, signed out, into later tests.
                    InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
                }
            }
        }
        // Menu items are checked by the class name in the started intent, since only the start is
        // recorded, not a created screen.
        hub.onOptionsItemSelected(new RoboMenuItem(R.id.menu_profile));
        assertEquals(ProfileViewActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.onOptionsItemSelected(new RoboMenuItem(R.id.menu_notifications));
        assertEquals(NotificationsActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // Signing out asks for confirmation; once it is confirmed, the login screen opens and the
        // session's user id is an empty string.
        hub.onOptionsItemSelected(new RoboMenuItem(R.id.menu_signout));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(next(hub) instanceof LoginActivity);
        assertEquals("", session().getUserId());
    }

    @Test
    public void holidaysListThisYearsHolidays() throws Exception {
        // Tile 5 lists two holidays; a holiday's name shows in tv_date_att and its date in
        // tv_att_status.
        RecyclerView list = listOf(tile(hub("student"), 5));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Winter Break", text(list, 0, R.id.tv_date_att));
        assertEquals("2027-02-14", text(list, 1, R.id.tv_att_status));
    }

    @Test
    public void syllabusOfTheStudentsClassIsViewedAndDownloaded() throws Exception {
        // Grants storage as grantStorage does, which the download at the end of this test needs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity syllabus = tile(hub("student"), 6);
        RecyclerView list = listOf(syllabus);
        assertEquals(1, list.getAdapter().getItemCount());

        // The eye icon opens the web viewer on the syllabus file's full URL.
        list.getChildAt(0).findViewById(R.id.icon_eye).performClick();
        Activity viewer = next(syllabus);
        assertTrue(viewer instanceof WebViewActivity);
        assertEquals("http://files.example/uploads/syllabus/g1-maths.pdf", viewer.getIntent().getStringExtra("file_url"));

        // On this screen icon_delete starts a download once it is confirmed. The file lands in the
        // Rarome folder of the app's external files directory, and the wait covers its bytes
        // arriving after the click returns.
        list.getChildAt(0).findViewById(R.id.icon_delete).performClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File saved = new File(new File(syllabus.getExternalFilesDir(null), "Rarome"), "g1-maths.pdf");
        waitUntil(() -> saved.length() > 0);
        assertEquals("%PDF-1.4 Grade 1 Maths", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void helpPagesOpenTheirLinks() throws Exception {
        Activity help = tile(hub("student"), 7);
        RecyclerView list = listOf(help);
        list.getChildAt(0).findViewById(R.id.icon_eye).performClick();
        assertEquals("http://files.example/uploads/help/app.html", next(help).getIntent().getStringExtra("file_url"));
    }

    @Test
    public void attendanceListsTheStudentsOwnDaysOfTheChosenMonth() throws Exception {
        Activity attendance = tile(hub("student"), 0);
        Spinner months = attendance.findViewById(R.id.spinner_department);
        waitUntil(() -> months.getAdapter() != null);
        // Month entry 7 must read October 2026. After choosing it, that month's present and absent
        // days are listed, and none from November.
        assertEquals("October 2026", months.getAdapter().getItem(7));
        months.setSelection(7);
        waitUntil(() -> shown(attendance).contains("06 Oct, 2026"));
        String days = shown(attendance);
        assertTrue(days.contains("05 Oct, 2026") && days.contains("Present") && days.contains("Absent"));
        assertFalse(days.contains("Nov"));
    }

    @Test
    public void timetableHasATabAWeekdayWithThatDaysPeriods() throws Exception {
        Activity table = tile(hub("student"), 1);
        TabLayout days = table.findViewById(R.id.tablayout);
        // One tab is made per weekday that has periods, two here. Monday comes first and shows
        // only Mathematics; the second tab shows only English.
        waitUntil(() -> days.getTabCount() == 2);
        assertEquals("Monday", days.getTabAt(0).getText().toString());
        waitUntil(() -> shown(table).contains("Mathematics"));
        assertFalse(shown(table).contains("English"));
        days.getTabAt(1).select();
        waitUntil(() -> shown(table).contains("English"));
        assertFalse(shown(table).contains("Mathematics"));
    }

    @Test
    public void homeworkTabsSplitEndedFromRunningAndOpenTheHomeworksFile() throws Exception {
        Activity hub = hub("student");
        Activity previous = homeworkTab(hub, 0);
        // Tab 0 lists ended homework, so Fractions worksheet shows there and Times tables quiz
        // does not.
        row(previous, "Homework - Fractions worksheet");
        assertFalse(shown(previous).contains("Times tables quiz"));

        Activity today = homeworkTab(hub, 1);
        waitUntil(() -> shown(today).contains("Homework - Fractions worksheet"));
        // Tab 1 lists both homeworks, and no row may show a missing subject as the text null.
        assertFalse(shown(today).contains("Subject - null"));
        // The eye icon shows the homework's description in a dialog, and its positive button opens
        // the homework file in the viewer.
        row(today, "Homework - Times tables quiz").findViewById(R.id.icon_eye).performClick();
        AlertDialog dialog = latestAlert();
        assertEquals("Answer the ten questions", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("http://files.example/uploads/tables-quiz.pdf", next(today).getIntent().getStringExtra("file_url"));

        // Sets homework 3000's end_date on the server to today in yyyy-MM-dd form. Reopened, tab 1
        // still lists the quiz, so homework ending today still counts as running.
        server.data().first("homework", "home_work_id", "3000").addProperty("end_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        Activity dueToday = homeworkTab(hub, 1);
        waitUntil(() -> shown(dueToday).contains("Homework - Fractions worksheet"));
        assertTrue(shown(dueToday).contains("Homework - Times tables quiz"));
    }

    @Test
    public void homeworkSubmittedWithAPdfShowsAsTheStudentsSubmission() throws Exception {
        grantStorage();
        Activity hub = hub("student");
        Activity today = homeworkTab(hub, 1);
        // icon_submit opens the submit screen with the title filled in. A PDF, an answer and the
        // submit button must upload the file and close the screen.
        row(today, "Homework - Times tables quiz").findViewById(R.id.icon_submit).performClick();
        Activity submit = next(today);
        assertEquals("Times tables quiz", ((EditText) submit.findViewById(R.id.edit_title)).getText().toString());
        pick(submit, "Choose Pdf", written("quiz-answers.pdf", "%PDF-1.4 my answers"));
        type(submit, R.id.edit_answer, "7 x 8 = 56");
        submit.findViewById(R.id.btn_allot_assignment).performClick();
        waitUntil(submit::isFinishing);
        assertEquals("%PDF-1.4 my answers", stored("/uploads/quiz-answers.pdf"));

        // Once submitted, the submit icon is GONE, and icon_submithomework shows the answer in a
        // dialog whose positive button opens the uploaded file.
        Activity again = homeworkTab(hub, 1);
        View quiz = row(again, "Homework - Times tables quiz");
        assertEquals(View.GONE, quiz.findViewById(R.id.icon_submit).getVisibility());
        quiz.findViewById(R.id.icon_submithomework).performClick();
        AlertDialog dialog = latestAlert();
        assertEquals("7 x 8 = 56", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("http://files.example/uploads/quiz-answers.pdf", next(again).getIntent().getStringExtra("file_url"));
    }

    @Test
    public void homeworkCountdownShowsTheTimeLeftAndSubmitsThePhotoAtZero() throws Exception {
        grantStorage();
        // Gives homework 3000 a duration of 3900. Reaching zero below takes 3900 minutes, which is
        // 65 hours, so the screen shows 65:00:00 or, once a second passes, 64:59:59; hence the
        // pattern 6[45].
        server.data().first("homework", "home_work_id", "3000").addProperty("duration", "3900");
        // Registers an activity for ACTION_IMAGE_CAPTURE, so a camera intent resolves in the
        // test's package manager.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Activity today = homeworkTab(hub("student"), 1);
        row(today, "Homework - Times tables quiz").findViewById(R.id.icon_submit).performClick();
        Activity submit = next(today);
        TextView left = submit.findViewById(R.id.tv_duration);
        assertEquals(View.VISIBLE, left.getVisibility());
        waitUntil(() -> left.getText().toString().contains(":"));
        assertTrue(left.getText().toString(), left.getText().toString().matches("6[45]:\\d+:\\d+"));

        submit.findViewById(R.id.tv_file).performClick();
        choose("Take Photo");
        Intent capture = shadowOf(submit).getNextStartedActivityForResult().intent;
        // The screen has already made the photo file in its Pictures folder before starting the
        // camera. The test writes the photo bytes into that file and returns RESULT_OK with no
        // data, as a camera writing to a given output does.
        File[] photos = submit.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        Files.write(photos[0].toPath(), "JPEG photo".getBytes(StandardCharsets.UTF_8));
        shadowOf(submit).receiveResult(capture, Activity.RESULT_OK, null);
        type(submit, R.id.edit_answer, "Half done");

        // Advancing the main looper by the whole duration runs the countdown to zero, which must
        // submit the answer and the photo without any tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3900));
        waitUntil(submit::isFinishing);
        // The submission for 3000 carries the typed answer, and the photo's bytes are served under
        // its file name.
        List<JsonObject> subs = server.data().find("homework_submissions", s -> "3000".equals(s.get("home_work_id").getAsString()));
        assertEquals("Half done", subs.get(0).get("homework").getAsString());
        assertEquals("JPEG photo", stored("/uploads/" + photos[0].getName()));
    }

    @Test
    public void assignmentsOfTheChosenSubjectAreViewedAndDownloaded() throws Exception {
        grantStorage();
        Activity assignments = assignmentsOf(hub("student"), "Mathematics");
        // Only Mathematics assignments are listed, so Book review, from another subject, is
        // absent.
        row(assignments, "Title - Shapes around the house").findViewById(R.id.icon_eye).performClick();
        assertEquals("http://files.example/uploads/shapes.pdf", next(assignments).getIntent().getStringExtra("file_url"));
        assertFalse(shown(assignments).contains("Book review"));

        // The download icon asks for confirmation and saves the file into Rarome under external
        // files; the wait covers the file being written after the click.
        row(assignments, "Title - Shapes around the house").findViewById(R.id.icon_download).performClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File saved = new File(new File(assignments.getExternalFilesDir(null), "Rarome"), "shapes.pdf");
        waitUntil(() -> saved.length() > 0);
        assertEquals("%PDF-1.4 Shapes around the house", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        ((Spinner) assignments.findViewById(R.id.spinner_department)).setSelection(2);
        // Selecting subject entry 2 lists that subject's assignments, each row naming its teacher.
        waitUntil(() -> shown(assignments).contains("Title - Essay on plants"));
        assertTrue(shown(assignments).contains("Teacher - Tariq Teacher"));
    }

    @Test
    public void assignmentSubmittedWithAnswerCommentAndImageIsThenAlreadySubmitted() throws Exception {
        grantStorage();
        Activity hub = hub("student");
        Activity assignments = assignmentsOf(hub, "Mathematics");
        row(assignments, "Title - Shapes around the house").findViewById(R.id.icon_verify).performClick();
        Activity submit = next(assignments);
        assertEquals("Shapes around the house", ((EditText) submit.findViewById(R.id.edit_title)).getText().toString());

        // Submitting with no answer must set the field's error and save nothing on the server.
        submit.findViewById(R.id.btn_allot_assignment).performClick();
        assertEquals("Enter your answer", ((EditText) submit.findViewById(R.id.edit_answer)).getError().toString());
        assertNull(server.data().first("assignment_submissions", "assignment_id", "2000"));

        type(submit, R.id.edit_answer, "Circle, square, triangle, star, oval");
        type(submit, R.id.edit_comment, "Found in the kitchen");
        pick(submit, "Pick Image", written("shapes.jpg", "JPEG shapes"));
        // With an answer, a comment and an image, the submission is saved for student 6 with the
        // comment, and the image is uploaded.
        submit.findViewById(R.id.btn_allot_assignment).performClick();
        waitUntil(submit::isFinishing);
        JsonObject saved = server.data().first("assignment_submissions", "assignment_id", "2000");
        assertEquals("6", saved.get("student_id").getAsString());
        assertEquals("Found in the kitchen", saved.get("comments").getAsString());
        assertEquals("JPEG shapes", stored("/uploads/shapes.jpg"));

        // Opening the same assignment again refuses a second submission with a toast.
        Activity again = assignmentsOf(hub, "Mathematics");
        row(again, "Title - Shapes around the house").findViewById(R.id.icon_verify).performClick();
        assertEquals("Already Submitted", ShadowToast.getTextOfLatestToast());
    }
}
