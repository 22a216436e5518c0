/*
 * Robolectric tests for tagging people on a gallery photo. Both start from the teacher's Sports
 * Day images screen and open one of two tagging screens from the image row. One screen adds
 * students of a class and section through a picker dialog. The other adds teachers, students or
 * parents chosen from spinners, and lets the user place names at points touched on the photo.
 * After saving, finishInto hands the tagging result back so the grid refreshes, and the
 * gallery_images row on the server is checked.
 */
package com.galletia.staracademics.common.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galletia.staracademics.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TagJobsTest extends CommonScreens {

    private static int count(RecyclerView list) {
        // A hidden list counts as empty, so a wait only succeeds once the list is actually shown.
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getItemCount();
    }

    /** The teacher's Sports Day images, from the hub. */
    private static Activity sportsDayImages() throws Exception {
        // The teacher is expected to have three galleries, and the first one must hold exactly one
        // image.
        Activity galleries = tile(hub("teacher"), "Photo Gallery");
        RecyclerView list = galleries.findViewById(R.id.recyclerView);
        waitUntil(() -> count(list) == 3);
        row(list, 0).findViewById(R.id.icon_submit).performClick();
        Activity images = next(galleries);
        waitUntil(() -> count(images.findViewById(R.id.recyclerView)) == 1);
        return images;
    }

    /** Hands the tagging screen's result back to the images screen, as leaving it does. */
    private static void finishInto(Activity images, Activity tagging) {
        // The tagging screen must have finished itself. Its result code and intent are then
        // delivered to the images screen against the request that started it.
        assertTrue(tagging.isFinishing());
        shadowOf(images).receiveResult(shadowOf(images).getNextStartedActivityForResult().intent,
                shadowOf(tagging).getResultCode(), shadowOf(tagging).getResultIntent());
    }

    private static void tapPhoto(Activity tagging, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Sends a single ACTION_UP at (x, y) on the photo with no preceding ACTION_DOWN, then
        // waits on an always-true condition before the caller reads the dialog.
        tagging.findViewById(R.id.imageView).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        waitUntil(() -> true);
    }

    @Test
    public void teacherTagsStudentsOfAClassAndSectionRemovesOneAndSaves() throws Exception {
        JsonObject subject = new JsonObject();
        // Links teacher 4 to class 1, section 1, which is what offers "Grade 1" and section "A"
        // below.
        for (String[] field : new String[][]{{"subject_id", "1000"}, {"teacher_id", "4"}, {"class_id", "1"}, {"section_id", "1"}, {"school_id", "1"}}) {
            subject.addProperty(field[0], field[1]);
        }
        server.data().table("subjects").add(subject);
        Activity images = sportsDayImages();
        RecyclerView grid = images.findViewById(R.id.recyclerView);
        row(grid, 0).findViewById(R.id.icon_edit).performClick();
        AppCompatActivity tagging = (AppCompatActivity) next(images);

        // The add button checks its inputs in order: first the class, then the section. Only when
        // both are chosen does it open the student picker.
        tagging.findViewById(R.id.fab).performClick();
        assertEquals("Please Select Class", ShadowToast.getTextOfLatestToast());
        choose(tagging.findViewById(R.id.spinner_type), "Grade 1");
        tagging.findViewById(R.id.fab).performClick();
        assertEquals("Please Select Section", ShadowToast.getTextOfLatestToast());
        // On this screen spinner_users holds sections, not people.
        choose(tagging.findViewById(R.id.spinner_users), "A");
        tagging.findViewById(R.id.fab).performClick();
        waitUntil(() -> true);
        DialogFragment dialog = (DialogFragment) tagging.getSupportFragmentManager().findFragmentByTag("dialogStudentAttendance");
        RecyclerView students = dialog.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> count(students) == 2);
        assertEquals(Arrays.asList("Sam Student", "Mia Patel"), rows(students));
        row(students, 0).findViewById(R.id.checkbox).performClick();
        row(students, 1).findViewById(R.id.checkbox).performClick();
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> true);

        RecyclerView tags = tagging.findViewById(R.id.recyclerView);
        String trash = tagging.getString(R.string.fa_trash);
        // Each chip row reads as the name, a separator and the trash icon text from resources.
        List<String> both = Arrays.asList("Sam Student | " + trash, "Mia Patel | " + trash);
        assertEquals(both, rows(tags));
        // Opening the picker again and pressing OK with nothing new checked must leave the two
        // chips as they were, with no duplicates and nothing cleared.
        tagging.findViewById(R.id.fab).performClick();
        waitUntil(() -> true);
        DialogFragment again = (DialogFragment) tagging.getSupportFragmentManager().findFragmentByTag("dialogStudentAttendance");
        waitUntil(() -> count(again.getView().findViewById(R.id.recyclerView)) == 2);
        again.getView().findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> true);
        assertEquals(both, rows(tags));
        row(tags, 0).findViewById(R.id.icon_delete).performClick();
        waitUntil(() -> true);
        assertEquals(Arrays.asList("Mia Patel | " + trash), rows(tags));

        type(tagging, R.id.edit_caption, "");
        tagging.findViewById(R.id.btn_submit).performClick();
        // This screen's empty-caption error reads "Please enter Caption", unlike the other tagging
        // screen.
        assertEquals("Please enter Caption", ((EditText) tagging.findViewById(R.id.edit_caption)).getError().toString());
        type(tagging, R.id.edit_caption, "Relay team");
        type(tagging, R.id.edit_brief, "Final lap");
        tagging.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "Successfully Updated".equals(ShadowToast.getTextOfLatestToast()));

        finishInto(images, tagging);
        waitUntil(() -> rows(grid).get(0).contains("Relay team"));
        JsonObject image = server.data().first("gallery_images", "id", "1000");
        assertEquals("Final lap", image.get("brief").getAsString());
        // Only the chip left after the deletion is stored in peoples: student 12.
        JsonArray people = image.getAsJsonArray("peoples");
        assertEquals(1, people.size());
        assertEquals("12", people.get(0).getAsJsonObject().get("user_id").getAsString());
        assertEquals("student", people.get(0).getAsJsonObject().get("user_type").getAsString());
    }

    @Test
    public void teacherTagsTeachersStudentsAndParentsAtPointsOnThePhoto() throws Exception {
        Activity images = sportsDayImages();
        RecyclerView grid = images.findViewById(R.id.recyclerView);
        // Tapping the title opens the tagging screen where spinner_type chooses the kind of person
        // and spinner_users the person, and each fab press adds a chip at once.
        row(grid, 0).findViewById(R.id.tv_title).performClick();
        Activity tagging = next(images);
        RecyclerView tags = tagging.findViewById(R.id.recyclerView);
        String trash = tagging.getString(R.string.fa_trash);

        choose(tagging.findViewById(R.id.spinner_type), "Student");
        choose(tagging.findViewById(R.id.spinner_users), "Mia Patel");
        tagging.findViewById(R.id.fab).performClick();
        choose(tagging.findViewById(R.id.spinner_type), "Teacher");
        choose(tagging.findViewById(R.id.spinner_users), "Lina Lopez");
        tagging.findViewById(R.id.fab).performClick();
        choose(tagging.findViewById(R.id.spinner_type), "Parent (Mother)");
        choose(tagging.findViewById(R.id.spinner_users), "Priya Parent");
        tagging.findViewById(R.id.fab).performClick();
        assertEquals(Arrays.asList("Mia Patel | " + trash, "Lina Lopez | " + trash, "Priya Parent | " + trash), rows(tags));
        // Removes the third chip, the parent, leaving the student and the teacher.
        row(tags, 2).findViewById(R.id.icon_delete).performClick();
        waitUntil(() -> true);
        assertEquals(Arrays.asList("Mia Patel | " + trash, "Lina Lopez | " + trash), rows(tags));

        tapPhoto(tagging, 120, 80);
        // The same dialog object is reused for every later tap without being fetched again.
        Dialog point = ShadowDialog.getLatestDialog();
        ((EditText) point.findViewById(R.id.auto_tv)).setText("Mia Patel");
        point.findViewById(R.id.btn_tag).performClick();
        tapPhoto(tagging, 300, 260);
        ((EditText) point.findViewById(R.id.auto_tv)).setText("Lina Lopez");
        point.findViewById(R.id.btn_tag).performClick();
        // This tap is 5 px from the first tagged point, (120, 80), and the dialog must show the
        // name tagged there.
        tapPhoto(tagging, 125, 85);
        assertEquals("Mia Patel", ((TextView) point.findViewById(R.id.tv_name)).getText().toString());
        point.dismiss();

        type(tagging, R.id.edit_caption, "");
        tagging.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter title", ((EditText) tagging.findViewById(R.id.edit_caption)).getError().toString());
        type(tagging, R.id.edit_caption, "Relay finish");
        type(tagging, R.id.edit_brief, "Photo finish");
        tagging.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "Successfully Updated".equals(ShadowToast.getTextOfLatestToast()));

        finishInto(images, tagging);
        waitUntil(() -> rows(grid).get(0).contains("Relay finish"));
        // The stored row is only checked after this second screen is submitted and has finished.
        row(grid, 0).findViewById(R.id.icon_edit).performClick();
        Activity students = next(images);
        students.findViewById(R.id.btn_submit).performClick();
        waitUntil(students::isFinishing);
        JsonObject image = server.data().first("gallery_images", "id", "1000");
        assertEquals("Photo finish", image.get("brief").getAsString());
        JsonArray faces = image.getAsJsonArray("faces");
        assertEquals(2, faces.size());
        assertEquals("Mia Patel", faces.get(0).getAsJsonObject().get("user_name").getAsString());
        // Tap coordinates are stored as float strings, so 120 becomes "120.0". The keys are read
        // exactly as the server row spells them.
        assertEquals("120.0", faces.get(0).getAsJsonObject().get("mouesX").getAsString());
        assertEquals("teacher", faces.get(1).getAsJsonObject().get("user_type").getAsString());
        // The second face is teacher 10, placed at y = 260 by the second tap.
        assertEquals("10", faces.get(1).getAsJsonObject().get("user_id").getAsString());
        assertEquals("260.0", faces.get(1).getAsJsonObject().get("mouseY").getAsString());
    }
}
