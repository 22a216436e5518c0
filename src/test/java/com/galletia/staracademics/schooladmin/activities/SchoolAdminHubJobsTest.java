/*
 * Checks the school admin hub: each of its ten tiles starts the expected screen, and its options
 * menu opens notifications and the profile and signs out after a confirm. Tile order matters,
 * because the other tests open screens by tile index, such as 2 for fees and 3 and 4 for the
 * inventory hubs.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.app.Activity;
import android.content.Intent;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.activities.LoginActivity;
import com.galletia.staracademics.common.activities.NotificationsActivity;
import com.galletia.staracademics.common.activities.PhotoGalleryActivity;
import com.galletia.staracademics.common.activities.ProfileViewActivity;
import com.galletia.staracademics.common.activities.RecentChatsActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SchoolAdminHubJobsTest extends SchoolAdminTestBase {

    @Test
    public void eachTileOpensItsScreenAndTheMenuOpensNotificationsProfileAndSignsOut() throws Exception {
        Activity hub = hub("school_admin");
        assertTrue(hub instanceof SchoolAdminDashboardActivity);
        Class<?>[] screens = {AttendanceMenuActivity.class, DaycareActivity.class, FeesReportsActivity.class,
                InventoryActivity.class, NewInventoryActivity.class, MapStudentIdActivity.class,
                AddNewStudentActivity.class, StudentEditProfileActivity.class, PhotoGalleryActivity.class,
                RecentChatsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Only the start intent is taken and compared, so the loop checks each tile's target
            // class without running those screens.
            click(hub.findViewById(R.id.recyclerView), i, R.id.rel_item);
            Intent started = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // Row 8 must carry the Photo Gallery label, matching the screen it starts.
        assertTrue(texts(row((android.support.v7.widget.RecyclerView) hub.findViewById(R.id.recyclerView), 8)).contains("Photo Gallery"));

        hub.onOptionsItemSelected(new RoboMenuItem(R.id.menu_notifications));
        assertTrue(next(hub) instanceof NotificationsActivity);
        hub.onOptionsItemSelected(new RoboMenuItem(R.id.menu_profile));
        assertTrue(next(hub) instanceof ProfileViewActivity);
        hub.onOptionsItemSelected(new RoboMenuItem(R.id.menu_signout));
        // Signing out needs the confirm dialog. After it, the login screen starts and the
        // session's user id is empty.
        confirm();
        assertTrue(next(hub) instanceof LoginActivity);
        assertEquals("", session().getUserId());
    }

    @Test
    public void photoGalleryAndMessagesOpen() throws Exception {
        // fromHub must reach the same screens for tiles 8 and 9 that the tile loop expects.
        assertTrue(fromHub(8) instanceof PhotoGalleryActivity);
        assertTrue(fromHub(9) instanceof RecentChatsActivity);
    }
}
