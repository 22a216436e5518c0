/*
 * Robolectric tests of the admin's employee screens, together with static helpers that other test
 * classes call. department opens the admin hub, clicks its Employees tile and picks a department,
 * returning the list that row, pick and text work on. rename edits one employee through the edit
 * screen and saves. The tests check that edits and deletes reach the server's employee tables, and
 * that renames show up on the teacher, daycare, inventory and employee screens.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.galletia.staracademics.AppTest;
import com.galletia.staracademics.R;
import com.galletia.staracademics.teacher.activities.TeacherJobsTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class EmployeeJobsTest extends AppTest {

    /** The row at this position of the list, laid out once the list has it. */
    static View row(RecyclerView list, int position) {
        // The list is laid out only after its adapter has this position. It is measured at exactly
        // 1080 px wide and at most 20000 px tall, so view holders exist for rows within that
        // height. A row lying below that height has no holder.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Text of a TextView inside a row view.
     */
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
        // Presses the positive button of the most recent alert, such as the delete confirmation.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The admin hub's Employees tile, then the Administration department. */
    private Activity administration() throws Exception {
        return department(1);
    }

    /** The admin hub's Employees tile, then the department at this position of its list. */
    public static Activity department(int position) throws Exception {
        Activity hub = hub("admin");
        RecyclerView tiles = hub.findViewById(R.id.recyclerView);
        // The Employees tile is the third tile, at position 2, in the hub's grid.
        View tile = row(tiles, 2);
        // The tile click is retried until the hub has queued a start. peek leaves the start for
        // next to take.
        waitUntil(() -> {
            tile.findViewById(R.id.rel_item).performClick();
            return org.robolectric.Shadows.shadowOf(hub).peekNextStartedActivity() != null;
        });
        Activity list = next(hub);
        // pick waits until the department list has this position before selecting it.
        pick(list.findViewById(R.id.spinner_department), position);
        return list;
    }

    @Test
    public void employeesOfADepartmentAreListedAndOneIsDeleted() throws Exception {
        Activity list = administration();
        RecyclerView employees = list.findViewById(R.id.recyclerView);
        // The department holds one employee at first.
        assertEquals("Chitra Clerk", text(row(employees, 0), R.id.tv_name));
        assertEquals(1, employees.getAdapter().getItemCount());

        // Delete asks for confirmation. Confirming empties the list and removes employee 3 from
        // the server.
        row(employees, 0).findViewById(R.id.rel_delete).performClick();
        confirm();
        waitUntil(() -> employees.getAdapter().getItemCount() == 0);
        assertNull(server.data().first("employees", "emp_id", "3"));
    }

    @Test
    public void profileShowsTheEmployeeWithEducationAndExperience() throws Exception {
        Activity list = administration();
        // The eye icon opens the profile, whose values arrive after it opens, hence the wait.
        row(list.findViewById(R.id.recyclerView), 0).findViewById(R.id.rel_eye).performClick();
        Activity profile = next(list);
        waitUntil(() -> text(profile, R.id.tv_name).equals("Chitra Clerk"));
        assertEquals("30000", text(profile, R.id.tv_salary));
        assertEquals("Active", text(profile, R.id.tv_status));
        // Both the education list and the experience list put their main line in tv_company_name.
        assertEquals("B.Com", text(row(profile.findViewById(R.id.recyclerView_education), 0), R.id.tv_company_name));
        assertEquals("Acme Traders", text(row(profile.findViewById(R.id.recyclerView_company), 0), R.id.tv_company_name));
    }

    /**
     * Same as the row version, but for a whole screen.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void editSavesPersonalDataRoleAndRowsAndTheListShowsIt() throws Exception {
        Activity list = administration();
        row(list.findViewById(R.id.recyclerView), 0).findViewById(R.id.rel_edit).performClick();
        Activity edit = next(list);
        Spinner roles = edit.findViewById(R.id.spinner_role);
        // Role position 1 becoming selected shows that the employee's loaded data has arrived.
        waitUntil(() -> roles.getSelectedItemPosition() == 1);

        type(edit, R.id.edit_name, "");
        // An empty name stops the update with an error on that field.
        edit.findViewById(R.id.btn_update).performClick();
        assertEquals("Enter Name", ((TextView) edit.findViewById(R.id.edit_name)).getError().toString());

        type(edit, R.id.edit_name, "Chitra Rao");
        type(edit, R.id.edit_salary, "32000");
        // Role position 2 is saved as Accountant, as the server check below shows.
        pick(roles, 2);
        type(edit, R.id.edit_bank_name, "River Bank");
        type(edit, R.id.edit_address, "4 Hill Road");
        edit.findViewById(R.id.tv_date_of_joining).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (2021, 2, 9) is March 9, stored as 2021/03/09.
        picker.updateDate(2021, 2, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The add button appends a course row at position 1, after the existing one.
        edit.findViewById(R.id.fab_add_course).performClick();
        View course = row(edit.findViewById(R.id.recyclerView_course), 1);
        ((TextView) course.findViewById(R.id.edit_course)).setText("MBA");
        ((TextView) course.findViewById(R.id.edit_institution)).setText("State University");
        // Removing the experience row leaves the server with no experience rows at all.
        row(edit.findViewById(R.id.recyclerView_company), 0).findViewById(R.id.btn_remove).performClick();
        edit.findViewById(R.id.btn_update).performClick();
        // The wait ends when the edit screen finishes after the update.
        waitUntil(edit::isFinishing);

        com.google.gson.JsonObject employee = server.data().first("employees", "emp_id", "3");
        assertEquals("32000", employee.get("emp_salary").getAsString());
        assertEquals("Accountant", employee.get("role_name").getAsString());
        assertEquals("River Bank", employee.get("bank_name").getAsString());
        assertEquals("4 Hill Road", employee.get("address").getAsString());
        assertEquals("2021/03/09", employee.get("date_of_joining").getAsString());
        assertEquals("State University", server.data().first("employee_education", "course", "MBA").get("institution").getAsString());
        assertEquals(0, server.data().find("employee_experience", r -> true).size());

        // Feeding the edit's result back to the list makes it reload. The list then shows the
        // edited name followed by the unchanged last name.
        org.robolectric.Shadows.shadowOf(list).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
        RecyclerView employees = list.findViewById(R.id.recyclerView);
        waitUntil(() -> text(row(employees, 0), R.id.tv_name).equals("Chitra Rao Clerk"));
    }

    /** Edits the employee at this position of the list to this last name and saves. */
    private static void rename(Activity list, int position, String lastName) throws Exception {
        row(list.findViewById(R.id.recyclerView), position).findViewById(R.id.rel_edit).performClick();
        Activity edit = next(list);
        Spinner roles = edit.findViewById(R.id.spinner_role);
        // A role above 0 means the employee's data has loaded, so the typed last name is not
        // overwritten by it.
        waitUntil(() -> roles.getSelectedItemPosition() > 0);
        type(edit, R.id.edit_last_name, lastName);
        edit.findViewById(R.id.btn_update).performClick();
        waitUntil(edit::isFinishing);
    }

    /** A teacher's employee record renamed here names the teacher so on the teacher's side, the supervisor's leave rows, and in the daycare staff. */
    @Test
    public void aTeacherRenamedHereIsNamedSoInTheSupervisorsLeavesAndTheDaycareStaff() throws Exception {
        // In the second department, the row at position 1 is the teacher renamed here.
        Activity list = department(2);
        RecyclerView employees = list.findViewById(R.id.recyclerView);
        assertEquals("Lina Lopez", text(row(employees, 1), R.id.tv_name));
        rename(list, 1, "Park");

        // The teacher hub's tile at position 1 opens leaves, whose approve screen lists leave rows
        // by employee name.
        Activity leaves = TeacherJobsTest.openTile(hub("teacher"), 1);
        leaves.findViewById(R.id.btn_approve_leaves).performClick();
        Activity approve = next(leaves);
        waitUntil(() -> shown(approve).contains("Name : Lina Park"));

        // The first daycare listing shows the same person at row 1.
        assertEquals("Lina Park", text(row(DaycareJobsTest.daycare(0).findViewById(R.id.recyclerView), 1), R.id.tv_name));
    }

    @Test
    public void anEmployeeRenamedHereIsNamedSoInTheirStoreAllotmentAndTheirOwnHub() throws Exception {
        // An allotment to the employee is made first, so that its row can be checked after the
        // rename.
        FragmentActivity allotments = (FragmentActivity) InventoryTest.open(4, 9);
        allotments.findViewById(R.id.fab).performClick();
        View form = InventoryTest.dialog(allotments, "dialogNewAllotment");
        InventoryTest.pick(form, R.id.spinner_department, "Employee");
        InventoryTest.pick(form, R.id.spinner_employee, "Chitra Clerk");
        InventoryTest.pick(form, R.id.spinner_store, "Main Store");
        InventoryTest.pick(form, R.id.spinner_product, "Notebook");
        InventoryTest.type(form, R.id.edit_quantity, "1");
        form.findViewById(R.id.btn_add).performClick();
        InventoryTest.waitForRow(allotments, R.id.recyclerView, "Alloted to: Chitra Clerk");

        // The rename runs on the Administration list.
        rename(administration(), 0, "Rao");

        // A freshly opened allotment list and the employee's own hub title both show the new name.
        InventoryTest.waitForRow(InventoryTest.open(4, 9), R.id.recyclerView, "Alloted to: Chitra Rao");
        assertEquals("Chitra Rao", String.valueOf(((AppCompatActivity) hub("employee")).getSupportActionBar().getTitle()));
    }

    @Test
    public void anEmployeeMovedToAnotherDepartmentLeavesItsList() throws Exception {
        Activity list = administration();
        row(list.findViewById(R.id.recyclerView), 0).findViewById(R.id.rel_edit).performClick();
        Activity edit = next(list);
        Spinner roles = edit.findViewById(R.id.spinner_role);
        waitUntil(() -> roles.getSelectedItemPosition() == 1);
        // Moving to the department at position 3 reloads the role spinner. The test therefore
        // waits for that department's roles before choosing role 1.
        pick(edit.findViewById(R.id.spinner_department), 3);
        waitUntil(() -> "Nurse".equals(String.valueOf(roles.getAdapter().getItem(1))));
        pick(roles, 1);
        edit.findViewById(R.id.btn_update).performClick();
        waitUntil(edit::isFinishing);
        // Employee 3 is saved under department 8002.
        assertEquals("8002", server.data().first("employees", "emp_id", "3").get("department_id").getAsString());

        org.robolectric.Shadows.shadowOf(list).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
        // the empty view starts gone: the reloaded list's reply shows it in place of the list
        waitUntil(() -> list.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.recyclerView).getVisibility());
        assertEquals("No data available", ((TextView) list.findViewById(R.id.tv_empty)).getText().toString());
    }

    @Test
    public void salariesAreListedAndAnAddedOneShowsInTheList() throws Exception {
        Activity list = administration();
        // The rel_disable icon opens this employee's salary screen.
        row(list.findViewById(R.id.recyclerView), 0).findViewById(R.id.rel_disable).performClick();
        EmployeeSalaryActivity salaries = (EmployeeSalaryActivity) next(list);
        // Views are looked up afresh each time, because switching tabs changes which views exist,
        // as the null checks show.
        waitUntil(() -> salaries.findViewById(R.id.recyclerView) != null);
        assertEquals("Salary - 30000", text(row(salaries.findViewById(R.id.recyclerView), 0), R.id.tv_subject_name));

        ((android.support.design.widget.TabLayout) salaries.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Tab 1 holds the add form. Pressing add with an empty amount puts an error on the field.
        waitUntil(() -> salaries.findViewById(R.id.btn_add) != null);
        salaries.findViewById(R.id.btn_add).performClick();
        assertEquals("Enter Salary", ((TextView) salaries.findViewById(R.id.edit_term)).getError().toString());
        type(salaries, R.id.edit_term, "35000");
        salaries.findViewById(R.id.btn_add).performClick();

        // After a valid add, the list comes back with two rows, and the new salary is the second.
        waitUntil(() -> salaries.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) salaries.findViewById(R.id.recyclerView)).getAdapter() != null
                && ((RecyclerView) salaries.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
        assertEquals("Salary - 35000", text(row(salaries.findViewById(R.id.recyclerView), 1), R.id.tv_subject_name));
    }
}
