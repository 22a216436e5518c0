package com.galletia.staracademics.schooladmin.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.galletia.staracademics.AppTest;
import com.galletia.staracademics.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class EmployeeJobsTest extends AppTest {

    /** The row at this position of the list, laid out once the list has it. */
    static View row(RecyclerView list, int position) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Picks the spinner's item once the spinner has it. */
    static void pick(Spinner spinner, int position) {
        waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
        spinner.setSelection(position);
        waitUntil(() -> true);
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The admin hub's Employees tile, then the Administration department. */
    private Activity administration() throws Exception {
        Activity hub = hub("admin");
        RecyclerView tiles = hub.findViewById(R.id.recyclerView);
        waitUntil(() -> server.data().table("tokens").size() > 0);
        View tile = row(tiles, 2);
        waitUntil(() -> {
            tile.findViewById(R.id.rel_item).performClick();
            return org.robolectric.Shadows.shadowOf(hub).peekNextStartedActivity() != null;
        });
        Activity list = next(hub);
        pick(list.findViewById(R.id.spinner_department), 1);
        return list;
    }

    @Test
    public void employeesOfADepartmentAreListedAndOneIsDeleted() throws Exception {
        Activity list = administration();
        RecyclerView employees = list.findViewById(R.id.recyclerView);
        assertEquals("Chitra Clerk", text(row(employees, 0), R.id.tv_name));
        assertEquals(1, employees.getAdapter().getItemCount());

        row(employees, 0).findViewById(R.id.rel_delete).performClick();
        confirm();
        waitUntil(() -> employees.getAdapter().getItemCount() == 0);
        assertNull(server.data().first("employees", "emp_id", "3"));
    }
}
