/*
 * Tests the daycare screens reached from the school admin hub: staff, rooms, allocations, meals,
 * the timetable, attendance and day status. Each test opens one daycare tile with daycare(), finds
 * its dialog fragments by tag with dialog(), and uses the row, pick, text and confirm helpers from
 * EmployeeJobsTest. It then checks both the refreshed list and the rows held by the test server.
 * Lists, spinners and dialogs fill in asynchronously, so every read waits on a condition first.
 * Steps inside a test depend on earlier ones, such as a room that is added, then edited, staffed
 * and deleted.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galletia.staracademics.AppTest;
import com.galletia.staracademics.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.google.gson.JsonObject;

import static com.galletia.staracademics.schooladmin.activities.EmployeeJobsTest.confirm;
import static com.galletia.staracademics.schooladmin.activities.EmployeeJobsTest.pick;
import static com.galletia.staracademics.schooladmin.activities.EmployeeJobsTest.row;
import static com.galletia.staracademics.schooladmin.activities.EmployeeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DaycareJobsTest extends AppTest {

    /** The school admin hub's Daycare tile, then the daycare hub's tile of this position. */
    static Activity daycare(int tile) throws Exception {
        Activity hub = hub("school_admin");
        // Hub row 1 is the daycare tile. Each click starts a new activity that next() returns, so
        // the two clicks must run in this order.
        row(hub.findViewById(R.id.recyclerView), 1).findViewById(R.id.rel_item).performClick();
        Activity daycare = next(hub);
        row(daycare.findViewById(R.id.recyclerView), tile).findViewById(R.id.rel_item).performClick();
        return next(daycare);
    }

    /** The view of the dialog shown under this tag, once it is shown. */
    static View dialog(Activity screen, String tag) {
        // The dialog fragment is added after the click, not at once, so it is polled for by tag.
        // Its view is then searched by id.
        waitUntil(() -> ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    @Test
    public void staffIsListedAddedFromTheTeachersAndRemoved() throws Exception {
        Activity staffs = daycare(0);
        RecyclerView list = staffs.findViewById(R.id.recyclerView);
        // Before any teacher is assigned, the seeded staff list already has entries.
        assertEquals("Ravi Nurse", text(row(list, 0), R.id.tv_name));

        staffs.findViewById(R.id.fab).performClick();
        View assign = dialog(staffs, "dialogAssignStaff");
        RecyclerView teachers = assign.findViewById(R.id.recyclerView);
        // Waiting for the first teacher row means the empty-selection toast below comes from the
        // assign check, not from a list that had not loaded yet.
        row(teachers, 0);
        assign.findViewById(R.id.btn_assign).performClick();
        assertEquals("Select Teachers", ShadowToast.getTextOfLatestToast());
        ((CompoundButton) row(teachers, 0).findViewById(R.id.checkbox)).setChecked(true);
        assign.findViewById(R.id.btn_assign).performClick();
        // Assigning the checked teacher grows the staff list from 2 to 3 rows, with the new one
        // last.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Tariq Teacher", text(row(list, 2), R.id.tv_name));

        row(list, 0).findViewById(R.id.icon_delete).performClick();
        confirm();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Deleting the first staff row removes the daycare_staffs record of employee 11.
        assertNull(server.data().first("daycare_staffs", "emp_id", "11"));
    }

    @Test
    public void roomsAreListedAddedEditedStaffedAndDeleted() throws Exception {
        Activity rooms = daycare(1);
        RecyclerView list = rooms.findViewById(R.id.recyclerView);
        assertEquals("Name: Sunflower Room", text(row(list, 0), R.id.tv_student_name));

        rooms.findViewById(R.id.fab).performClick();
        View add = dialog(rooms, "dialogAddRoom");
        add.findViewById(R.id.btn_add_product).performClick();
        // The name is checked first, and its error shows on the field.
        assertEquals("Please Enter Name", ((TextView) add.findViewById(R.id.edit_name)).getError().toString());
        ((TextView) add.findViewById(R.id.edit_name)).setText("Daisy Room");
        ((TextView) add.findViewById(R.id.edit_unit_price)).setText("8");
        // The room dialog reuses product-form ids. edit_unit_price holds the occupancy limit and
        // spinner_saleable holds the head teacher, which the row shows in tv_start_date.
        pick(add.findViewById(R.id.spinner_saleable), 2);
        add.findViewById(R.id.btn_add_product).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Head Teacher: Lina Lopez", text(row(list, 1), R.id.tv_start_date));

        row(list, 1).findViewById(R.id.icon_eye).performClick();
        // The eye icon reopens the same dialog tag, filled with the room. The test waits for the
        // old value 8 because a fill arriving late would overwrite the new 10.
        View edit = dialog(rooms, "dialogAddRoom");
        TextView seats = edit.findViewById(R.id.edit_unit_price);
        waitUntil(() -> seats.getText().toString().equals("8"));
        seats.setText("10");
        edit.findViewById(R.id.btn_add_product).performClick();
        waitUntil(() -> text(row(list, 1), R.id.tv_hw_name).equals("Occupancy Limit: 10"));

        // The submit icon on the seeded room opens the staff dialog for that room.
        row(list, 0).findViewById(R.id.icon_submit).performClick();
        View staff = dialog(rooms, "dialogAddRoomStaff");
        ((CompoundButton) row(staff.findViewById(R.id.recyclerView), 0).findViewById(R.id.checkbox)).setChecked(true);
        staff.findViewById(R.id.btn_assign).performClick();
        waitUntil(() -> server.data().first("daycare_room_staff", "room_id", "8000") != null);
        // Checking the first staff row stores staff 8001 for room 8000.
        assertEquals("8001", server.data().first("daycare_room_staff", "room_id", "8000").get("staff_id").getAsString());

        // Row 1 is the room added above, so deleting it leaves one room.
        row(list, 1).findViewById(R.id.icon_delete).performClick();
        confirm();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertNull(server.data().first("daycare_rooms", "name", "Daisy Room"));
    }

    @Test
    public void allocationsAreListedAddedAndDeleted() throws Exception {
        Activity allocations = daycare(2);
        RecyclerView list = allocations.findViewById(R.id.recyclerView);
        assertEquals("Student: Sam Student", text(row(list, 0), R.id.tv_student_name));

        allocations.findViewById(R.id.fab).performClick();
        View add = dialog(allocations, "dialogAddAllocation");
        add.findViewById(R.id.btn_add_product).performClick();
        // The student check runs before any other field is read.
        assertEquals("Please Select Student", ShadowToast.getTextOfLatestToast());
        // Spinners are picked by position, not label. The resulting row names the chosen student
        // and room.
        pick(add.findViewById(R.id.spinner_saleable), 1);
        pick(add.findViewById(R.id.spinner_store), 1);
        pick(add.findViewById(R.id.spinner_categories), 2);
        ((TextView) add.findViewById(R.id.edit_name)).setText("Priya Parent");
        ((TextView) add.findViewById(R.id.edit_unit_price)).setText("5550200");
        add.findViewById(R.id.btn_add_product).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Student: Mia Patel", text(row(list, 1), R.id.tv_student_name));
        assertEquals("Room: Sunflower Room", text(row(list, 1), R.id.tv_hw_name));

        // Row 0 is the seeded allocation of student 6.
        row(list, 0).findViewById(R.id.icon_delete).performClick();
        confirm();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertNull(server.data().first("daycare_allocations", "student_id", "6"));
    }

    @Test
    public void aRoomsAttendanceOfTheDayIsLoadedAndUpdated() throws Exception {
        Activity attendance = daycare(5);
        attendance.findViewById(R.id.btn_manage).performClick();
        // Manage refuses with a toast until a class is picked.
        assertEquals("Select Class", ShadowToast.getTextOfLatestToast());
        pick(attendance.findViewById(R.id.spinner_class), 1);
        attendance.findViewById(R.id.btn_manage).performClick();
        View student = row(attendance.findViewById(R.id.recyclerView), 0);
        assertEquals("Student: Sam Student", text(student, R.id.tv_name));

        waitUntil(() -> true);
        attendance.findViewById(R.id.btn_update).performClick();
        waitUntil(() -> "Successfully updated attendance".equals(ShadowToast.getTextOfLatestToast()));
        // An untouched toggle is stored as absent.
        assertEquals("absent", server.data().first("daycare_attendance", "student_id", "6").get("status").getAsString());
        // Both updates show the same toast text, so the old toast is cleared so that it cannot
        // satisfy the next wait.
        ShadowToast.reset();
        ((CompoundButton) student.findViewById(R.id.toggle_status)).setChecked(true);
        attendance.findViewById(R.id.btn_update).performClick();
        waitUntil(() -> "Successfully updated attendance".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("present", server.data().first("daycare_attendance", "student_id", "6").get("status").getAsString());
        // The attendance date is stored as today's ISO date.
        assertEquals(java.time.LocalDate.now().toString(), server.data().first("daycare_attendance", "student_id", "6").get("date").getAsString());
    }

    /** Sets the time in the time picker the last tap opened. */
    private static void time(int hour, int minute) {
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        // The positive button must be pressed after updateTime so the dialog's listener receives
        // the set time.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aRoomsDayStatusTakesMealNapNappyAndSickStatuses() throws Exception {
        Activity status = daycare(7);
        status.findViewById(R.id.btn_manage).performClick();
        assertEquals("Select Class", ShadowToast.getTextOfLatestToast());
        pick(status.findViewById(R.id.spinner_class), 1);
        status.findViewById(R.id.btn_manage).performClick();
        RecyclerView list = status.findViewById(R.id.recyclerView);
        assertEquals("Student: Sam Student", text(row(list, 0), R.id.tv_name));

        row(list, 0).findViewById(R.id.rel_meal).performClick();
        View meal = dialog(status, "dialogMealStatus");
        settle();
        pick(meal.findViewById(R.id.spinner_department), 3);
        meal.findViewById(R.id.btn_add).performClick();
        waitUntil(() -> server.data().first("daycare_day_status", "student_id", "6") != null);
        JsonObject day = server.data().first("daycare_day_status", "student_id", "6");
        // Meal spinner position 3 is stored as full_eaten in the first meal slot.
        assertEquals("full_eaten", day.get("meal_1_status").getAsString());

        row(list, 0).findViewById(R.id.rel_nap).performClick();
        View nap = dialog(status, "dialogNapStatus");
        settle();
        pick(nap.findViewById(R.id.spinner_status), 2);
        nap.findViewById(R.id.date_nappy_1).performClick();
        time(13, 5);
        nap.findViewById(R.id.btn_submit).performClick();
        // The same day object is read again, so this relies on the server's stored row being
        // updated in place.
        waitUntil(() -> day.has("nap_status"));
        assertEquals("none", day.get("nap_status").getAsString());
        // 13:05 is stored in 12-hour form as 01:05 PM.
        assertEquals("01:05 PM", day.get("nap_start_time").getAsString());

        row(list, 0).findViewById(R.id.rel_nappy).performClick();
        View nappy = dialog(status, "dialogNappyStatus");
        settle();
        nappy.findViewById(R.id.date_nappy_1).performClick();
        time(10, 30);
        nappy.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> day.has("nappy_1_time"));
        // 10:30 is stored as 10:30 AM.
        assertEquals("10:30 AM", day.get("nappy_1_time").getAsString());

        row(list, 0).findViewById(R.id.rel_sick).performClick();
        View sick = dialog(status, "dialogSickStatus");
        settle();
        pick(sick.findViewById(R.id.spinner_status), 2);
        ((TextView) sick.findViewById(R.id.edit_desc)).setText("Fever");
        // After a sick submit the list gets a new adapter, so the test keeps the old one and waits
        // until it is replaced.
        RecyclerView.Adapter<?> shown = list.getAdapter();
        sick.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> list.getAdapter() != shown);
        assertEquals("1", day.get("is_sick").getAsString());
        assertEquals("Fever", day.get("sick_description").getAsString());
        // The meal status from the first dialog survives the later updates to the same day row.
        assertEquals("full_eaten", day.get("meal_1_status").getAsString());
    }

    @Test
    public void mealsAreListedAddedEditedAndDeleted() throws Exception {
        Activity meals = daycare(3);
        RecyclerView list = meals.findViewById(R.id.recyclerView);
        assertEquals("Name: Oat Porridge", text(row(list, 0), R.id.tv_name));
        assertEquals("Type: Morning Meal", text(row(list, 0), R.id.tv_description));

        meals.findViewById(R.id.fab).performClick();
        View add = dialog(meals, "dialogAddMeal");
        add.findViewById(R.id.btn_add_meal).performClick();
        assertEquals("Please Enter Meal Name", ((TextView) add.findViewById(R.id.edit_name)).getError().toString());
        ((TextView) add.findViewById(R.id.edit_name)).setText("Fruit Bowl");
        // Type position 3 is the evening meal, as the new row shows.
        pick(add.findViewById(R.id.spinner_type), 3);
        // This adds an item row. The item's name goes into the field whose id is edit_quantity.
        add.findViewById(R.id.fab_add_meal_item).performClick();
        View item = row(add.findViewById(R.id.recyclerView), 0);
        waitUntil(() -> true);
        ((TextView) item.findViewById(R.id.edit_quantity)).setText("Apple");
        add.findViewById(R.id.btn_add_meal).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Type: Evening Meal", text(row(list, 2), R.id.tv_description));
        // The items are stored as a JSON array inside the meal row.
        assertEquals("Apple", server.data().first("daycare_meals", "name", "Fruit Bowl").getAsJsonArray("items")
                .get(0).getAsJsonObject().get("name").getAsString());

        row(list, 2).findViewById(R.id.icon_eye).performClick();
        View edit = dialog(meals, "dialogAddMeal");
        TextView name = edit.findViewById(R.id.edit_name);
        // The edit dialog is filled asynchronously, so the old name is waited for before it is
        // replaced.
        waitUntil(() -> name.getText().toString().equals("Fruit Bowl"));
        name.setText("Fruit Salad");
        edit.findViewById(R.id.btn_add_meal).performClick();
        waitUntil(() -> text(row(list, 2), R.id.tv_name).equals("Name: Fruit Salad"));

        row(list, 2).findViewById(R.id.icon_delete).performClick();
        confirm();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertNull(server.data().first("daycare_meals", "name", "Fruit Salad"));
    }

    @Test
    public void aRoomsDayTimetableShowsItsMealsAndTakesAnotherOne() throws Exception {
        Activity timetable = daycare(4);
        // Picking a class and a section chooses the room whose timetable is shown.
        pick(timetable.findViewById(R.id.spinner_class), 1);
        pick(timetable.findViewById(R.id.spinner_section), 1);
        RecyclerView slots = timetable.findViewById(R.id.recyclerView);
        assertEquals("Morning Meal: Oat Porridge", text(row(slots, 0), R.id.tv_name));
        // The morning slot lists its meal's two items.
        assertEquals(2, ((android.view.ViewGroup) row(slots, 0).findViewById(R.id.lin_items)).getChildCount());

        // A slot's delete icon opens the assign dialog rather than deleting.
        row(slots, 1).findViewById(R.id.icon_delete).performClick();
        View assign = dialog(timetable, "dialogAddMealTimeTable");
        assign.findViewById(R.id.btn_allot_product).performClick();
        assertEquals("Select Meal", ShadowToast.getTextOfLatestToast());
        pick(assign.findViewById(R.id.spinner_class), 1);
        assign.findViewById(R.id.btn_allot_product).performClick();
        waitUntil(() -> text(row(slots, 1), R.id.tv_name).equals("Noon Meal: Rice and Dal"));
        // Assigning stores meal 8001 as room 8000's noon meal.
        assertEquals("8001", server.data().first("daycare_timetable", "room_id", "8000").get("noon_meal").getAsString());
    }
}
