/*
 * Robolectric tests of sign-in and session handling. They cover splash routing, password login,
 * forgotten password, setting a passcode, PIN and fingerprint login, an unknown token, sign-out
 * and the teacher's school passcode screen. Most tests seed a session with loggedIn, build the
 * screen under test with Robolectric and act on it. They then check the next started activity,
 * what session() holds, and server tables such as users, tokens and outbox.
 */
package com.galletia.staracademics.common.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.galletia.staracademics.AppTest;
import com.galletia.staracademics.DeviceKeyStore;
import com.galletia.staracademics.R;
import com.galletia.staracademics.admin.activities.AdminDashboard;
import com.galletia.staracademics.busdriver.activities.BusDriverMainActivity;
import com.galletia.staracademics.employee.activities.EmployeeDashboardActivity;
import com.galletia.staracademics.kiosk.activities.KioskDashboardActivity;
import com.galletia.staracademics.parent.activities.ParentDashboardActivity;
import com.galletia.staracademics.schooladmin.activities.SchoolAdminDashboardActivity;
import com.galletia.staracademics.securityguard.activities.SecurityGuardDashboard;
import com.galletia.staracademics.student.activities.StudentDashboard;
import com.galletia.staracademics.teacher.activities.TeacherDashBoard;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowToast;

