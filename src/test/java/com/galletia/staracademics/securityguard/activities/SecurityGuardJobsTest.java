/*
 * Walks the security guard's two jobs from the role hub, checking each step through toasts, list
 * rows, filled fields and the attendance records the test server ends up holding. The first marks
 * a class's attendance for a chosen day, both by hand and by RFID card. The second checks a
 * parent's card, then reaches the same parent again through a student's profile. Two helpers act
 * for the user. One picks a spinner entry once its items have loaded; the other types a card
 * number into the RFID field and presses Enter, as a card reader would.
 */
package com.galletia.staracademics.securityguard.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galletia.staracademics.R;
import com.galletia.staracademics.RoleJobs;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SecurityGuardJobsTest extends RoleJobs {

    /**
     * Waits until the adapter holds more than position entries, because the lists fill after the
     * screen opens and the wanted entry must exist before it is selected.
     */
    private static void choose(Activity screen, int spinnerId, int position) {
        Spinner spinner = screen.findViewById(spinnerId);
        waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
        spinner.setSelection(position);
        // With an always-true condition, this call is only a pass through waitUntil, giving the
        // selection's listener a turn before the caller goes on.
        waitUntil(() -> true);
    }

    private static void scan(Activity screen, String card) {
        EditText field = screen.findViewById(R.id.edit_rfid);
        field.setText(card);
        // Only the Enter key-down is sent, and the screen must act on it using the text already
        // set in the field.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil(() -> true);
    }

    @Test
    public void theGuardMarksAClassesAttendanceForADayByListAndCardAndSendsIt() throws Exception {
        Activity hub = hub("security_guard");
        hub.findViewById(R.id.rel_manage_attendance).performClick();
        Activity mark = next(hub);
        assertTrue(mark instanceof MarkAttendanceActivity);
        // Pressing Manage before choosing is refused with a toast. The class is checked before the
        // section, so each toast appears in turn as the choices are made.
        mark.findViewById(R.id.btn_manage).performClick();
        assertEquals("Select Class", ShadowToast.getTextOfLatestToast());
        choose(mark, R.id.spinner_class, 1);
        mark.findViewById(R.id.btn_manage).performClick();
        assertEquals("Select Section", ShadowToast.getTextOfLatestToast());
        choose(mark, R.id.spinner_section, 1);

        // Yesterday is chosen so the test does not rest on the screen's default date; the same
        // Calendar later builds the expected att_date.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        mark.findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !picker.isShowing());
        mark.findViewById(R.id.btn_manage).performClick();
        assertEquals("Sam Student", text(row(mark, R.id.recyclerView, 0), R.id.tv_name));
        assertEquals("Mia Patel", text(row(mark, R.id.recyclerView, 1), R.id.tv_name));
        assertEquals(2, count(mark, R.id.recyclerView));

        // Row 0, Sam Student, is toggled by hand, and Mia Patel is matched by card C6012, whose
        // toast also gives her roll number.
        row(mark, R.id.recyclerView, 0).findViewById(R.id.toggle_status).performClick();
        scan(mark, "C6012");
        assertEquals("RFID Matched Student Name : Mia Patel Roll No.:2", ShadowToast.getTextOfLatestToast());
        // An unknown card only shows a toast and changes no row.
        scan(mark, "C9999");
        assertEquals("RFID not matched", ShadowToast.getTextOfLatestToast());
        mark.findViewById(R.id.btn_update).performClick();
        waitUntil(() -> "Successfully updated attendance".equals(ShadowToast.getTextOfLatestToast()));
        // The day is formatted as four-digit year, two-digit month and two-digit day joined by
        // dashes, the form the stored att_date must equal. For each of students 6 and 12, the
        // first matching record must then have status 1.
        String date = String.format("%1$tY-%1$tm-%1$td", day);
        for (String student : new String[]{"6", "12"}) {
            JsonObject row = server.data().find("attendance", r -> student.equals(r.get("student_id").getAsString())
                    && r.has("att_date") && date.equals(r.get("att_date").getAsString())).get(0);
            assertEquals("1", row.get("status").getAsString());
        }
    }

    @Test
    public void aParentIsCheckedByCardAndFoundThroughAStudentsProfile() throws Exception {
        Activity hub = hub("security_guard");
        hub.findViewById(R.id.rel_attendance_report).performClick();
        Activity check = next(hub);
        assertTrue(check instanceof ParentEntryCheckActivity);
        // An unknown card reports that no parent has it. A known card fills the parent's fields
        // and lists the children, three here, with Leo Chen third.
        scan(check, "P0000");
        waitUntil(() -> "No parent has this card".equals(ShadowToast.getTextOfLatestToast()));
        scan(check, "P5005");
        waitUntil(() -> "Priya".equals(((TextView) check.findViewById(R.id.edit_fname)).getText().toString()));
        assertEquals("parent@greenfield.example", ((TextView) check.findViewById(R.id.edit_email)).getText().toString());
        assertEquals("Leo Chen", text(row(check, R.id.recyclerView, 2), R.id.tv_name));
        assertEquals(3, count(check, R.id.recyclerView));

        // The search menu item opens a student list. Class entry 2 and section entry 1 narrow it
        // to Leo Chen alone, and his row opens the same parent's profile.
        check.onOptionsItemSelected(new RoboMenuItem(R.id.search_parent));
        Activity search = next(check);
        assertTrue(search instanceof StudentListActivity);
        choose(search, R.id.spinner_class, 2);
        choose(search, R.id.spinner_section, 1);
        assertEquals("Leo Chen", text(row(search, R.id.recyclerView, 0), R.id.tv_name));
        assertEquals(1, count(search, R.id.recyclerView));
        row(search, R.id.recyclerView, 0).findViewById(R.id.lin_main).performClick();
        Activity profile = next(search);
        assertTrue(profile instanceof ParentProfileActivity);
        waitUntil(() -> "Priya".equals(((TextView) profile.findViewById(R.id.edit_fname)).getText().toString()));
        assertEquals("Parent", ((TextView) profile.findViewById(R.id.edit_lname)).getText().toString());
    }
}
