/*
 * Robolectric tests that drive the bus driver's hub and its ride screens against the in-process
 * server data. The ride helper sets the server's time window so that the hub tile under test
 * opens, and chooseBus then selects the bus every test rides. The tests mark students by toggles
 * and by typed card numbers, feed GPS fixes through fix, and read back the attendance, track and
 * alert tables. Setup runs before each test, so location permission and an enabled GPS provider
 * are in place when a ride starts. The ride screens' static flags rideStarted and rideActive are
 * read directly as the state of the ride.
 */
package com.galletia.staracademics.busdriver.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.galletia.staracademics.R;
import com.galletia.staracademics.RoleJobs;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BusDriverJobsTest extends RoleJobs {
    /**
     * The application under Robolectric, used for permission grants, the location service and
     * battery broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() throws Exception {
        loopjDropsEarlierConnections();
        // Fine location is granted and GPS is enabled before any screen opens, so that a started
        // ride can listen for the fixes that fix simulates later.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The ride screen the hub's tile opens, once its window holds the time now. */
    private static Activity ride(int tile) throws Exception {
        // The drop tile reads the end keys and every other tile reads the start keys. A window
        // from 00:00 to 23:59 holds any time of day, so the tile opens whatever the clock says,
        // while the other pair keeps whatever the test set earlier.
        setting(tile == R.id.rel_drop ? "endfrom" : "startfrom", "00:00");
        setting(tile == R.id.rel_drop ? "endto" : "startto", "23:59");
        Activity hub = hub("bus_driver");
        // The click is repeated until the hub queues a start. peek leaves the queued intent in
        // place, so next(hub) can still take it.
        waitUntil(() -> {
            hub.findViewById(tile).performClick();
            return shadowOf(hub).peekNextStartedActivity() != null;
        });
        return next(hub);
    }

    /** The students of the first bus, listed after choosing it. */
    private static void chooseBus(Activity ride) {
        Spinner buses = ride.findViewById(R.id.spinner_bus);
        // Three entries are expected, and position 1 holds the bus the tests ride, so selecting it
        // loads that bus's students.
        waitUntil(() -> buses.getAdapter() != null && buses.getAdapter().getCount() == 3);
        assertEquals("North Route Bus", buses.getAdapter().getItem(1));
        buses.setSelection(1);
        // Asking for row 1 first waits until both students are listed, before their names are read
        // in order.
        row(ride, R.id.recyclerView, 1);
        assertEquals("Sam Student", text(row(ride, R.id.recyclerView, 0), R.id.tv_name));
        assertEquals("Mia Patel", text(row(ride, R.id.recyclerView, 1), R.id.tv_name));
    }

    /**
     * The check button with this id in the student row at this position; waiting and layout are
     * left to row.
     */
    private static CompoundButton toggle(Activity ride, int position, int id) {
        return row(ride, R.id.recyclerView, position).findViewById(id);
    }

    /**
     * Today's attendance row for the student, matched on the id and on today's date written as
     * yyyy-MM-dd from the device clock. It returns null while the server has no such row, which is
     * why some waits test for null first.
     */
    private static JsonObject marks(String studentId) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (JsonObject row : server.data().table("bus_attendance")) {
            if (studentId.equals(row.get("student_id").getAsString()) && today.equals(row.get("date").getAsString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Types the card number and a trailing newline as key events on the whole screen, one key per
     * character, as a keyboard-style reader would.
     */
    private static void scan(Activity ride, String card) {
        for (char c : (card + "\n").toCharArray()) {
            // A newline becomes Enter, a digit d becomes KEYCODE_0 + d, and a letter becomes its
            // lower-case offset from KEYCODE_A. For "C6012", C gives KEYCODE_A + 2 with shift,
            // then 6 gives KEYCODE_6. Characters outside these three kinds get no proper code.
            int code = c == '\n' ? KeyEvent.KEYCODE_ENTER : Character.isDigit(c) ? KeyEvent.KEYCODE_0 + (c - '0') : KeyEvent.KEYCODE_A + (Character.toLowerCase(c) - 'a');
            // Only key-up events are sent, with the shift meta state set for upper-case letters.
            ride.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0, Character.isUpperCase(c) ? KeyEvent.META_SHIFT_ON : 0));
        }
        waitUntil(() -> true);
    }

    /**
     * Simulates one GPS fix at these coordinates, stamped with the current time, through the
     * shadow of the app's location service.
     */
    private static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        waitUntil(() -> true);
    }

    @Test
    public void theHubOpensARideOnlyInsideItsWindowFromTheServersSettings() throws Exception {
        // Closing the drop window down to the single minute 00:00 leaves only the pick-up window,
        // which ride opens wide, holding the time now.
        setting("endfrom", "00:00");
        setting("endto", "00:00");
        Activity ride = ride(R.id.rel_pick_up);
        assertTrue(ride instanceof StudentPickUpActivity);
        // On a fresh hub the drop tile only shows a toast and queues no screen.
        Activity hub = hub("bus_driver");
        waitUntil(() -> {
            hub.findViewById(R.id.rel_drop).performClick();
            return "Not a Drop Time".equals(ShadowToast.getTextOfLatestToast());
        });
        assertNull(shadowOf(hub).getNextStartedActivity());

        // With startto also at 00:00, both windows run from 00:00 to 00:00, so the combined ride
        // tile refuses with its own toast.
        setting("startto", "00:00");
        Activity closed = hub("bus_driver");
        waitUntil(() -> {
            closed.findViewById(R.id.rel_ride).performClick();
            return "Not a Pickup or Drop Time".equals(ShadowToast.getTextOfLatestToast());
        });
        assertNull(shadowOf(closed).getNextStartedActivity());
    }

    @Test
    public void aPickupRideMarksBoardingByToggleAndCardAndSendsTheOutBatchWhenAllGotOff() throws Exception {
        Activity ride = ride(R.id.rel_pick_up);
        chooseBus(ride);
        // Boarding toggles stay disabled until the ride is started.
        assertFalse(toggle(ride, 0, R.id.toggle_in).isEnabled());

        ride.findViewById(R.id.btn_start_stop).performClick();
        // Confirms the start dialog. The fix after it is what the started ride reports to both
        // tables.
        answer(DialogInterface.BUTTON_POSITIVE);
        fix(12.9610, 77.5810);
        waitUntil(() -> server.data().table("mobile_gps_locations").size() == 2 && server.data().table("vehicle_tracks").size() == 5);
        // Index 4 is the last of the five track rows. The server holds its latitude 12.9610 as
        // "12.961".
        JsonObject track = server.data().table("vehicle_tracks").get(4);
        assertEquals("9000", track.get("bus_id").getAsString());
        assertEquals("incoming", track.get("route_type").getAsString());
        assertEquals("12.961", track.get("lat").getAsString());

        // The first student boards by toggle and the second by scanning the card number. Each mark
        // reaches the server as pick_up_in "1" on today's row.
        toggle(ride, 0, R.id.toggle_in).performClick();
        waitUntil(() -> "1".equals(marks("6").get("pick_up_in").getAsString()));
        scan(ride, "C6012");
        waitUntil(() -> "1".equals(marks("12").get("pick_up_in").getAsString()));
        // Waits for the second row's out toggle to become enabled once that student has boarded.
        waitUntil(() -> toggle(ride, 1, R.id.toggle_out).isEnabled());

        toggle(ride, 0, R.id.toggle_out).performClick();
        // With the second student still aboard, stopping only warns. Confirming the warning leaves
        // the first student's out mark at "0" on the server.
        ride.findViewById(R.id.btn_start_stop).performClick();
        assertEquals("Make sure all the students are deboarded from the bus before stopping the ride!",
                ((android.widget.TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", marks("6").get("pick_up_out").getAsString());

        // Once the last student is off, stop sends both out marks and ends the ride, clearing
        // rideStarted.
        toggle(ride, 1, R.id.toggle_out).performClick();
        ride.findViewById(R.id.btn_start_stop).performClick();
        waitUntil(() -> "1".equals(marks("6").get("pick_up_out").getAsString()) && "1".equals(marks("12").get("pick_up_out").getAsString()));
        assertFalse(StudentPickUpActivity.rideStarted);
    }

    @Test
    public void aDriverSendsAnSosFromTheRideAndTheLowBatteryNoticeGoesOnce() throws Exception {
        Activity ride = ride(R.id.rel_pick_up);
        // SOS before a bus is chosen only shows a toast.
        ride.onOptionsItemSelected(new RoboMenuItem(R.id.sos));
        assertEquals("Select Bus!", ShadowToast.getTextOfLatestToast());
        chooseBus(ride);
        ride.onOptionsItemSelected(new RoboMenuItem(R.id.sos));
        // Confirms the SOS dialog. The alert carries the chosen bus's id.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "SOS Message Sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("9000", server.data().table("sos_alerts").get(0).get("bus_id").getAsString());

        // Sticky broadcasts go out for level 20 and then 15. The second wait is met at once by the
        // first toast's text, so only the table count below shows that the notice is sent once.
        for (int level : new int[]{20, 15}) {
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
            waitUntil(() -> "Battery Low Message Sent".equals(ShadowToast.getTextOfLatestToast()));
        }
        List<JsonObject> notices = server.data().table("battery_alerts");
        assertEquals(1, notices.size());
        assertEquals("7", notices.get(0).get("bus_driver_id").getAsString());
    }

    @Test
    public void aDropRideSendsTheBoardedBatchAtStartThenEachDropAndStopsWhenAllGotOff() throws Exception {
        Activity ride = ride(R.id.rel_drop);
        assertTrue(ride instanceof StudentDropActivity);
        chooseBus(ride);
        // Boarding is toggled on, off and on again. After the second click the row's background is
        // spinner_bg, and the third click leaves the student boarded.
        toggle(ride, 0, R.id.toggle_in).performClick();
        toggle(ride, 0, R.id.toggle_in).performClick();
        assertEquals(R.drawable.spinner_bg, shadowOf(row(ride, R.id.recyclerView, 0).findViewById(R.id.lin_main).getBackground()).getCreatedFromResId());
        toggle(ride, 0, R.id.toggle_in).performClick();
        // Drop-off toggles stay disabled before the ride starts.
        assertFalse(toggle(ride, 0, R.id.toggle_out).isEnabled());

        ride.findViewById(R.id.btn_start_stop).performClick();
        // Starting sends the boarded batch: student 6's drop_in becomes "1", while student 12, not
        // yet boarded, stays at "0".
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> marks("6") != null && "1".equals(marks("6").get("drop_in").getAsString()));
        assertEquals("0", marks("12").get("drop_in").getAsString());
        // A fix during the drop ride is recorded as an outgoing track in the fifth row.
        fix(12.9690, 77.5890);
        waitUntil(() -> server.data().table("vehicle_tracks").size() == 5);
        assertEquals("outgoing", server.data().table("vehicle_tracks").get(4).get("route_type").getAsString());
        // The screen is paused and resumed with four seconds of looper time after each step.
        // Tracking must still be running afterwards: the fix after resume still adds a sixth track
        // row.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(ride);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(ride);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        fix(12.9700, 77.5900);
        waitUntil(() -> server.data().table("vehicle_tracks").size() == 6);

        // A card scanned after the start sets drop_in for that student alone.
        scan(ride, "C6012");
        waitUntil(() -> "1".equals(marks("12").get("drop_in").getAsString()));
        // Stopping with students still aboard is confirmed, yet the ride stays active.
        ride.findViewById(R.id.btn_start_stop).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(StudentDropActivity.rideActive);

        for (int position = 0; position < 2; position++) {
            // A final copy of the loop index, for use in the lambdas.
            int row = position;
            // Each out toggle is waited for before it is clicked. Both drop_out marks must reach
            // the server before stop ends the ride.
            waitUntil(() -> toggle(ride, row, R.id.toggle_out).isEnabled());
            toggle(ride, row, R.id.toggle_out).performClick();
        }
        waitUntil(() -> "1".equals(marks("6").get("drop_out").getAsString()) && "1".equals(marks("12").get("drop_out").getAsString()));
        // Stop is pressed repeatedly until rideActive clears.
        waitUntil(() -> {
            ride.findViewById(R.id.btn_start_stop).performClick();
            return !StudentDropActivity.rideActive;
        });
    }

    @Test
    public void theOlderCombinedScreenRunsAPickupRideByTheServersInAndOut() throws Exception {
        // Only the pick-up window is open, so the combined tile opens PickupActivity set to the
        // pick_up ride type.
        setting("endfrom", "00:00");
        setting("endto", "00:00");
        Activity ride = ride(R.id.rel_ride);
        assertTrue(ride instanceof PickupActivity);
        assertEquals("pick_up", PickupActivity.rideType);
        chooseBus(ride);
        // On this screen, start is pressed without a confirmation dialog being answered.
        ride.findViewById(R.id.btn_start_stop).performClick();
        waitUntil(() -> true);
        fix(12.9620, 77.5820);
        waitUntil(() -> server.data().table("mobile_gps_locations").size() == 2);
        // GPS rows carry their date as yyyy-MM-dd HH:mm:ss, which the pattern checks.
        assertTrue(server.data().table("mobile_gps_locations").get(1).get("date").getAsString()
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        toggle(ride, 0, R.id.toggle_in).performClick();
        waitUntil(() -> marks("6") != null && "1".equals(marks("6").get("pick_up_in").getAsString()));
        // Here the card number goes into the card field, and Enter is sent to that field as a
        // key-down. This differs from scan, which sends key-ups to the whole screen.
        EditText card = ride.findViewById(R.id.edit_rfid);
        card.setText("C6012");
        card.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil(() -> marks("12") != null && "1".equals(marks("12").get("pick_up_in").getAsString()));
        // Stop with both students aboard is confirmed, yet the ride stays started.
        ride.findViewById(R.id.btn_start_stop).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(PickupActivity.rideStarted);

        // Entering the same card a second time marks that student off, setting pick_up_out.
        card.setText("C6012");
        card.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil(() -> "1".equals(marks("12").get("pick_up_out").getAsString()));
        toggle(ride, 0, R.id.toggle_out).performClick();
        waitUntil(() -> "1".equals(marks("6").get("pick_up_out").getAsString()));
        // Stop is retried until rideStarted clears, once both students are off.
        waitUntil(() -> {
            ride.findViewById(R.id.btn_start_stop).performClick();
            return !PickupActivity.rideStarted;
        });
    }
}
