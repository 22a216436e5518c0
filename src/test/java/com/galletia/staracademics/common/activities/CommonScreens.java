/*
 * Helpers that drive the shared screens the way a user would: they find a hub tile, list row,
 * dialog item or dialog button by its visible text, tap it, and return any screen it opens. Lists
 * are read through row, which forces layout until the wanted holder exists, and through texts,
 * which flattens a row's visible text views. Callers then compare those strings rather than the
 * adapters' data.
 */
package com.galletia.staracademics.common.activities;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.galletia.staracademics.AppTest;
import com.galletia.staracademics.R;

import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

/** Clicks on the shared screens' lists, tiles, menus and dialogs, as a user makes them. */
public abstract class CommonScreens extends AppTest {

    /** The file the server serves at this URL. */
    protected static String download(String url) throws java.io.IOException {
        // A blocking OkHttp call on a fresh client that reads the whole body as a string. An HTTP
        // error status still returns its body text rather than throwing.
        return new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().string();
    }

    /** Opens the screen of a hub's menu item. */
    protected static Activity menu(Activity screen, int itemId) throws Exception {
        screen.onOptionsItemSelected(new RoboMenuItem(itemId));
        return next(screen);
    }

    /** Taps the hub tile with this title and returns the screen it opens. */
    protected static Activity tile(Activity hub, String title) throws Exception {
        tap(hub, title);
        return next(hub);
    }

    /** Taps the hub tile with this title, once the hub shows its tiles. */
    protected static void tap(Activity hub, String title) {
        // Tapping waits for the adapter, then lays out each row in turn. It compares the row's
        // tv_item text exactly, case included, and sends the click to rel_item.
        RecyclerView tiles = hub.findViewById(R.id.recyclerView);
        waitUntil(() -> tiles.getAdapter() != null);
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            View row = row(tiles, i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.tv_item)).getText())) {
                row.findViewById(R.id.rel_item).performClick();
                waitUntil(() -> true);
                return;
            }
        }
        // When no tile carries the title, the test fails with the title in the message.
        throw new AssertionError("no tile " + title);
    }

    /** The row of a list at this position, laid out. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        while (true) {
            // Each pass measures and lays out the list on a fixed 1080 by 1920 frame, so the
            // RecyclerView binds a holder for the scrolled-to position. Until it does, waitUntil
            // gets a turn and the layout runs again. The position must be below the item count,
            // since the loop has no other exit.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                return holder.itemView;
            }
            waitUntil(() -> true);
        }
    }

    /** The texts of every row of a list, each row's text views joined by " | ". */
    protected static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // A missing adapter, or a list that is not VISIBLE, counts as no rows.
        int count = list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            rows.add(texts(row(list, i)));
        }
        return rows;
    }

    /**
     * Flattens a view tree depth first. A visible TextView gives its text, a hidden one gives "",
     * and a group joins its children's non-empty texts with " | ". A row with "Gallery Name:
     * Science Fair" and "Grade: Common" therefore reads "Gallery Name: Science Fair | Grade:
     * Common". Only a TextView's own visibility is checked.
     */
    protected static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    all.append(all.length() > 0 ? " | " : "").append(text);
                }
            }
        }
        return all.toString();
    }

    /**
     * Chooses the spinner item with this text, again if a list that arrives late replaces the
     * spinner's items, until the choice has stood for half a second.
     */
    protected static void choose(Spinner spinner, String item) {
        // The deadline is wall-clock time, and each reselection pushes it 500 ms further. The
        // method returns only after a full half second with the item selected.
        long stood = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < stood) {
            waitUntil(() -> position(spinner, item) >= 0);
            if (!item.equals(String.valueOf(spinner.getSelectedItem()))) {
                spinner.setSelection(position(spinner, item));
                stood = System.currentTimeMillis() + 500;
            }
            waitUntil(() -> true);
        }
    }

    /**
     * The index of the first adapter item whose toString equals the text, or -1 when there is no
     * adapter or no match.
     */
    private static int position(Spinner spinner, String item) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(spinner.getAdapter().getItem(i).toString())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the item of the latest list dialog with this text. */
    protected static void pickItem(String item) {
        AlertDialog dialog = latestAlert();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (item.contentEquals(dialog.getListView().getAdapter().getItem(i).toString())) {
                // The click is given a null view, with the position used as both position and id.
                dialog.getListView().performItemClick(null, i, i);
                waitUntil(() -> true);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** Presses the button of the latest confirm dialog with this text. */
    protected static void confirm(String button) {
        AlertDialog dialog = latestAlert();
        // Only the positive and negative buttons are checked, positive first, so a neutral button
        // never matches.
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            if (button.contentEquals(dialog.getButton(which).getText())) {
                dialog.getButton(which).performClick();
                waitUntil(() -> true);
                return;
            }
        }
        throw new AssertionError("no button " + button);
    }
}
