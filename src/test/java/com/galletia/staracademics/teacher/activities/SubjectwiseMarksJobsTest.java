/*
 * Robolectric test of the teacher's subject-wise marks screen, using the list and spinner helpers
 * of ProgressReportJobsTest. It checks the toasts the manage button gives while class and exam
 * category are missing. It then reads a grid with one row per student, each holding a nested list
 * of mark inputs, edits two marks, submits, and reloads the grid to see the saved values.
 */
package com.galletia.staracademics.teacher.activities;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.galletia.staracademics.AppTest;
import com.galletia.staracademics.R;

import org.junit.Test;

import static com.galletia.staracademics.teacher.activities.ProgressReportJobsTest.layout;
import static com.galletia.staracademics.teacher.activities.ProgressReportJobsTest.pick;
import static com.galletia.staracademics.teacher.activities.ProgressReportJobsTest.row;
import static com.galletia.staracademics.teacher.activities.ProgressReportJobsTest.rows;
import static com.galletia.staracademics.teacher.activities.ProgressReportJobsTest.tile;
import static com.galletia.staracademics.teacher.activities.ProgressReportJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SubjectwiseMarksJobsTest extends AppTest {

    /** The mark inputs of the student's row, in the exams' order. */
    private static EditText mark(RecyclerView grid, String student, int exam) {
        // Each student row holds its own inner list of exam inputs, which must be laid out before
        // the holder at the exam's position exists.
        RecyclerView inner = row(grid, student).findViewById(R.id.recyclerViewInner);
        layout(inner);
        return inner.findViewHolderForAdapterPosition(exam).itemView.findViewById(R.id.edit_marks);
    }

    @Test
    public void examMarksOfAClassAreShownPerStudentAndExamAndUpdated() throws Exception {
        Activity marks = tile("Subject-Wise Marks");
        assertTrue(marks instanceof SubjectwiseMarksActivity);
        marks.findViewById(R.id.btn_manage).performClick();
        toast("Please select class");
        pick(marks.findViewById(R.id.spinner_class), "Grade 1");
        pick(marks.findViewById(R.id.spinner_section), "A");
        marks.findViewById(R.id.btn_manage).performClick();
        toast("Please select exam category");
        pick(marks.findViewById(R.id.spinner_assessment), "Mid Term");
        // A Spinner only reports a selection when its position changes, so another item is picked
        // first to make the final pick a change that the screen handles.
        pick(marks.findViewById(R.id.spinner_term), "Language Arts");
        pick(marks.findViewById(R.id.spinner_term), "Mathematics");
        marks.findViewById(R.id.btn_manage).performClick();
        RecyclerView grid = marks.findViewById(R.id.recyclerView);
        // The row with the student's name and each exam's maximum shows once the grid has loaded.
        waitUntil(() -> rows(grid).contains("Sam Student|Written Test (Out of 50)|Oral Test (Out of 20)"));
        assertEquals("42", mark(grid, "Sam Student", 0).getText().toString());
        assertEquals("", mark(grid, "Mia Patel", 0).getText().toString());

        mark(grid, "Mia Patel", 0).setText("38");
        mark(grid, "Sam Student", 1).setText("17");
        marks.findViewById(R.id.btn_submit).performClick();
        toast("Mark Updated Successfully");
        // Managing again reloads the grid from the server. The wait needs more than one row and
        // the new mark, so it does not read the grid before it is rebuilt.
        marks.findViewById(R.id.btn_manage).performClick();
        waitUntil(() -> rows(grid).size() > 1 && "38".equals(mark(grid, "Mia Patel", 0).getText().toString()));
        assertEquals("17", mark(grid, "Sam Student", 1).getText().toString());
        assertEquals("42", mark(grid, "Sam Student", 0).getText().toString());
    }
}
