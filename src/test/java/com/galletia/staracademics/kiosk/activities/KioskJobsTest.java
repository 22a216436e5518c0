/*
 * Robolectric tests of the kiosk role. The kiosk hub first asks in a dialog for a student's
 * admission (GR) number, and only once a student is found do its tiles open screens for that
 * student. `kiosk()` walks the dialog through its empty, unknown and known cases and returns the
 * hub with the student loaded. The tests then check the intent each tile starts and the transfer
 * certificate application the server stores.
 */
package com.galletia.staracademics.kiosk.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.galletia.staracademics.R;
import com.galletia.staracademics.RoleJobs;
import com.galletia.staracademics.common.activities.PhotoGalleryActivity;
import com.galletia.staracademics.parent.activities.AttendanceActivity;
import com.galletia.staracademics.parent.activities.ChildExpensesActivity;
import com.galletia.staracademics.parent.activities.ProgressReportActivity;
import com.galletia.staracademics.schooladmin.activities.StudentInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KioskJobsTest extends RoleJobs {

    /** The kiosk hub with the student of this admission number found. */
    private static Activity kiosk() throws Exception {
        Activity hub = hub("kiosk");
        Dialog grn = null;
        // Scans every dialog shown so far and keeps the last one that holds the GRN field.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.edit_GRN) != null) {
                grn = d;
            }
        }
        EditText number = grn.findViewById(R.id.edit_GRN);
        // Submitting with an empty field must set the "Enter GRN" error, with no server lookup.
        grn.findViewById(R.id.btn_update).performClick();
        assertEquals("Enter GRN", number.getError().toString());

        // An unknown number produces the "not found" toast and leaves the dialog open for another
        // try.
        number.setText("GR-0000");
        grn.findViewById(R.id.btn_update).performClick();
        waitUntil(() -> "No student found for this GR number".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(grn.isShowing());

        // A known number closes the dialog and puts the found student's name in the action bar
        // title. The test waits for the close because it follows the server's reply.
        number.setText("GR-1006");
        grn.findViewById(R.id.btn_update).performClick();
        Dialog found = grn;
        waitUntil(() -> !found.isShowing());
        assertEquals("Sam Student", ((KioskDashboardActivity) hub).getSupportActionBar().getTitle().toString());
        return hub;
    }

    @Test
    public void theKioskFindsAStudentByAdmissionNumberAndItsTilesOpenForThem() throws Exception {
        Activity hub = kiosk();
        // Expected screens listed by tile position. The null at index 4 skips the transfer
        // certificate tile, which opens a kiosk-only screen and is checked by the next test.
        Class<?>[] opened = {StudentInfoActivity.class, AttendanceActivity.class, ProgressReportActivity.class,
                PhotoGalleryActivity.class, null, ChildExpensesActivity.class};
        for (int i = 0; i < opened.length; i++) {
            if (opened[i] != null) {
                row(hub, R.id.recyclerView, i).findViewById(R.id.rel_item).performClick();
                // `getNextStartedActivity` takes the intent off the queue, so each pass of the
                // loop reads only the intent its own click started. Every intent must carry
                // studentId "6", the id the server returned for GR-1006.
                Intent intent = shadowOf(hub).getNextStartedActivity();
                assertEquals(opened[i].getName(), intent.getComponent().getClassName());
                assertEquals("6", intent.getStringExtra("studentId"));
            }
        }
    }

    @Test
    public void aTransferCertificateIsAppliedForWithDatesSiblingAndReason() throws Exception {
        Activity hub = kiosk();
        row(hub, R.id.recyclerView, 4).findViewById(R.id.rel_item).performClick();
        Activity tc = next(hub);
        assertTrue(tc instanceof TC_Apply);

        // Only the reason is filled in. The server refuses the application for lack of `tc_date`,
        // and the screen must not finish.
        type(tc, R.id.edit_reason, "Moving to another city");
        tc.findViewById(R.id.btn_tc_apply).performClick();
        waitUntil(() -> "Missing parameter tc_date".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(tc.isFinishing());

        // Both the application date and the leaving date are set to ten days ahead. `Calendar.add`
        // rolls over month ends, so the 25th of a 30-day month becomes the 5th of the next month.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 10);
        for (int view : new int[]{R.id.tv_date, R.id.leaving_date}) {
            tc.findViewById(view).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            // The test confirms with the positive button and waits for the picker to close. The
            // second date view then opens a fresh dialog, which `getLatestDialog` returns.
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> !picker.isShowing());
        }
        type(tc, R.id.edit_sibling, "GR-1012");
        tc.findViewById(R.id.btn_tc_apply).performClick();
        // A successful apply finishes the screen and shows the success toast.
        waitUntil(tc::isFinishing);
        assertEquals("TC Application Successfully Applied", ShadowToast.getTextOfLatestToast());
        // The saved record must carry the student's admission number, the sibling's GR number and
        // the leaving date. `%1$tY-%1$tm-%1$td` zero-pads the month and day, so the 5th of March
        // is written as year-03-05.
        JsonObject saved = server.data().table("tc_applications").get(0);
        assertEquals("GR-1006", saved.get("admission_no").getAsString());
        assertEquals("5", saved.get("user_id").getAsString());
        assertEquals("GR-1012", saved.get("sibling_gr").getAsString());
        assertEquals(String.format("%1$tY-%1$tm-%1$td", day), saved.get("leaving_date").getAsString());
    }
}
