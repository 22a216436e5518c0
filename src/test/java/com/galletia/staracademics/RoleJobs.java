/*
 * Helpers on top of AppTest for tests that work through hub tiles, RecyclerView rows and alert
 * dialogs. Two reflective hooks reach the server's settings and the request logger's HTTP client.
 * Every wait goes through waitUntil, so each helper returns only after the main looper has run.
 */
package com.galletia.staracademics;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** What the tests of the admin, employee, kiosk, bus driver and guard screens share. */
public abstract class RoleJobs extends AppTest {
    /** The list's row at this position, once the list shows that many. */
    protected static View row(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        // The list is measured and laid out again on every round because RecyclerView creates view
        // holders only during layout. Without this, the wait would time out even after the adapter
        // has the row.
        waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 4000);
            return list.getAdapter() != null && list.getAdapter().getItemCount() > position
                    && list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int count(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        // A list whose adapter is not set yet counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the tile until the hub, its first reply in, starts a screen, then creates that screen. */
    protected static Activity tile(Activity hub, int position) throws Exception {
        View tile = row(hub, R.id.recyclerView, position).findViewById(R.id.rel_item);
        // The tile is clicked again on every round until the hub starts a screen or shows an
        // alert. Because && binds tighter than ||, the condition reads as started, or alert and
        // showing.
        waitUntil(() -> {
            tile.performClick();
            return org.robolectric.Shadows.shadowOf(hub).peekNextStartedActivity() != null
                    || ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        // Returns null when the tap opened a dialog instead of a screen. The caller then answers
        // the dialog and calls next itself.
        return org.robolectric.Shadows.shadowOf(hub).peekNextStartedActivity() != null ? next(hub) : null;
    }

    /**
     * Connections the location posts' HTTP client (loopj) keeps from an earlier test lead to a
     * server that has since started over. Runs before each test.
     */
    protected static void loopjDropsEarlierConnections() throws Exception {
        java.lang.reflect.Field field = app.util.RequestLogger.class.getDeclaredField("client");
        field.setAccessible(true);
        com.loopj.android.http.AsyncHttpClient client = (com.loopj.android.http.AsyncHttpClient) field.get(null);
        // An idle time of zero closes every idle pooled connection, so the next post opens a new
        // one to the reset server.
        client.getHttpClient().getConnectionManager().closeIdleConnections(0, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Sets a setting of the server's, as the school's office would. */
    protected static void setting(String key, String value) throws Exception {
        // Writes into the private settings object of the server's Data, which the app reads on its
        // next request.
        java.lang.reflect.Field field = schoolserver.Data.class.getDeclaredField("settings");
        field.setAccessible(true);
        ((com.google.gson.JsonObject) field.get(server.data())).addProperty(key, value);
    }

    protected static AlertDialog dialog() {
        // Waits until the newest dialog is a showing AlertDialog, then returns it through
        // latestAlert.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return latestAlert();
    }

    /** Answers the latest alert dialog with this button. */
    protected static void answer(int button) {
        dialog().getButton(button).performClick();
        // One idle pass lets the button's click work finish before the caller checks the result.
        waitUntil(() -> true);
    }
}
