/*
 * Base class for the app's Robolectric tests. Before each test it makes sure this sandbox owns the
 * single SchoolServer, resets the server's data and clears the app's singletons. After each test
 * it keeps the main looper running a little longer. The static helpers drive the real screens: hub
 * logs in, next follows a started activity, and waitUntil carries every other wait by alternating
 * main-looper runs with short sleeps.
 */
package com.galletia.staracademics;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.galletia.staracademics.common.activities.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import app.util.AppUtils;
import app.util.SessionManager;
import schoolserver.SchoolServer;

/**
 * Base of the app's tests: one stand-in school server at a time, on the proxy port the build
 * reserved, started over from its seed data before each test, and the app's singletons cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * This sandbox's reference to the server. It is null in a sandbox that has not yet run a test,
     * and the system property tells whether another sandbox's server has since replaced it.
     */
    protected static SchoolServer server;

    @Before
    public void startFresh() throws Exception {
        // System and its property table exist once per JVM and are shared by every sandbox's copy
        // of this class. Locking on System.class therefore makes the check and the replacement
        // happen for one copy at a time.
        synchronized (System.class) {
            if (server == null || System.getProperties().get(SchoolServer.class.getName()) != server) {
                // Each Robolectric sandbox loads its own copy of the test classes: the copy of an
                // earlier sandbox gives the port up first.
                Object earlier = System.getProperties().get(SchoolServer.class.getName());
                if (earlier != null) {
                    // The earlier server is an instance of another class loader's SchoolServer and
                    // cannot be cast to this one, so stop is looked up and called by reflection.
                    earlier.getClass().getMethod("stop").invoke(earlier);
                }
                server = new SchoolServer(Integer.getInteger("https.proxyPort"), System.getProperty("server.keystore"));
                System.getProperties().put(SchoolServer.class.getName(), server);
            }
        }
        // Runs before every test, even right after the server was created, so each test starts
        // from the seed data.
        server.reset();
        // Nulling the cached singletons makes the next getInstance build them again for this
        // test's application rather than reuse one tied to an earlier test.
        clearStatic(SessionManager.class, "instance");
        clearStatic(AppUtils.class, "instance");
        // The file provider keeps the folders of the first test that used it: each test has its own.
        Field paths = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
    }

    /** The user types in the order of the login screen's spinner, from its second item. */
    private static final String[] USER_TYPES = {"admin", "school_admin", "employee", "teacher", "parent", "student",
            "bus_driver", "security_guard", "kiosk"};

    protected static SessionManager session() {
        return SessionManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Logs in as the seed user of this type the way a new user does: the login screen, a new PIN,
     * then the PIN login, which opens the hub it returns.
     */
    protected static Activity hub(String userType) throws Exception {
        // A fixed secure ANDROID_ID is stored before the login screen is built, so every login in
        // every test runs with the same device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The first seed user of this type supplies the email and password. The spinner position
        // is the type's index in USER_TYPES plus one, so teacher, at index 3, selects item 4.
        JsonObject user = server.data().first("users", "user_type", userType);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_email, user.get("email").getAsString());
        type(login, R.id.edit_pass, user.get("password").getAsString());
        ((Spinner) login.findViewById(R.id.spinner_user_type)).setSelection(Arrays.asList(USER_TYPES).indexOf(userType) + 1);
        // With a condition that is already true, this only idles the main looper once, so work
        // posted by the typing and the selection runs before the click.
        waitUntil(() -> true);
        login.findViewById(R.id.btn_login).performClick();
        // Each screen starts the next one. The same PIN is typed twice on the set-PIN screen and
        // once more on the PIN screen, and the activity that screen starts is the hub that is
        // returned.
        Activity setPin = next(login);
        type(setPin, R.id.pin_view, "2580");
        type(setPin, R.id.confirm_pin_view, "2580");
        setPin.findViewById(R.id.btn_submit).performClick();
        Activity pin = next(setPin);
        type(pin, R.id.pin_view, "2580");
        return next(pin);
    }

    /** Waits for the screen the activity starts, then creates it from that intent as the app does. */
    protected static Activity next(Activity from) throws Exception {
        // peek leaves the intent in place while waiting. getNextStartedActivity then consumes it,
        // so a later call on the same activity sees only a newer start.
        waitUntil(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // The screen class is loaded by the name in the intent's component and built with that
        // intent, so its extras reach the new screen.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The session LoginActivity stores for this user, with a token the server issued. */
    protected static void loggedIn(String email, String password, String userType, String passcode) throws Exception {
        // The form is posted with a new OkHttpClient rather than through the login screen, and
        // execute blocks until the server answers.
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url("https://school-portal.example/index.php/?api/native_app_login")
                .post(new FormBody.Builder().add("email", email).add("password", password).add("user_type", userType).build())
                .build()).execute().body().string();
        org.json.JSONObject reply = new org.json.JSONObject(body);
        SessionManager session = session();
        // getString throws a JSONException when the reply lacks that field, so a failed login
        // stops the test here.
        session.setUserId(reply.getString("user_id"));
        session.setUserType(reply.getString("user_type"));
        session.setSchoolId(reply.getString("school_id"));
        session.setRunningYear(reply.getString("running_year"));
        session.setUserToken(reply.getString("user_token"));
        session.setUserName(reply.getString("name"));
        session.setPassCode(passcode);
        session.setLoginType("only_pin");
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Replies still on their way land in the test whose requests they answer, not in the next. */
    @After
    public void lateRepliesArrive() {
        settle();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds, as replies arrive from the server. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is 15 seconds after the call. Each round runs everything due on the main
        // looper, then sleeps 20 ms. A final idle after the condition holds lets the callbacks it
        // triggered run too.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alert dialog shown last, past a progress dialog that a request showed since. */
    protected static android.support.v7.app.AlertDialog latestAlert() {
        // Robolectric lists shown dialogs oldest first, so walking back from the end finds the
        // newest AlertDialog. The result is null when none was shown.
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof android.support.v7.app.AlertDialog) {
                return (android.support.v7.app.AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** Lets replies that are still on their way arrive: runs the main looper for half a second. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        // The condition stays false until 500 ms have passed, so waitUntil idles the main looper
        // about every 20 ms until then.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Every text the screen shows, its lists laid out first. */
    protected static String shown(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // The width is exactly 1080 pixels and the height at most 20000, so lists lay out as many
        // rows as fit in that tall space before the texts are collected.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        return texts.toString();
    }

    /** Lays the screen out at its window's real size, as the phone shows it; gives that height. */
    protected static int laidOutAsShown(Activity screen) {
        View window = screen.getWindow().getDecorView();
        // Unlike shown, this uses the display size from the test's configuration, so only what
        // fits in one window gets laid out.
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, width, height);
        return height;
    }

    /** Appends the visible texts under the view, one a line. */
    protected static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextView subclasses, so their text is collected too. Other
        // leaf views add nothing.
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
