/*
 * End-to-end tests of the admin role. An admin logs in through the real screens and picks a school
 * from the dialog the first hub tile opens. The first test follows the drivers list to a profile
 * and to a recorded route on the map. The second covers the hub's other tiles, its menu entries
 * and sign-out. Each test adds a second school to the freshly reset data so the school dialog has
 * two entries.
 */
package com.galletia.staracademics.admin.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.galletia.staracademics.R;
import com.galletia.staracademics.RoleJobs;
import com.galletia.staracademics.common.activities.LoginActivity;
import com.galletia.staracademics.common.activities.NotificationsActivity;
import com.galletia.staracademics.common.activities.ProfileViewActivity;
import com.galletia.staracademics.common.activities.RecentChatsActivity;
import com.galletia.staracademics.schooladmin.activities.EmployeesListActivity;
import com.galletia.staracademics.schooladmin.activities.StudentsListActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdminJobsTest extends RoleJobs {

    /**
     * Adds a school with id 2 to the schools table. The data goes back to its seed before the next
     * test, so each test that needs this school calls it again.
     */
    private static void secondSchool() {
        JsonObject school = new JsonObject();
        school.addProperty("school_id", "2");
        school.addProperty("name", "Hillside School");
        server.data().table("schools").add(school);
    }

    @Test
    public void adminChoosesASchoolThenSeesItsDriversAProfileAndARecordedRoute() throws Exception {
        secondSchool();
        Activity hub = hub("admin");
        // The first tile opens the school dialog instead of a screen, so tile gives null. Choosing
        // item 0 stores school id 1 in the session before the drivers screen starts.
        assertEquals(null, tile(hub, 0));
        dialog().getListView().performItemClick(null, 0, 0);
        Activity drivers = next(hub);
        assertTrue(drivers instanceof BusdriversActivity);
        assertEquals("1", session().getSchoolId());

        // Waiting for row 1 makes sure both drivers have loaded before the count is checked.
        View rosa = row(drivers, R.id.recyclerView, 1);
        assertEquals(2, count(drivers, R.id.recyclerView));
        row(drivers, R.id.recyclerView, 0).findViewById(R.id.lin_main).performClick();
        Activity profile = next(drivers);
        assertTrue(profile instanceof BusDriverProfileActivity);
        assertEquals("Dev Driver", ((TextView) profile.findViewById(R.id.edit_fname)).getText().toString());

        // The first row's status field opens a dialog whose first item starts the routes screen.
        row(drivers, R.id.recyclerView, 0).findViewById(R.id.tv_status).performClick();
        dialog().getListView().performItemClick(null, 0, 0);
        Activity routes = next(drivers);
        // A one-element array holds the map because a lambda can only capture effectively final
        // variables. The wait then lasts until the route's polyline is on the map.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((BusRoutesActivity) routes).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null && map[0].getPolylines().size() == 1);
        assertEquals(3, map[0].getPolylines().get(0).getPoints().size());
        assertEquals("School", map[0].getMarkers().get(0).getTitle());
    }

    @Test
    public void theOtherSchoolHasNoDriversAndTheHubOpensItsOtherEntries() throws Exception {
        secondSchool();
        Activity hub = hub("admin");
        tile(hub, 0);
        dialog().getListView().performItemClick(null, 1, 1);
        Activity drivers = next(hub);
        assertEquals("2", session().getSchoolId());
        // Item 1 picks the added school, which has no drivers, so the list shows its empty text
        // instead of rows.
        waitUntil(() -> "No data available".equals(((TextView) drivers.findViewById(R.id.tv_empty)).getText().toString()));

        Class<?>[] opened = {StudentsListActivity.class, EmployeesListActivity.class, RecentChatsActivity.class};
        // Tiles 1 to 3 each open a dialog whose first item starts the screen at the same index of
        // opened. getNextStartedActivity consumes each intent, so every round sees only its own.
        for (int i = 0; i < opened.length; i++) {
            tile(hub, i + 1);
            dialog().getListView().performItemClick(null, 0, 0);
            assertEquals(opened[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        hub.onOptionsItemSelected(new RoboMenuItem(R.id.menu_notifications));
        dialog().getListView().performItemClick(null, 0, 0);
        assertEquals(NotificationsActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.onOptionsItemSelected(new RoboMenuItem(R.id.menu_profile));
        assertEquals(ProfileViewActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // Sign-out asks for confirmation. After the positive button, the login screen starts and
        // the session's user id reads as empty.
        hub.onOptionsItemSelected(new RoboMenuItem(R.id.menu_signout));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", session().getUserId());
    }
}
