/*
 * Tests the students list behind the admin hub's second tile, with Grade 1 section A chosen by
 * studentsOfGrade1A(), which StudentRecordJobsTest also uses. The section holds two students, ids
 * 6 and 12 in the fake server's students table. One test disables, re-keys and deletes students
 * through row buttons, a popup menu and confirmations. Another deletes a student already gone from
 * the server and checks the list keeps it. The third opens a student's profile and the ten-tab
 * information screen and checks each part's text.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galletia.staracademics.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentJobsTest extends SchoolAdminTestBase {

    /** The students list as the admin hub's "Students" tile opens it, with Grade 1 A chosen. */
    static Activity studentsOfGrade1A() throws Exception {
        Activity admin = hub("admin");
        waitUntil(() -> {
            // The click is repeated on every poll until the hub has queued an activity start.
            // peekNextStartedActivity leaves that start in place for next() to take.
            click(admin.findViewById(R.id.recyclerView), 1, R.id.rel_item);
            return shadowOf(admin).peekNextStartedActivity() != null;
        });
        Activity list = next(admin);
        pick(list, R.id.spinner_class, "Grade 1");
        pick(list, R.id.spinner_section, "A");
        // Both spinners are picked before waiting for the section's two rows.
        waitUntil(() -> rows(list.findViewById(R.id.recyclerView)).size() == 2);
        settle();
        return list;
    }

    private static JsonObject student(String id) {
        // Returns null when no such student exists, which the delete test relies on.
        return server.data().first("students", "student_id", id);
    }

    @Test
    public void studentsOfASectionAreDisabledGivenANewPasscodeAndDeleted() throws Exception {
        Activity list = studentsOfGrade1A();
        View rows = list.findViewById(R.id.recyclerView);
        assertTrue(rows(rows).get(0).contains("Sam Student"));
        assertTrue(rows(rows).get(1).contains("Mia Patel"));

        // Row 0 is student 6, and disabling sets its student_status to 0 on the server.
        click(rows, 0, R.id.rel_disable);
        confirm();
        waitUntil(() -> "0".equals(student("6").get("student_status").getAsString()));
        waitUntil(() -> "Successfully disabled student".equals(ShadowToast.getTextOfLatestToast()));

        // Row 1's more icon opens the popup holding Update passcode. The new passcode must differ
        // from the stored one.
        click(rows, 1, R.id.img_more);
        popupItem("Update passcode");
        confirm();
        waitUntil(() -> "Successfully Updated Passcode".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals("2222", student("12").get("passcode").getAsString());

        // After the delete, student 12 is gone from the server and only row 0 is left in the list.
        click(rows, 1, R.id.rel_delete);
        confirm();
        waitUntil(() -> "Successfully deleted Student".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(student("12"));
        List<String> left = rows(rows);
        assertEquals(1, left.size());
        assertTrue(left.get(0).contains("Sam Student"));
    }

    @Test
    public void aStudentTheServerNoLongerHasIsReportedAndKept() throws Exception {
        Activity list = studentsOfGrade1A();
        // Removes student 12 from the fake server first, so the delete gets No record found and
        // the list keeps both rows.
        server.data().table("students").remove(student("12"));
        click(list.findViewById(R.id.recyclerView), 1, R.id.rel_delete);
        confirm();
        waitUntil(() -> "No record found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows(list.findViewById(R.id.recyclerView)).size());
    }

    @Test
    public void aStudentsProfileShowsItsSectionsAndItsTabs() throws Exception {
        // Adds one present mark for student 6 before the list opens, so it feeds the attendance
        // figures on the profile.
        JsonObject day = new JsonObject();
        day.addProperty("attendance_id", "6100");
        day.addProperty("student_id", "6");
        day.addProperty("att_date", "2026-11-02");
        day.addProperty("status", "1");
        server.data().table("attendance").add(day);
        Activity list = studentsOfGrade1A();
        View rows = list.findViewById(R.id.recyclerView);

        click(rows, 0, R.id.rel_eye);
        Activity info = next(list);
        assertTrue(info instanceof StudentInfoActivity);
        // The name view appearing inside the general section shows the profile has loaded.
        waitUntil(() -> info.findViewById(R.id.container_general_info).findViewById(R.id.tv_name) != null);
        // Clicking the general info header must leave that section visible.
        info.findViewById(R.id.tv_general_info).performClick();
        assertEquals(View.VISIBLE, info.findViewById(R.id.container_general_info).getVisibility());
        assertTrue(texts(info.findViewById(R.id.container_general_info)).contains("Sam Student"));
        assertTrue(texts(info.findViewById(R.id.container_parent_info)).contains("Paul Parent"));
        assertTrue(texts(info.findViewById(R.id.container_library_info)).contains("Charlotte's Web"));
        assertTrue(texts(info.findViewById(R.id.container_attendance)).contains("November 2026"));
        assertTrue(texts(info.findViewById(R.id.container_attendance)).contains("Attendance - 67%"));

        click(rows, 0, R.id.img_more);
        // The Academic popup entry opens the tab screen, which must reach ten tabs.
        popupItem("Academic");
        AppCompatActivity tabs = (AppCompatActivity) next(list);
        assertTrue(tabs instanceof StudentInformationActivity);
        TabLayout tabLayout = tabs.findViewById(R.id.tablayout);
        waitUntil(() -> tabLayout.getTabCount() == 10);
        // Holds one expected snippet per tab, in tab order. The empty string at index 5 matches
        // any text, so that tab is only opened.
        String[] expected = {"Sam Student", "Paul Parent", "Monday", "Charlotte's Web", "Bus 1", "", "birth_certificate.pdf",
                "Science Fair Winner", "Seasonal flu", "Attendance - 67%"};
        for (int i = 0; i < 10; i++) {
            // Selecting a tab swaps the content in tab_container, which is read right after.
            tabLayout.getTabAt(i).select();
            waitUntil(() -> true);
            String shown = texts(tabs.findViewById(R.id.tab_container));
            assertTrue(i + ": " + shown, shown.contains(expected[i]));
        }
    }
}
