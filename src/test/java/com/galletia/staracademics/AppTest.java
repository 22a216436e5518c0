package com.galletia.staracademics;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.util.AppUtils;
import app.util.SessionManager;
import schoolserver.SchoolServer;

/**
 * Base of the app's tests: one stand-in school server at a time, on the proxy port the build
 * reserved, started over from its seed data before each test, and the app's singletons cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static SchoolServer server;

    @Before
    public void startFresh() throws Exception {
        synchronized (System.class) {
            if (server == null) {
                // Each Robolectric sandbox loads its own copy of the test classes: the copy of an
                // earlier sandbox gives the port up first.
                Object earlier = System.getProperties().get(SchoolServer.class.getName());
                if (earlier != null) {
                    earlier.getClass().getMethod("stop").invoke(earlier);
                }
                server = new SchoolServer(Integer.getInteger("https.proxyPort"), System.getProperty("server.keystore"));
                System.getProperties().put(SchoolServer.class.getName(), server);
            }
        }
        server.reset();
        clearStatic(SessionManager.class, "instance");
        clearStatic(AppUtils.class, "instance");
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds, as replies arrive from the server. */
    protected static void waitUntil(BooleanSupplier condition) {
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
}
