/*
 * Robolectric tests for the teacher's progress report screens. Each test logs in through the
 * teacher hub, opens a screen from the progress report menu and drives it as a user would, with
 * spinner picks, tab switches, typed text, button clicks and dialog confirmations. Results are
 * checked in three places: the latest toast, the text of the laid-out list rows, and the rows of
 * the fake server's tables. The static helpers (tile, pick, layout, rows, row, clickInRow, toast)
 * are also imported by other test classes. List contents can only be read after layout, so every
 * helper that inspects a list lays it out first.
 */
package com.galletia.staracademics.teacher.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.galletia.staracademics.AppTest;
import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.parent.activities.ParentJobsTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProgressReportJobsTest extends AppTest {

    /** Logs in as the teacher and clicks the hub's tile of this title. */
    static Activity tile(String title) throws Exception {
        Activity hub = hub("teacher");
        RecyclerView tiles = hub.findViewById(R.id.recyclerView);
        // Each position is scrolled to and laid out before its holder is read, so
        // findViewHolderForAdapterPosition has a bound view for i rather than null.
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            tiles.scrollToPosition(i);
            layout(tiles);
            View tile = tiles.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(((TextView) tile.findViewById(R.id.tv_item)).getText().toString())) {
                // The click goes to the tile's rel_item container, and next(hub) returns the
                // screen that this click started.
                tile.findViewById(R.id.rel_item).performClick();
                return next(hub);
            }
        }
        // Reached only when no tile's tv_item text equals the title, so a renamed tile fails here
        // with the title in the message.
        throw new AssertionError("no tile " + title);
    }

    /** The teacher hub's progress report menu, then the screen of one of its rows. */
    static Activity menuRow(int row) throws Exception {
        Activity menu = tile("Progress Report Menu");
        assertTrue(menu instanceof ProgressReportActivity);
        menu.findViewById(row).performClick();
        return next(menu);
    }

    /**
     * Views under Robolectric have no size until measured, and a RecyclerView creates rows only
     * for the space it has. A fixed 1080 by 20000 EXACTLY size makes every row of a short list a
     * child, for example 200 rows of 100 px.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    /** Picks the spinner item of this label, once the spinner has it. */
    static void pick(Spinner spinner, String label) {
        // The adapter may be missing or may not hold the label yet, so this polls until position
        // finds it; setSelection would get -1 otherwise.
        waitUntil(() -> position(spinner, label) >= 0);
        spinner.setSelection(position(spinner, label));
        // The always-true wait gives the selection listener's queued work a turn before the caller
        // goes on.
        waitUntil(() -> true);
    }

    private static int position(Spinner spinner, String label) {
        // A null adapter ends the loop at once and gives -1, so polling before the spinner is
        // filled does not throw.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (label.equals(spinner.getAdapter().getItem(i).toString())) {
                return i;
            }
        }
        return -1;
    }

    /** The texts of each row the list shows, joined by "|". */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // A list that is hidden or has no adapter yields no rows, so a caller waiting for a size
        // or for a text keeps waiting instead of failing.
        if (list.getAdapter() == null || list.getVisibility() != View.VISIBLE) {
            return rows;
        }
        layout(list);
        // Only children that are laid out are read, not the adapter's count, so this reflects what
        // the screen shows.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    private static String texts(View view) {
        // EditText is tested before TextView because it is a TextView subclass; icon glyphs and
        // typed input are left out of a row's text.
        if (view instanceof FontAwesome || view instanceof EditText) {
            return "";
        } else if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // Text is gathered depth first and joined with "|", and empty pieces are skipped. For
        // example, a row holding TextViews "A" and "B" with an EditText between them gives "A|B".
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    all.append(all.length() > 0 ? "|" : "").append(text);
                }
            }
        }
        return all.toString();
    }

    /** Clicks the view of this id in the list's row that shows the text. */
    static void clickInRow(RecyclerView list, String text, int id) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // contains() matches the first row whose text includes the given text, so "Kindness"
            // would also match a row "Kindness to others".
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).findViewById(id).performClick();
                return;
            }
        }
        // The failure message lists every row's text, to show what the list held instead.
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /**
     * Selects the tab at that position. In these screens tab 0 holds the list and tab 1 holds the
     * add form. The wait then lets the fragment change run.
     */
    static void tab(Activity screen, int position) {
        ((TabLayout) screen.findViewById(R.id.tablayout)).getTabAt(position).select();
        waitUntil(() -> true);
    }

    /** The list of the fragment now in the tab container. */
    static RecyclerView tabList(Activity screen) {
        waitUntil(() -> true);
        // The search starts at tab_container, so the list found belongs to the fragment in that
        // tab and not to another recyclerView in the activity.
        return screen.findViewById(R.id.tab_container).findViewById(R.id.recyclerView);
    }

    static void toast(String text) {
        // Only the latest toast is compared, so a wanted toast that a later one replaced is never
        // matched and this keeps waiting.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void confirm() {
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The view of the dialog fragment shown under this tag. */
    static View dialog(Activity screen, String tag) {
        // The dialog fragment may not be added yet when the click returns, so this waits until it
        // is found by its tag before reading its dialog's content view.
        waitUntil(() -> ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment dialog = ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
        return ((DialogFragment) dialog).getDialog().findViewById(android.R.id.content);
    }

    @Test
    public void assessmentsOfAClassAreListedAddedEditedAndDeleted() throws Exception {
        Activity settings = menuRow(R.id.rel_progress_report_setting);
        assertTrue(settings instanceof ProgressReportSettingsActivity);
        pick(settings.findViewById(R.id.spinner_class), "Grade 1");
        // The class chosen already has two assessments on the server, and the list is read only
        // once both rows show.
        waitUntil(() -> rows(tabList(settings)).size() == 2);
        assertEquals("Personal Development", rows(tabList(settings)).get(0));

        tab(settings, 1);
        // Submitting the empty add form must set the error on the input, not add a row.
        settings.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter Assessment", ((EditText) settings.findViewById(R.id.edit_assessment)).getError().toString());
        type(settings, R.id.edit_assessment, "Numeracy");
        settings.findViewById(R.id.btn_submit).performClick();
        toast("Successfully Added Assessment");
        // The new assessment is looked for on the list tab after the toast confirms the add.
        tab(settings, 0);
        waitUntil(() -> rows(tabList(settings)).contains("Numeracy"));

        clickInRow(tabList(settings), "Numeracy", R.id.icon_edit);
        View edit = dialog(settings, "dialogEditAssessment");
        ((EditText) edit.findViewById(R.id.edit_name)).setText("");
        edit.findViewById(R.id.btn_update).performClick();
        assertEquals("Enter Assessment Name", ((EditText) edit.findViewById(R.id.edit_name)).getError().toString());
        ((EditText) edit.findViewById(R.id.edit_name)).setText("Early Numeracy");
        edit.findViewById(R.id.btn_update).performClick();
        toast("Assessment updated successfully");
        // Switching to the form tab and back makes the list tab show again, so the renamed row is
        // read from a fresh list.
        tab(settings, 1);
        tab(settings, 0);
        waitUntil(() -> rows(tabList(settings)).contains("Early Numeracy"));

        clickInRow(tabList(settings), "Early Numeracy", R.id.icon_delete);
        confirm();
        toast("Assessment Deleted Successfully");
        tab(settings, 1);
        tab(settings, 0);
        // Back to the two assessments the class started with, so the delete removed exactly the
        // added one.
        waitUntil(() -> rows(tabList(settings)).size() == 2);
        assertFalse(rows(tabList(settings)).contains("Early Numeracy"));
    }

    /** The add tab refuses an empty name, adds one, renames it by the row's edit dialog and deletes it. */
    private static void addEditDelete(Activity screen, int edit, int add, String refused, String added,
                                      String dialogTag, String renamed, String deleted) {
        // The screen is expected to hold at least one row of its own before and after, and none of
        // those rows may contain "Kindness", or clickInRow could hit the wrong row.
        tab(screen, 1);
        screen.findViewById(add).performClick();
        assertEquals(refused, ((EditText) screen.findViewById(edit)).getError().toString());
        type(screen, edit, "Kindness");
        screen.findViewById(add).performClick();
        toast(added);
        // Going to tab 1 and then tab 0 makes the list show again, so the added row is read from a
        // fresh list.
        tab(screen, 1);
        tab(screen, 0);
        waitUntil(() -> rows(tabList(screen)).contains("Kindness"));

        clickInRow(tabList(screen), "Kindness", R.id.icon_edit);
        View dialog = dialog(screen, dialogTag);
        ((EditText) dialog.findViewById(R.id.edit_name)).setText("Kindness to others");
        dialog.findViewById(R.id.btn_update).performClick();
        toast(renamed);
        tab(screen, 1);
        tab(screen, 0);
        waitUntil(() -> rows(tabList(screen)).contains("Kindness to others"));

        clickInRow(tabList(screen), "Kindness to others", R.id.icon_delete);
        confirm();
        toast(deleted);
        tab(screen, 1);
        tab(screen, 0);
        // The non-empty check stops an empty list, read before the reload ends, from passing the
        // "not contains" test.
        waitUntil(() -> !rows(tabList(screen)).isEmpty() && !rows(tabList(screen)).contains("Kindness to others"));
    }

    @Test
    public void categoriesOfAnAssessmentAndSubcategoriesOfACategoryAreListedAddedEditedAndDeleted() throws Exception {
        Activity settings = menuRow(R.id.rel_progress_report_setting);
        pick(settings.findViewById(R.id.spinner_class), "Grade 1");
        waitUntil(() -> rows(tabList(settings)).size() == 2);
        // The row's list icon opens the categories of that assessment as a new activity.
        clickInRow(tabList(settings), "Personal Development", R.id.icon_list);
        Activity categories = next(settings);
        assertTrue(categories instanceof CategoryActivity);
        // The categories must show in this exact order before the add, rename and delete cycle.
        waitUntil(() -> rows(tabList(categories)).equals(Arrays.asList("Self Confidence", "Managing Feelings")));
        addEditDelete(categories, R.id.edit_assessment, R.id.btn_submit, "Enter Category", "Successfully Added Category",
                "dialogEditCategory", "Category updated successfully", "Category Deleted Successfully");

        clickInRow(tabList(categories), "Self Confidence", R.id.icon_list);
        Activity subcategories = next(categories);
        assertTrue(subcategories instanceof SubCategoryActivity);
        waitUntil(() -> rows(tabList(subcategories)).equals(Arrays.asList("Speaks up in a group", "Tries new activities")));
        addEditDelete(subcategories, R.id.edit_assessment, R.id.btn_submit, "Enter SubCategory", "Successfully Added SubCategory",
                "dialogEditSubCategory", "SubCategory updated successfully", "SubCategory Deleted Successfully");
        // The add and delete leave the subcategory table with the same two rows for this
        // category_id it had before.
        assertEquals(2, server.data().table("assessment_subcategories").stream()
                .filter(s -> "5000".equals(s.get("category_id").getAsString())).count());
    }

    @Test
    public void reportTermsAreListedAddedEditedAndDeleted() throws Exception {
        Activity terms = menuRow(R.id.rel_report_term);
        assertTrue(terms instanceof ReportTermActivity);
        waitUntil(() -> rows(tabList(terms)).equals(Arrays.asList("Term 1", "Term 2")));
        addEditDelete(terms, R.id.edit_term, R.id.btn_add, "Enter term Name", "Successfully Added Term",
                "dialogEditTerms", "Term name updated successfully", "Term Deleted Successfully");
        // The terms table is back to its two rows after the cycle.
        assertEquals(2, server.data().table("terms").size());
    }

    /** The row of the list that shows this text. */
    static View row(RecyclerView list, String text) {
        // Same search as clickInRow, but gives the whole row so the caller can reach several of
        // its views.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    @Test
    public void progressDetailsOfAStudentAreEditedSubmittedAndShownInTheSubcategoryHistory() throws Exception {
        Activity details = menuRow(R.id.rel_progress_details);
        assertTrue(details instanceof ProgressDetailsActivity);
        pick(details.findViewById(R.id.spinner_class), "Grade 1");
        pick(details.findViewById(R.id.spinner_section), "A");
        pick(details.findViewById(R.id.spinner_assessment), "Personal Development");
        pick(details.findViewById(R.id.spinner_term), "Term 1");
        pick(details.findViewById(R.id.spinner_student), "Mia Patel");
        RecyclerView list = details.findViewById(R.id.recyclerView);
        // Five rows: the row heading a category and the rows of its subcategories, each numbered
        // by the screen.
        waitUntil(() -> rows(list).size() == 5);
        assertEquals("1   Self Confidence", rows(list).get(0));
        // A subcategory row reads as its three level labels followed by the numbered name, because
        // texts() joins in view order.
        assertEquals("Exceeding|Expected|Emerging|1.1   Speaks up in a group", rows(list).get(1));
        assertTrue(rows(list).get(2).endsWith("1.2   Tries new activities"));
        assertTrue(rows(list).get(4).endsWith("2.1   Talks about feelings"));

        View speaks = row(list, "Speaks up in a group");
        ((CheckBox) speaks.findViewById(R.id.check_ex)).setChecked(true);
        ((EditText) speaks.findViewById(R.id.edit_comment)).setText("Speaks clearly to the class");
        details.findViewById(R.id.btn_submit).performClick();
        toast("Successfully added progress details");
        // The saved progress row is found by its sub_category_id; the student, term, level and
        // comment fields then show what the screen sent.
        JsonObject saved = server.data().first("progress_details", "sub_category_id", "5000");
        assertEquals("12", saved.get("student_id").getAsString());
        assertEquals("5000", saved.get("term_id").getAsString());
        assertEquals("1", saved.get("exceeding_level").getAsString());
        assertEquals("0", saved.get("emerging_level").getAsString());
        assertEquals("Speaks clearly to the class", saved.get("comment").getAsString());

        row(list, "Speaks up in a group").findViewById(R.id.icon_eye).performClick();
        View history = dialog(details, "dialogSubjectwiseHistory");
        RecyclerView historyList = history.findViewById(R.id.recyclerView);
        waitUntil(() -> rows(historyList).size() == 1);
        // The history row lists the levels in the reverse order of the details row. The first
        // argument only serves as the failure message.
        assertTrue(rows(historyList).get(0), rows(historyList).get(0).startsWith("Emerging|Expected|Exceeding|"));
        assertTrue(rows(historyList).get(0), rows(historyList).get(0).contains("Speaks clearly to the class"));
        assertTrue(rows(historyList).get(0).contains("Speaks up in a group"));
    }

    @Test
    public void subjectWiseCommentsAndRatingsAreSavedAndShownInTheHistoryAndTheParentsReport() throws Exception {
        Activity subjectWise = menuRow(R.id.rel_subjectwise);
        assertTrue(subjectWise instanceof SubjectWiseActivity);
        pick(subjectWise.findViewById(R.id.spinner_class), "Grade 1");
        pick(subjectWise.findViewById(R.id.spinner_section), "A");
        pick(subjectWise.findViewById(R.id.spinner_subject), "Mathematics");
        RecyclerView list = subjectWise.findViewById(R.id.recyclerView);
        waitUntil(() -> rows(list).containsAll(Arrays.asList("Sam Student", "Mia Patel")));

        subjectWise.findViewById(R.id.btn_add_progress_report).performClick();
        // With no rating and no comment given, saving only toasts and sends nothing.
        toast("No comment or rating given");
        // The rating is given by touch, not setRating, so it goes through the bar's user path the
        // way a tap would.
        rate(row(list, "Mia Patel"), 2);
        ((EditText) row(list, "Mia Patel").findViewById(R.id.edit_comment)).setText("Good at fractions");
        subjectWise.findViewById(R.id.btn_add_progress_report).performClick();
        toast("Successfully added report");
        JsonObject saved = server.data().first("progress_reports", "comment", "Good at fractions");
        assertEquals("2000", saved.get("subject_id").getAsString());
        // The rating is stored as a float text, so 2 stars reads back as "2.0".
        assertEquals("2.0", saved.get("rate").getAsString());

        // a second save sends Sam's rating alone, not Mia's again as a blank one
        int reports = server.data().table("progress_reports").size();
        rate(row(list, "Sam Student"), 5);
        subjectWise.findViewById(R.id.btn_add_progress_report).performClick();
        // Wait until the table grows, then check it grew by exactly one row.
        waitUntil(() -> server.data().table("progress_reports").size() > reports);
        assertEquals(reports + 1, server.data().table("progress_reports").size());

        row(list, "Mia Patel").findViewById(R.id.icon_eye).performClick();
        RecyclerView history = dialog(subjectWise, "dialogSubjectwiseHistory").findViewById(R.id.recyclerView);
        waitUntil(() -> rows(history).size() == 2);
        assertTrue(rows(history).toString(), rows(history).toString().contains("Good at fractions"));

        // The parent's report for the same student must show the teacher's comment.
        Activity report = ParentJobsTest.open(ParentJobsTest.parentHub(), "Progress Report", "Mia Patel");
        waitUntil(() -> shown(report).contains("Good at fractions"));
        RecyclerView entries = report.findViewById(R.id.recyclerView);
        assertEquals(2.0f, ((RatingBar) row(entries, "Good at fractions").findViewById(R.id.rating_bar)).getRating(), 0);
        // Every entry of the parent's report has a rating above zero, so no blank rating was saved
        // along the way.
        for (int i = 0; i < entries.getChildCount(); i++) {
            assertTrue(rows(entries).get(i), ((RatingBar) entries.getChildAt(i).findViewById(R.id.rating_bar)).getRating() > 0);
        }
    }

    /** Taps the middle of this star of the row's rating bar, as the user gives a rating. */
    private static void rate(View row, int stars) {
        RatingBar bar = row.findViewById(R.id.rating_bar);
        // The space between the paddings is split into five stars, and the tap lands at the middle
        // of the chosen one. For example, width 500 with no padding and stars 2 gives 500 * 1.5 /
        // 5 = 150, the middle of the 100 to 200 band.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (stars - 0.5f) / 5;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A DOWN then an UP at the same point, halfway down the bar, makes one tap.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
        }
    }
}
