package com.galletia.staracademics.student.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galletia.staracademics.AppTest;
import com.galletia.staracademics.R;
import com.galletia.staracademics.common.activities.LoginActivity;
import com.galletia.staracademics.common.activities.NotificationsActivity;
import com.galletia.staracademics.common.activities.ProfileViewActivity;
import com.galletia.staracademics.common.activities.WebViewActivity;
import com.galletia.staracademics.parent.activities.AttendanceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentJobsTest extends AppTest {

    /** The hub's tile at this position, clicked as the student does. */
    private static Activity tile(Activity hub, int position) throws Exception {
        RecyclerView tiles = hub.findViewById(R.id.recyclerView);
        tiles.scrollToPosition(position);
        waitUntil(() -> tiles.findViewHolderForAdapterPosition(position) != null);
        tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rel_item).performClick();
        return next(hub);
    }

    private static RecyclerView listOf(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void theHubsTilesAndMenuOpenTheirScreens() throws Exception {
        Activity hub = hub("student");
        Class<?>[] screens = {AttendanceActivity.class, TimeTableActivity.class, null, StudentHomeworkActivity.class,
                StudentAssignmentsActivity.class, HolidaysActivity.class, SyllabusActivity.class, HelpActivity.class};
        for (int position = 0; position < screens.length; position++) {
            if (screens[position] != null) {
                assertEquals(screens[position], tile(hub, position).getClass());
            }
        }
        hub.onOptionsItemSelected(new RoboMenuItem(R.id.menu_profile));
        assertEquals(ProfileViewActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.onOptionsItemSelected(new RoboMenuItem(R.id.menu_notifications));
        assertEquals(NotificationsActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.onOptionsItemSelected(new RoboMenuItem(R.id.menu_signout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(next(hub) instanceof LoginActivity);
        assertEquals("", session().getUserId());
    }

    @Test
    public void holidaysListThisYearsHolidays() throws Exception {
        RecyclerView list = listOf(tile(hub("student"), 5));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Winter Break", text(list, 0, R.id.tv_date_att));
        assertEquals("2027-02-14", text(list, 1, R.id.tv_att_status));
    }

    @Test
    public void syllabusOfTheStudentsClassIsViewedAndDownloaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity syllabus = tile(hub("student"), 6);
        RecyclerView list = listOf(syllabus);
        assertEquals(1, list.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.icon_eye).performClick();
        Activity viewer = next(syllabus);
        assertTrue(viewer instanceof WebViewActivity);
        assertEquals("http://files.example/uploads/syllabus/g1-maths.pdf", viewer.getIntent().getStringExtra("file_url"));

        list.getChildAt(0).findViewById(R.id.icon_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File saved = new File(new File(syllabus.getExternalFilesDir(null), "Rarome"), "g1-maths.pdf");
        waitUntil(() -> saved.length() > 0);
        assertEquals("%PDF-1.4 Grade 1 Maths", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void helpPagesOpenTheirLinks() throws Exception {
        Activity help = tile(hub("student"), 7);
        RecyclerView list = listOf(help);
        list.getChildAt(0).findViewById(R.id.icon_eye).performClick();
        assertEquals("http://files.example/uploads/help/app.html", next(help).getIntent().getStringExtra("file_url"));
    }
}
