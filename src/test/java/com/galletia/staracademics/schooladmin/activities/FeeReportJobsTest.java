/*
 * Drives the fees reports screen opened from tile 2 of the school admin hub through its three tabs
 * and checks the amounts and rows shown against the test server's data. The first test stays on
 * one screen: grade-wise totals and rows, then term-wise dues after a term is chosen in a dialog,
 * then one student's fee lists. The second test lays the student-wise tab out on a small window
 * and scrolls to a row that starts below it. Each step waits for the asynchronous load before it
 * asserts.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galletia.staracademics.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Fee reports from the school admin hub: grade-wise, term-wise and student-wise. */
public class FeeReportJobsTest extends SchoolAdminTestBase {

    /**
     * Reads the text of the view with this id on the screen. It throws ClassCastException if that
     * view is not a TextView, and NullPointerException if no view has the id.
     */
    private static String text(AppCompatActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Searches only under one row view, so an id repeated in every list row resolves to that row's
     * own view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aGradesDuesATermsDuesAndAStudentsDues() throws Exception {
        AppCompatActivity fees = (AppCompatActivity) fromHub(2);
        assertTrue(fees instanceof FeesReportsActivity);
        pick(fees, R.id.spinner_class, "Grade 1");
        pick(fees, R.id.spinner_fee_type, "Hostel Fee");
        // The totals stay empty until the report loads, so any text means the load finished. For
        // Grade 1's hostel fee, 800.00USD is expected both paid and due.
        waitUntil(() -> text(fees, R.id.tv_class_total_paid).length() > 0);
        assertEquals("800.00USD", text(fees, R.id.tv_class_total_paid));
        assertEquals("800.00USD", text(fees, R.id.tv_class_total_due));
        View grade = fees.findViewById(R.id.recyclerView);
        waitUntil(() -> rows(grade).size() == 2);
        assertTrue(rows(grade).get(0), rows(grade).get(0).contains("Sam Student") && rows(grade).get(0).contains("Hostel Year"));
        assertTrue(rows(grade).get(1), rows(grade).get(1).contains("Mia Patel") && rows(grade).get(1).contains("800.00"));

        TabLayout tabs = fees.findViewById(R.id.tablayout);
        tabs.getTabAt(1).select();
        // The condition already holds, so this wait ends at its first check. It still runs through
        // waitUntil after the tab switch and before the spinners are used.
        waitUntil(() -> true);
        pick(fees, R.id.spinner_class, "Grade 1");
        pick(fees, R.id.spinner_fee_type, "School Fee");
        pick(fees, R.id.spinner_fee_group, "Regular");
        fees.findViewById(R.id.tv_term).performClick();
        waitUntil(() -> fees.getSupportFragmentManager().findFragmentByTag("dialogTermwiseFee") != null);
        // The terms are in the dialog's own list, not the screen's. It has three rows: row 0
        // carries the fee name and row 1 is Quarter 1.
        View terms = ((DialogFragment) fees.getSupportFragmentManager().findFragmentByTag("dialogTermwiseFee")).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> rows(terms).size() == 3);
        assertTrue(rows(terms).get(0).contains("School Fee"));
        assertTrue(rows(terms).get(1).contains("Quarter 1"));
        click(terms, 1, R.id.tv_category_title);
        assertEquals("Quarter 1", text(fees, R.id.tv_term));
        // Looked up again after the tab switch rather than reusing the grade-wise view held in
        // grade.
        View dues = fees.findViewById(R.id.recyclerView);
        waitUntil(() -> rows(dues).size() == 2);
        List<String> rows = rows(dues);
        assertTrue(rows.toString(), rows.get(0).contains("Sam Student") && rows.get(0).contains("150.00") && rows.get(0).contains("Partial"));
        assertTrue(rows.toString(), rows.get(1).contains("Mia Patel") && rows.get(1).contains("50.00"));

        tabs.getTabAt(2).select();
        waitUntil(() -> true);
        pick(fees, R.id.spinner_class, "Grade 1");
        pick(fees, R.id.spinner_student, "Sam Student");
        // A name appearing marks the end of the student's load, and only then are the enrollment
        // code and fee lists read.
        waitUntil(() -> "Sam Student".equals(text(fees, R.id.tv_name)));
        assertEquals("GF-0006", text(fees, R.id.tv_enroll_code));
        assertTrue(texts(fees.findViewById(R.id.recyclerView_school_fee)).contains("Quarter 1"));
        assertFalse(texts(fees.findViewById(R.id.recyclerView_school_fee)).contains("Pay"));
        assertTrue(texts(fees.findViewById(R.id.recyclerView_transport_fee)).contains("Bus Quarter 1"));
        assertTrue(texts(fees.findViewById(R.id.recyclerView_hostel_fee)).contains("Hostel Year"));
        assertEquals("No Fee Assigned", text(fees, R.id.tv_empty_mess_fee));
    }

    /** On a phone-sized window, the student-wise report's fourth school term is reached by scrolling. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aStudentsFourthTermIsReachedByScrolling() throws Exception {
        // The qualifier gives a 360 by 640 dp window at xhdpi, which is 720 by 1280 pixels.
        AppCompatActivity fees = (AppCompatActivity) fromHub(2);
        ((TabLayout) fees.findViewById(R.id.tablayout)).getTabAt(2).select();
        waitUntil(() -> true);
        pick(fees, R.id.spinner_class, "Grade 1");
        pick(fees, R.id.spinner_student, "Sam Student");
        RecyclerView terms = fees.findViewById(R.id.recyclerView_school_fee);
        waitUntil(() -> terms.getAdapter() != null && terms.getAdapter().getItemCount() == 4);
        // The returned height is what row positions are compared with. This call must come first,
        // because findViewHolderForAdapterPosition gives null for rows not yet laid out.
        int height = laidOutAsShown(fees);
        View fourth = terms.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Quarter 2", text(fourth, R.id.tv_term_name));
        NestedScrollView scroll = (NestedScrollView) terms.getParent().getParent().getParent();
        Rect row = new Rect();
        fourth.getDrawingRect(row);
        // Converts the row's own rectangle into the scroll view's content coordinates, so row.top
        // becomes its distance from the top of the scrolled content.
        scroll.offsetDescendantRectToMyCoords(fourth, row);
        // Before scrolling, the fourth term starts below the visible height. After scrollTo,
        // getGlobalVisibleRect must report it on screen with its top inside that height.
        assertTrue(row.top > height);
        scroll.scrollTo(0, row.top);
        Rect seen = new Rect();
        assertTrue(fourth.findViewById(R.id.tv_term_name).getGlobalVisibleRect(seen));
        assertTrue(seen.top < height);
    }
}
