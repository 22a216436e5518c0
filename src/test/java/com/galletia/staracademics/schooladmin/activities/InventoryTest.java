/*
 * Shared helpers for the inventory and purchase tests. They open a screen through the school admin
 * hub and one of its inventory hubs, then fill and submit it through spinners, text fields, date
 * pickers, popup menus and dialog fragments. They also pass a finished screen's result back to the
 * screen that started it. Each helper that acts first waits for its view or data. When a wait
 * fails, the error lists what was actually present along with the latest toast text.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Spinner;

import com.galletia.staracademics.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Reaching the school admin's inventory screens from the hub, and acting on their lists. */
public abstract class InventoryTest extends SchoolAdminTestBase {

    /** The screen a tile of the school admin hub's "Inventory" (3) or "Purchase & Stores" (4) hub opens. */
    protected static Activity open(int hubTile, int tile) throws Exception {
        // Two clicks deep: for example, open(3, 0) is tile 0 of the Inventory hub, and open(4, 5)
        // is tile 5 of Purchase & Stores.
        return tile(inventoryHub(hubTile), tile);
    }

    /** The hub a tile of the school admin hub opens: 3 "Inventory", 4 "Purchase & Stores". */
    protected static Activity inventoryHub(int hubTile) throws Exception {
        Activity hub = hub("school_admin");
        click(hub.findViewById(R.id.recyclerView), hubTile, R.id.rel_item);
        return next(hub);
    }

    /** The screen a tile of an inventory hub opens. */
    protected static Activity tile(Activity inventory, int tile) throws Exception {
        click(inventory.findViewById(R.id.recyclerView), tile, R.id.rel_item);
        return next(inventory);
    }

    /** Chooses the item of this title in the popup menu the screen shows. */
    protected static void popup(String title) {
        // Takes the most recent popup window shown in the app, so it must follow the click that
        // opens the menu. The menu's rows are MenuItem objects in the first ListView inside it.
        android.widget.PopupWindow window = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView list = find(window.getContentView(), android.widget.ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                // No row view is passed, only the position and id of the matching title.
                list.performItemClick(null, i, i);
                waitUntil(() -> true);
                return;
            }
        }
        throw new AssertionError("no " + title + " in the popup");
    }

    /**
     * Depth-first search that checks the view itself first, then each child subtree in order. It
     * returns the first match, or null when none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Hands the result the screen set when it finished to the screen that started it. */
    protected static void returnTo(Activity caller, Activity finished) {
        // The finished screen must have called finish. Only its result code reaches the caller,
        // because the data intent is passed as null.
        waitUntil(finished::isFinishing);
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(caller);
        // The caller must have started an activity for result. That start's intent is handed back
        // so the result is matched to the caller's own request.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent,
                org.robolectric.Shadows.shadowOf(finished).getResultCode(), null);
        waitUntil(() -> true);
    }

    /** Waits until some row of the list holds this text. */
    protected static void waitForRow(Activity screen, int listId, String text) {
        try {
            // Matches against the joined text of all rows, so the text may be any part of any row.
            waitUntil(() -> rows(screen.findViewById(listId)).toString().contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + rows(screen.findViewById(listId)) + "; toast " + toast());
        }
    }

    /** The dialog fragment the screen shows under this tag, once its view exists. */
    protected static View dialog(FragmentActivity screen, String tag) {
        // The fragment can be found before its view is created, so both must exist before the view
        // is returned.
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getView() != null);
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** Picks the spinner item showing this text, once the spinner has it. */
    protected static void pick(View root, int spinnerId, String text) {
        // Takes any root view, so it also serves the view that dialog() returns.
        Spinner spinner = root.findViewById(spinnerId);
        try {
            waitUntil(() -> index(spinner, text) >= 0);
        } catch (AssertionError e) {
            List<Object> items = new ArrayList<>();
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                items.add(spinner.getAdapter().getItem(i));
            }
            throw new AssertionError("no " + text + " in " + items + "; toast " + toast());
        }
        // The index is looked up again after the wait, because the adapter may have been refilled
        // while waiting.
        spinner.setSelection(index(spinner, text));
        waitUntil(() -> true);
    }

    /** Chooses the item at this position of the latest alert dialog's list. */
    protected static void choose(int position) {
        android.widget.ListView items = latestAlert().getListView();
        // The view passed is the on-screen child at the same index, so the position counts from
        // the first row shown.
        items.performItemClick(items.getChildAt(position), position, position);
        waitUntil(() -> true);
    }

    /** Clicks the date view, then sets the date picker it opens on its preset day. */
    protected static void pickDate(View dateView) {
        dateView.performClick();
        // Treats the latest dialog as the picker. Pressing its positive button keeps the date it
        // opened on.
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }

    /**
     * Compares each item's String.valueOf text. It returns -1 when the adapter is null or holds no
     * matching item.
     */
    private static int index(Spinner spinner, String text) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets the text directly, with no key events and no wait.
     */
    protected static void type(View root, int id, String text) {
        ((android.widget.EditText) root.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
