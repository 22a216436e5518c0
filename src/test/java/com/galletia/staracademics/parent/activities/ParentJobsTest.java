/*
 * Robolectric tests of the parent role. Each test starts from the parent dashboard, opens a tile,
 * chooses a child in the picker when the tile asks for one, and checks the screen that opens
 * against the seeded server data. `parentHub` lays the tile list out so its rows exist as views;
 * `click` finds a tile by its label and answers the child picker; `open` and `started` then return
 * the next activity or the intent it was started with. Tests that need other data change
 * `server.data()` before calling `parentHub`, because the hub and its screens read it when they
 * load. Payment, location and bus-map tests use small helpers for gateway approval, home-location
 * setup and reading the private map field.
 */
package com.galletia.staracademics.parent.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galletia.staracademics.AppTest;
import com.galletia.staracademics.R;
import com.galletia.staracademics.common.activities.PhotoGalleryActivity;
import com.galletia.staracademics.common.activities.RecentChatsActivity;
import com.galletia.staracademics.common.activities.WebViewActivity;
import com.galletia.staracademics.schooladmin.activities.StudentInfoActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ParentJobsTest extends AppTest {

    /** The parent's hub with its tiles built. */
    public static ParentDashboardActivity parentHub() throws Exception {
        // Waits for the adapter, then measures and lays out the list in a fixed 1080 by 10000
        // pixel box. The list only creates child views for rows that fit, and this tall box gives
        // all 15 or 16 tiles a view, which `click` then searches.
        ParentDashboardActivity hub = (ParentDashboardActivity) hub("parent");
        RecyclerView tiles = hub.findViewById(R.id.recyclerView);
        waitUntil(() -> tiles.getAdapter() != null);
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 10000);
        return hub;
    }

    /** Clicks the tile of this title and, when the picker asks, chooses the child of this name; gives the screen it opens. */
    public static Activity open(ParentDashboardActivity hub, String tile, String child) throws Exception {
        click(hub, tile, child);
        return next(hub);
    }

    /**
     * Searches only the list's laid-out child views, so it relies on the layout done in
     * `parentHub`. It stops at the first tile whose label matches, and throws an `AssertionError`
     * if no tile matches.
     */
    private static void click(ParentDashboardActivity hub, String tile, String child) {
        RecyclerView tiles = hub.findViewById(R.id.recyclerView);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView label = tiles.getChildAt(i).findViewById(R.id.tv_item);
            if (label.getText().toString().equals(tile)) {
                tiles.getChildAt(i).findViewById(R.id.rel_item).performClick();
                // A null child means the tile opens without a picker. Otherwise the latest alert's
                // list is searched for the row whose text equals the name, and that row is
                // clicked.
                if (child != null) {
                    ListView names = latestAlert().getListView();
                    for (int n = 0; n < names.getCount(); n++) {
                        if (child.equals(names.getItemAtPosition(n).toString())) {
                            names.performItemClick(names.getChildAt(n), n, n);
                        }
                    }
                }
                return;
            }
        }
        throw new AssertionError("no tile " + tile);
    }

    /** Clicks the tile of this title and gives the intent it starts, the picker choosing this child if it asks. */
    private static Intent started(ParentDashboardActivity hub, String tile, String child) throws Exception {
        click(hub, tile, child);
        waitUntil(() -> shadowOf(hub).peekNextStartedActivity() != null);
        return shadowOf(hub).getNextStartedActivity();
    }

    @Test
    public void hubPicksTheChildForEachTileAndOpensGalleryAndMessages() throws Exception {
        // The seeded student 14 is what adds the "Submit Form" tile. With that record removed the
        // hub has 15 tiles and no such tile; the next test keeps it and counts 16.
        server.data().table("students").remove(server.data().first("students", "student_id", "14"));
        ParentDashboardActivity hub = parentHub();
        RecyclerView tiles = hub.findViewById(R.id.recyclerView);
        assertEquals(15, tiles.getAdapter().getItemCount());
        assertFalse(shown(hub).contains("Submit Form"));

        // Each name chosen in the picker maps to its own student id ("13" and "12"), which is
        // passed on as the `studentId` extra.
        Intent info = started(hub, "Student Information", "Leo Chen");
        assertEquals(StudentInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("13", info.getStringExtra("studentId"));
        Intent gallery = started(hub, "Photo Gallery", "Mia Patel");
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("12", gallery.getStringExtra("studentId"));
        // "Messages" asks for no child, so no picker is answered.
        Intent messages = started(hub, "Messages", null);
        assertEquals(RecentChatsActivity.class.getName(), messages.getComponent().getClassName());
    }

    @Test
    public void submitFormDrawsTheServersFormForTheChildNotEnrolled() throws Exception {
        ParentDashboardActivity hub = parentHub();
        assertEquals(16, ((RecyclerView) hub.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // "Submit Form" opens without a picker, straight for student 14.
        Activity form = open(hub, "Submit Form", null);
        assertTrue(form instanceof SubmitEnquiryActivity);
        assertEquals("14", form.getIntent().getStringExtra("studentId"));
        LinearLayout fields = form.findViewById(R.id.lin_parent);
        // The form's fields are built at run time from the server's reply inside `lin_parent`, so
        // the test waits until at least one field view exists.
        waitUntil(() -> fields.getChildCount() > 0);
        String drawn = shown(form);
        assertTrue(drawn.contains("Child's name") && drawn.contains("Date of birth") && drawn.contains("Previous school"));
        // The photo field is found by its tag, not by an id.
        assertEquals("stud_image", fields.findViewWithTag("stud_image").getTag());
    }

    @Test
    public void studentInformationShowsTheChosenChild() throws Exception {
        Activity info = open(parentHub(), "Student Information", "Mia Patel");
        // The test waits until the screen holds its ten fragments before clicking the general-info
        // tab, so the content it shows is in place.
        waitUntil(() -> ((StudentInfoActivity) info).getSupportFragmentManager().getFragments().size() == 10);
        info.findViewById(R.id.tv_general_info).performClick();
        waitUntil(() -> shown(info).contains("Mia Patel"));
        assertTrue(shown(info).contains("Grade 1"));
    }

    @Test
    public void progressReportHasATabPerSubjectWithTheChildsEntries() throws Exception {
        Activity report = open(parentHub(), "Progress Report", "Mia Patel");
        TabLayout tabs = report.findViewById(R.id.tablayout);
        // There is one tab per subject. The first tab shows only its own entries, and the other
        // subject's entry appears only after selecting tab 1.
        waitUntil(() -> tabs.getTabCount() == 2);
        assertEquals("Mathematics", tabs.getTabAt(0).getText().toString());
        waitUntil(() -> shown(report).contains("Adds fractions well"));
        assertFalse(shown(report).contains("Needs practice"));
        tabs.getTabAt(1).select();
        waitUntil(() -> shown(report).contains("Reads aloud fluently"));
    }

    @Test
    public void attendanceListsTheChosenMonth() throws Exception {
        Activity attendance = open(parentHub(), "Attendance Report", "Mia Patel");
        Spinner months = attendance.findViewById(R.id.spinner_department);
        waitUntil(() -> months.getAdapter() != null);
        // Spinner index 4 is the month the seeded attendance falls in. Choosing index 6, a later
        // month with no records, must clear those days from the screen.
        assertEquals("July 2026", months.getAdapter().getItem(4));
        months.setSelection(4);
        waitUntil(() -> shown(attendance).contains("02 Jul, 2026"));
        String days = shown(attendance);
        assertTrue(days.contains("01 Jul, 2026") && days.contains("Present") && days.contains("Absent"));
        assertFalse(days.contains("Aug"));
        months.setSelection(6);
        waitUntil(() -> !shown(attendance).contains("Jul, 2026"));
    }

    @Test
    public void ptmListsTheChildsAppointments() throws Exception {
        Activity ptm = open(parentHub(), "PTM", "Leo Chen");
        waitUntil(() -> shown(ptm).contains("Leo Chen"));
        // Only the chosen child's appointments are listed, and the other child's name must not
        // appear.
        assertTrue(shown(ptm).contains("Date - 2026-09-11"));
        assertFalse(shown(ptm).contains("Mia Patel"));
    }

    @Test
    public void reportCardOpensAsThePdfUrl() throws Exception {
        Activity cards = open(parentHub(), "Report Card", "Mia Patel");
        RecyclerView list = cards.findViewById(R.id.recyclerView);
        waitUntil(() -> shown(cards).contains("Term 1 Report Card"));
        assertEquals(1, list.getAdapter().getItemCount());
        // The eye icon opens the web view screen with the report's PDF address as `file_url`. The
        // web view itself loads that same address appended to an embedded document-viewer prefix.
        list.getChildAt(0).findViewById(R.id.icon_eye).performClick();
        Activity pdf = next(cards);
        assertTrue(pdf instanceof WebViewActivity);
        assertEquals("https://school.example/index.php?cli_controller/pdf_report_card/2026-2027/1/12/2000",
                pdf.getIntent().getStringExtra("file_url"));
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://school.example/index.php?cli_controller/pdf_report_card/2026-2027/1/12/2000",
                shadowOf((android.webkit.WebView) pdf.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void timetableShowsTheChildsClassByDay() throws Exception {
        Activity table = open(parentHub(), "Grade Routine", "Mia Patel");
        TabLayout days = table.findViewById(R.id.tablayout);
        // There is one tab per weekday with classes. The first tab shows only that day's subject.
        waitUntil(() -> days.getTabCount() == 2);
        assertEquals("Monday", days.getTabAt(0).getText().toString());
        waitUntil(() -> shown(table).contains("Mathematics"));
        assertFalse(shown(table).contains("Science"));
    }

    @Test
    public void homeworkListsTheChildsClassWork() throws Exception {
        Activity homework = open(parentHub(), "Home Work", "Mia Patel");
        TabLayout tabs = homework.findViewById(R.id.tablayout);
        waitUntil(() -> tabs.getTabCount() == 2);
        waitUntil(() -> shown(homework).contains("Homework - Fractions worksheet"));
        assertFalse(shown(homework).contains("Plant diagram"));
        // The assign button exists on this screen but must be hidden for a parent.
        assertFalse(homework.findViewById(R.id.btn_assign).isShown());
    }

    @Test
    public void assignmentsListByTheChosenSubject() throws Exception {
        Activity assignments = open(parentHub(), "Assignment", "Mia Patel");
        Spinner subjects = assignments.findViewById(R.id.spinner_department);
        waitUntil(() -> subjects.getAdapter() != null);
        assertEquals(4, subjects.getAdapter().getCount());
        assertEquals("Mathematics", subjects.getAdapter().getItem(1));
        subjects.setSelection(1);
        waitUntil(() -> shown(assignments).contains("Title - Shapes around the house"));
        assertFalse(shown(assignments).contains("Book review"));
    }

    /** The parent's Today's Topic for Mia on 14 September 2026, the day of the seeded Fractions topic. */
    public static Activity topicsOfTheFractionsDay() throws Exception {
        Activity topics = open(parentHub(), "Today's Topic", "Mia Patel");
        topics.findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 8, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return topics;
    }

    @Test
    public void todaysTopicsOfTheChosenDay() throws Exception {
        Activity topics = topicsOfTheFractionsDay();
        waitUntil(() -> shown(topics).contains("Title : Fractions"));
        assertFalse(shown(topics).contains("Plants"));
    }

    @Test
    public void feesPaidListTheChildsReceipts() throws Exception {
        Activity fees = open(parentHub(), "Fee Payment", "Mia Patel");
        waitUntil(() -> shown(fees).contains("Receipt Number: R-2000"));
        assertTrue(shown(fees).contains("Amount: 500USD"));
        // For a parent, the class and student spinners stay hidden because the child already comes
        // from the picker.
        assertFalse(fees.findViewById(R.id.spinner_class).isShown() || fees.findViewById(R.id.spinner_student).isShown());
    }

    /** The Pay Fees screen, from the Fee Payment tile's menu. */
    private static Activity payFees() throws Exception {
        Activity fees = open(parentHub(), "Fee Payment", "Mia Patel");
        shadowOf(fees).clickMenuItem(R.id.pay_fee);
        return next(fees);
    }

    /** The row of the unpaid school fee term of this name. */
    private static View termRow(Activity payFees, String term) {
        RecyclerView terms = payFees.findViewById(R.id.recyclerView_school_fee);
        for (int i = 0; i < terms.getChildCount(); i++) {
            if (((TextView) terms.getChildAt(i).findViewById(R.id.tv_term_name)).getText().toString().equals(term)) {
                return terms.getChildAt(i);
            }
        }
        throw new AssertionError("No term " + term);
    }

    /** Clicks Pay on the unpaid term of this name and proceeds. */
    private static void pay(Activity payFees, String term) {
        termRow(payFees, term).findViewById(R.id.btn_pay).performClick();
        // Pay asks for confirmation first, and the positive button goes ahead to checkout.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Pays the term with a payment the gateway approves, until the screen says it is saved. */
    private static void payApproved(Activity payFees, String term, String paymentId) {
        // Queues an approval for the next checkout, with ids built from the payment id: "pay_2001"
        // gives order "order_pay_2001" and signature "sig_pay_2001". Without it the checkout
        // fails, as the first attempt in the test below shows.
        Checkout.approveNextPayment(paymentId, "order_" + paymentId, "sig_" + paymentId);
        pay(payFees, term);
        // the screen as the reply that saves the payment leaves it, laid out before each reply
        long end = System.currentTimeMillis() + 15000;
        while (!"Payment Details Saved".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            shown(payFees);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("Payment Details Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payingATermFailsUnpaidAndOnceApprovedIsSavedAndPaid() throws Exception {
        Activity payFees = payFees();
        waitUntil(() -> shown(payFees).contains("Term 2"));
        assertFalse(payFees.findViewById(R.id.spinner_class).isShown() || payFees.findViewById(R.id.spinner_student).isShown());
        // The newlines around "Term 1" keep it from matching inside "Bus Term 1". The paid Term 1
        // must be absent, while Term 2's due amount, 470.0, is shown.
        assertFalse(shown(payFees).contains("\nTerm 1\n"));
        assertTrue(shown(payFees).contains("470.0"));

        // The row count is taken before the failed payment, so the test can prove the failure
        // saved nothing.
        int payments = server.data().table("fee_payments").size();
        pay(payFees, "Term 2");
        waitUntil(() -> "Payment failed: 0 Payment not completed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(payments, server.data().table("fee_payments").size());

        payApproved(payFees, "Term 2", "pay_2001");
        assertFalse(shown(payFees).contains("Term 2"));
        // The saved payment is keyed by the gateway payment id as `ref_no`, and records fee 2001
        // with the full 470.0.
        JsonObject saved = server.data().first("fee_payments", "ref_no", "pay_2001");
        assertEquals("2001", saved.get("fee").getAsString());
        assertEquals("470.0", saved.get("paid_amount").getAsString());
        // Once Term 2 is paid the list reloads and shows the next due term, "Bus Term 1", in its
        // place.
        waitUntil(() -> shown(payFees).contains("Bus Term 1"));
        assertFalse(shown(payFees).contains("Term 2"));
    }

    /** A term paid in part shows what is paid and due; paying charges the rest, and the term leaves the due list. */
    @Test
    public void aPartPaidTermShowsItsDueAndPayingTheRestPaysIt() throws Exception {
        Activity payFees = payFees();
        waitUntil(() -> shown(payFees).contains("Quarter 1"));
        View term = termRow(payFees, "Quarter 1");
        assertEquals("Partial", ((TextView) term.findViewById(R.id.tv_status)).getText().toString());
        // Due is total minus paid: 450.0 − 400.0 = 50.0. The payment that follows is charged only
        // that 50.0.
        assertEquals("450.0", ((TextView) term.findViewById(R.id.tv_total)).getText().toString());
        assertEquals("400.0", ((TextView) term.findViewById(R.id.tv_total_paid)).getText().toString());
        assertEquals("50.0", ((TextView) term.findViewById(R.id.tv_due)).getText().toString());

        payApproved(payFees, "Quarter 1", "pay_6000");
        assertEquals("50.0", server.data().first("fee_payments", "ref_no", "pay_6000").get("paid_amount").getAsString());
        // Newline-bounded again, so only a row named exactly "Quarter 1" counts as still listed.
        waitUntil(() -> shown(payFees).contains("Term 2") && !shown(payFees).contains("\nQuarter 1\n"));
    }

    /** On a phone-sized window, scrolling the Pay Fees screen brings the third due term's Pay button whole on screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theThirdDueTermsPayButtonIsReachedByScrolling() throws Exception {
        Activity payFees = payFees();
        RecyclerView terms = payFees.findViewById(R.id.recyclerView_school_fee);
        waitUntil(() -> terms.getAdapter() != null && terms.getAdapter().getItemCount() == 3);
        // The value returned by `laidOutAsShown` is treated as the visible screen height, which
        // the button position is compared with below.
        int height = laidOutAsShown(payFees);
        View third = terms.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Quarter 2", ((TextView) third.findViewById(R.id.tv_term_name)).getText().toString());
        Button payThird = third.findViewById(R.id.btn_pay);
        // The screen's scroll container is the first child of the content root.
        NestedScrollView scroll = (NestedScrollView) ((ViewGroup) payFees.findViewById(android.R.id.content)).getChildAt(0);
        Rect button = new Rect();
        payThird.getDrawingRect(button);
        // Turns the button's own rectangle into the scroll view's coordinates. A bottom edge
        // beyond the visible height proves the button starts off screen.
        scroll.offsetDescendantRectToMyCoords(payThird, button);
        assertTrue(button.bottom > height);
        // Scrolls just far enough that the button's bottom meets the scroll view's bottom. A
        // visible rectangle as tall as the button then shows it is wholly on screen.
        scroll.scrollTo(0, button.bottom - scroll.getHeight());
        Rect seen = new Rect();
        assertTrue(payThird.getGlobalVisibleRect(seen));
        assertEquals(payThird.getHeight(), seen.height());
    }

    @Test
    public void pickupTellsTheTeacherShowsTheConfirmationAndConfirmsReceipt() throws Exception {
        Activity pickup = open(parentHub(), "Pick-up Student", "Mia Patel");
        Button come = pickup.findViewById(R.id.btn_pickup_message);
        // The pickup button is enabled only after the screen has loaded, so the test waits for
        // that.
        waitUntil(come::isEnabled);
        come.performClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Message sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject request = server.data().first("pick_up_trans", "type", "pickup_request");
        assertEquals("12", request.get("student_id").getAsString());
        // The request goes to user 4, the same user who posts the teacher's reply below.
        assertEquals("4", request.get("receiver_id").getAsString());

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The teacher's side is simulated by posting the confirmation straight to the local server
        // with OkHttp, dated today like the request. The response is closed so its connection is
        // released.
        new OkHttpClient().newCall(new Request.Builder().url("http://school-portal.example/index.php/?api/save_pick_up_trans")
                .post(new FormBody.Builder().add("school_id", "1").add("running_year", "2026-2027").add("user_type", "teacher")
                        .add("user_id", "4").add("student_id", "12").add("date", today).add("time", "14:05:00")
                        .add("receiver_id", "5").add("message", "Mia is on her way with the nanny").add("key_type", "send_confirm").build())
                .build()).execute().close();
        // The screen picks up the confirmation by itself: it shows the message and enables the
        // "received" button.
        Button received = pickup.findViewById(R.id.btn_received_message);
        waitUntil(received::isEnabled);
        assertEquals("Mia is on her way with the nanny", ((TextView) pickup.findViewById(R.id.tv_received_message)).getText().toString());
        received.performClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(pickup::isFinishing);
        assertEquals("12", server.data().first("pick_up_trans", "type", "received").get("student_id").getAsString());
    }

    /** The home-location screen, from the hub's button shown to a parent with no home saved. */
    private static MyLocationActivity myLocation() throws Exception {
        // Removing the saved coordinates makes the hub show the set-location button. The
        // permission is granted so that the location screen can use the location service.
        JsonObject parent = server.data().first("users", "user_type", "parent");
        parent.remove("lat");
        parent.remove("lng");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ParentDashboardActivity hub = parentHub();
        View button = hub.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        return (MyLocationActivity) next(hub);
    }

    @Test
    public void homeLocationIsTheCurrentFixOnceThereIsOne() throws Exception {
        MyLocationActivity screen = myLocation();
        screen.findViewById(R.id.btn_mylocation).performClick();
        // Before any fix exists, setting the location is refused with a toast.
        assertEquals("Choose your location first", ShadowToast.getTextOfLatestToast());

        LocationManager gps = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.93);
        fix.setLongitude(77.61);
        fix.setTime(System.currentTimeMillis());
        // Robolectric delivers the simulated GPS fix to the location manager's listeners.
        // Confirming then saves it both on the server and in the session.
        shadowOf(gps).simulateLocation(fix);
        waitUntil(() -> true);
        screen.findViewById(R.id.btn_mylocation).performClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("Successfully set location", ShadowToast.getTextOfLatestToast());
        JsonObject parent = server.data().first("users", "user_type", "parent");
        assertEquals("12.93", parent.get("lat").getAsString());
        assertEquals("77.61", parent.get("lng").getAsString());
        assertEquals("77.61", session().getLongitude());
    }

    @Test
    public void homeLocationIsAPointChosenOnTheMap() throws Exception {
        MyLocationActivity screen = myLocation();
        // The map is present only after the screen has set it up. The test then calls the
        // map-click handler directly with a chosen point, instead of tapping the map.
        waitUntil(() -> screen.map != null);
        screen.onMapClick(new LatLng(12.95, 77.58));
        screen.findViewById(R.id.btn_mylocation).performClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("12.95", server.data().first("users", "user_type", "parent").get("lat").getAsString());
    }

    /** The marker of this title on the screen's map. */
    private static Marker marker(GoogleMap map, String title) {
        // Returns the first marker with this exact title, or null when none has it.
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    @Test
    public void busMapMarksSchoolHomeAndTheChildsBusAndFollowsIt() throws Exception {
        TrackAllBusesActivity track = (TrackAllBusesActivity) open(parentHub(), "Track Buses", "Mia Patel");
        // Waits until the screen has created its scheduler before reading the private `googleMap`
        // field.
        waitUntil(() -> track.scheduler != null);
        GoogleMap map = (GoogleMap) field(track, "googleMap");
        assertEquals(77.5946, marker(map, "Home").getPosition().longitude, 1e-9);
        assertEquals(12.97, marker(map, "School").getPosition().latitude, 1e-9);
        // The first polyline is the route and must have exactly four points.
        assertEquals(4, map.getPolylines().get(0).getPoints().size());
        Marker bus = marker(map, "North Route Bus");
        assertEquals(77.61, bus.getPosition().longitude, 1e-9);

        // Appends a copy of the first GPS row with a new id and new coordinates.
        JsonObject fix = server.data().table("mobile_gps_locations").get(0).deepCopy();
        fix.addProperty("id", "2001");
        fix.addProperty("latitude", "12.9600");
        fix.addProperty("longitude", "77.6000");
        server.data().table("mobile_gps_locations").add(fix);
        // Each check advances the main looper by 500 ms, so the screen's repeating work can fetch
        // the new row and move the bus marker. "77.6000" parses to the same double as 77.60, so
        // the exact comparison can succeed.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return bus.getPosition().longitude == 77.60;
        });
        assertEquals(12.96, bus.getPosition().latitude, 1e-9);
        // Stops the screen's scheduler so its repeating work does not keep running after the test.
        track.scheduler.shutdownNow();
    }

    private static Object field(Object owner, String name) throws Exception {
        // `getDeclaredField` looks only at the object's own runtime class, so the field must be
        // declared there and not in a superclass.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
