/*
 * Helpers that drive the school admin screens under Robolectric. fromHub opens a hub tile. row
 * lays a RecyclerView out on a tall fixed frame so that any position has a view holder, and click,
 * rows and texts build on row to press or read rows. pick selects a spinner item by its text once
 * the adapter holds it. popupItem searches the newest window for a list and clicks a popup menu
 * entry, and confirm presses the latest alert's positive button. Every action helper ends with a
 * waitUntil call before handing control back to the test.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galletia.staracademics.AppTest;
import com.galletia.staracademics.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the school admin's job tests: tiles, rows, spinners, popups and dialogs. */
public abstract class SchoolAdminTestBase extends AppTest {

    /** The screen the school admin hub's tile at this position opens. */
    protected static Activity fromHub(int tile) throws Exception {
        // In the tests below, tile 0 leads to the attendance menu, tile 5 to the card id mapping
        // and tile 7 to the profile form.
        Activity hub = hub("school_admin");
        // The click goes to the tile's rel_item child, not to the row view itself.
        click(hub.findViewById(R.id.recyclerView), tile, R.id.rel_item);
        return next(hub);
    }

    /** Lays the list out whole, then clicks the view of this id (0: the row) in the row at this position. */
    protected static void click(View list, int position, int viewId) {
        // The cast is unchecked, so list must be a RecyclerView.
        View row = row((RecyclerView) list, position);
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        // The condition is always true, so this wait checks nothing; it only gives waitUntil its
        // turn after the click.
        waitUntil(() -> true);
    }

    /**
     * Measures and lays out the list at exactly 1080 by 20000 pixels before every lookup, so the
     * RecyclerView binds rows well past one screen's height. findViewHolderForAdapterPosition
     * returns null for a row that has not been laid out, and the .itemView call would then throw.
     */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of every row of the list, one string a row. */
    protected static List<String> rows(View list) {
        RecyclerView recycler = (RecyclerView) list;
        List<String> rows = new ArrayList<>();
        // A list with no adapter yet counts as empty, so a waiting caller can poll rows() before
        // data arrives.
        int count = recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            // Each row goes through row(), which lays the list out again; texts() then walks that
            // row's children.
            rows.add(texts(row(recycler, i)));
        }
        return rows;
    }

    /** The visible texts under the view, joined. */
    protected static String texts(View view) {
        // EditText and Button extend TextView, so their text is read here too.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // A nested RecyclerView is read through rows(), so its rows are bound first and then
        // joined with spaces.
        if (view instanceof RecyclerView) {
            return String.join(" ", rows(view));
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Hidden and gone children are skipped, so collapsed sections add nothing. Each
                // child's text is followed by a space, so the result ends with a space and is
                // empty for a group with no text.
                if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                    all.append(texts(group.getChildAt(i))).append(' ');
                }
            }
        }
        return all.toString();
    }

    /** Waits for the spinner's items, then picks the one with this text. */
    protected static void pick(Activity screen, int spinnerId, String item) {
        pick((Spinner) screen.findViewById(spinnerId), item);
    }

    protected static void pick(Spinner spinner, String item) {
        // Polls until the adapter exists and holds the item, because spinners fill after their
        // data loads. setSelection then uses the first matching position.
        waitUntil(() -> position(spinner, item) >= 0);
        spinner.setSelection(position(spinner, item));
        waitUntil(() -> true);
    }

    /**
     * Returns the first index whose item's String.valueOf equals item exactly, or -1 when there is
     * no adapter or no match. Adapter objects must therefore print as their label.
     */
    private static int position(Spinner spinner, String item) {
        if (spinner.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** Clicks the item of this title in the popup menu on screen. */
    protected static void popupItem(String title) {
        // Robolectric's shadow window manager keeps the views added as windows. The last one is
        // taken to be the popup, so popupItem must come right after the click that opens it.
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
        // listIn returns null when no list is found, and the loop below would then throw a
        // NullPointerException.
        AbsListView list = listIn(views.get(views.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // performItemClick with a null view still fires the list's item click listener
                // with this position and id.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                waitUntil(() -> true);
                return;
            }
        }
        // Fails the test when no entry matches, rather than silently clicking nothing.
        throw new AssertionError("no popup item " + title);
    }

    /**
     * Searches depth first, and the first AbsListView in child order wins.
     */
    private static AbsListView listIn(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView list = listIn(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** Answers the latest alert dialog with its positive button. */
    protected static void confirm() {
        // Only the positive button is pressed, so any input the dialog needs must be filled in
        // before this call.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }
}