import java.security.Security;
import java.util.LinkedHashMap;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobsTest extends AppTest {
    /**
     * The Robolectric application, used to set secure settings, grant permissions and reach the
     * fingerprint and keyguard services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        // Every test sees the same secure Android ID, "device-1".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @Test
    public void splashSendsAUserWithoutPasscodeToSetOneAndAUserWithOneToThePin() throws Exception {
        // The empty last argument leaves the session without a passcode, so the splash sends the
        // user to set one.
        loggedIn("teacher@greenfield.example", "teach123", "teacher", "");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.tv_version_name)).getText().toString());
        assertTrue(next(splash) instanceof SetPassCodeActivity);

        // With a passcode stored, a fresh splash routes to PIN login instead.
        session().setPassCode("1234");
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(next(again) instanceof LoginWithPinActivity);
    }

    @Test
    public void adminLogsInAndIsAskedForAPasscode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_email, "admin@greenfield.example");
        type(login, R.id.edit_pass, "admin123");
        ((Spinner) login.findViewById(R.id.spinner_user_type)).setSelection(1);
        waitUntil(() -> true);
        login.findViewById(R.id.btn_login).performClick();

        assertTrue(next(login) instanceof SetPassCodeActivity);
        assertEquals("admin", session().getUserType());
        assertEquals("1", session().getUserId());
        // The server-issued token only has to be non-empty; its value is not checked.
        assertTrue(session().getUserToken().length() > 0);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_email, "teacher@greenfield.example");
        type(login, R.id.edit_pass, "wrong");
        ((Spinner) login.findViewById(R.id.spinner_user_type)).setSelection(4);
        waitUntil(() -> true);
        login.findViewById(R.id.btn_login).performClick();

        waitUntil(() -> "Invalid email, password or user type".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays put: no activity is started and no user id is stored.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", session().getUserId());
    }

    @Test
    public void forgottenPasswordIsReplacedAndMailed() {
        AppCompatActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forgot_password).performClick();
        waitUntil(() -> true);
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("dialogForgotPassword");
        ((EditText) dialog.getView().findViewById(R.id.edit_term)).setText("parent@greenfield.example");
        dialog.getView().findViewById(R.id.btn_add).performClick();

        waitUntil(() -> "Password Sent to your email".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject mail = server.data().table("outbox").get(0);
        assertEquals("parent@greenfield.example", mail.get("to").getAsString());
        // The mailed body must equal the password now stored for that user, so the server both
        // replaced the password and mailed the new one.
        assertEquals(mail.get("body").getAsString(),
                server.data().first("users", "email", "parent@greenfield.example").get("password").getAsString());
    }

    @Test
    public void passcodeMustMatchItsConfirmation() throws Exception {
        loggedIn("teacher@greenfield.example", "teach123", "teacher", "");
        ((ShadowFingerprintManager) Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE))).setIsHardwareDetected(true);
        SetPassCodeActivity set = Robolectric.buildActivity(SetPassCodeActivity.class).setup().get();
        type(set, R.id.pin_view, "1234");
        type(set, R.id.confirm_pin_view, "4321");
        set.findViewById(R.id.btn_submit).performClick();
        // On a mismatch, no passcode is saved.
        assertEquals("Pin does not match", ShadowToast.getTextOfLatestToast());
        assertEquals("", session().getPassCode());

        // Only the confirmation is retyped; the first PIN field still holds 1234.
        type(set, R.id.confirm_pin_view, "1234");
        ((RadioButton) set.findViewById(R.id.radio_fingerprint)).setChecked(true);
        set.findViewById(R.id.btn_submit).performClick();
        assertTrue(next(set) instanceof LoginWithPinActivity);
        assertEquals("1234", session().getPassCode());
        assertEquals("pin_with_fingerprint", session().getLoginType());
    }

    @Test
    public void pinLoginOpensTheHubOfEachUserType() throws Exception {
        // LinkedHashMap keeps insertion order, so user types are tried in a fixed sequence. Each
        // type uses the server's first user of that type with PIN 2580, must land on its own
        // dashboard class, and names itself in the assertion message.
        Map<String, Class<?>> hubs = new LinkedHashMap<>();
        hubs.put("admin", AdminDashboard.class);
        hubs.put("school_admin", SchoolAdminDashboardActivity.class);
        hubs.put("employee", EmployeeDashboardActivity.class);
        hubs.put("teacher", TeacherDashBoard.class);
        hubs.put("parent", ParentDashboardActivity.class);
        hubs.put("student", StudentDashboard.class);
        hubs.put("bus_driver", BusDriverMainActivity.class);
        hubs.put("security_guard", SecurityGuardDashboard.class);
        hubs.put("kiosk", KioskDashboardActivity.class);
        for (Map.Entry<String, Class<?>> hub : hubs.entrySet()) {
            JsonObject user = server.data().first("users", "user_type", hub.getKey());
            loggedIn(user.get("email").getAsString(), user.get("password").getAsString(), hub.getKey(), "2580");
            LoginWithPinActivity pin = Robolectric.buildActivity(LoginWithPinActivity.class).setup().get();
            type(pin, R.id.pin_view, "2580");
            Activity opened = next(pin);
            assertEquals(hub.getKey(), hub.getValue(), opened.getClass());
            waitUntil(() -> true);
        }
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLogsOut() throws Exception {
        loggedIn("student@greenfield.example", "student123", "student", "1111");
        // Clearing the server's tokens table makes the stored token unknown. PIN login then
        // returns to LoginActivity, shows the server's message and empties the user id.
        server.data().table("tokens").clear();
        LoginWithPinActivity pin = Robolectric.buildActivity(LoginWithPinActivity.class).setup().get();
        type(pin, R.id.pin_view, "1111");

        assertTrue(next(pin) instanceof LoginActivity);
        assertEquals("Token doesn't exist", ShadowToast.getTextOfLatestToast());
        assertEquals("", session().getUserId());
    }

    @Test
    public void forgotPasscodeClearsTheSession() throws Exception {
        loggedIn("student@greenfield.example", "student123", "student", "1111");
        LoginWithPinActivity pin = Robolectric.buildActivity(LoginWithPinActivity.class).setup().get();
        pin.findViewById(R.id.txt_forgot).performClick();
        // Confirming the forgot dialog empties the passcode and user type and returns to password
        // login.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(next(pin) instanceof LoginActivity);
        assertEquals("", session().getPassCode());
        assertEquals("", session().getUserType());
    }

    @Test
    public void fingerprintLogsInAndLinksBackToThePin() throws Exception {
        loggedIn("kiosk@greenfield.example", "kiosk123", "kiosk", "1111");
        session().setLoginType("pin_with_fingerprint");
        session().setFingerprintEnabled(true);
        shadowOf(app).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        // Security providers are JVM-wide and outlive a single test, so DeviceKeyStore is added
        // only when no AndroidKeyStore provider is registered yet.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new DeviceKeyStore());
        }
        // The sensor is given hardware and one enrolled fingerprint, and the keyguard is made
        // secure, before the screen is built.
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        ((ShadowKeyguardManager) Shadow.extract(app.getSystemService(Context.KEYGUARD_SERVICE))).setIsKeyguardSecure(true);

        LoginWithFingerprintActivity finger = Robolectric.buildActivity(LoginWithFingerprintActivity.class).setup().get();
        // A successful fingerprint read opens the kiosk user's dashboard.
        sensor.authenticationSucceeds();
        assertTrue(next(finger) instanceof KioskDashboardActivity);

        LoginWithFingerprintActivity again = Robolectric.buildActivity(LoginWithFingerprintActivity.class).setup().get();
        // On a second fingerprint screen, the PIN link opens PIN login.
        again.findViewById(R.id.txt_login_with_pin).performClick();
        assertTrue(next(again) instanceof LoginWithPinActivity);
    }

    @Test
    public void signingOutOfAHubClearsTheSession() throws Exception {
        loggedIn("teacher@greenfield.example", "teach123", "teacher", "1111");
        TeacherDashBoard hub = Robolectric.buildActivity(TeacherDashBoard.class).setup().get();
        hub.onOptionsItemSelected(new RoboMenuItem(R.id.menu_signout));
        AlertDialog confirm = latestAlert();
        // The "Yes" button is found by its text, so the test holds whichever of the positive and
        // negative buttons carries it.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            if ("Yes".contentEquals(confirm.getButton(button).getText())) {
                confirm.getButton(button).performClick();
            }
        }

        assertTrue(next(hub) instanceof LoginActivity);
        assertEquals("", session().getUserId());
    }

    @Test
    public void theTeacherHubOpensTheSchoolPasscodeLogin() throws Exception {
        loggedIn("teacher@greenfield.example", "teach123", "teacher", "1111");
        TeacherDashBoard hub = Robolectric.buildActivity(TeacherDashBoard.class).setup().get();
        // Hub item 12, clicked with a null view, opens the school passcode screen.
        hub.onItemClick(null, 12);
        Activity passcodeScreen = next(hub);
        type(passcodeScreen, R.id.edit_pass, "4321");
        passcodeScreen.findViewById(R.id.btn_enter).performClick();

        // Passcode 4321 returns to the teacher hub, with the session now holding user 4 as a
        // teacher.
        assertTrue(next(passcodeScreen) instanceof TeacherDashBoard);
        assertEquals("4", session().getUserId());
        assertEquals("teacher", session().getUserType());
    }
}
