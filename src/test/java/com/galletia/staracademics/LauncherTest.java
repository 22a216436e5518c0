/*
 * Boots SplashScreen, checks that the activity it starts next is LoginActivity, builds that login
 * screen from the splash's own intent and renders its decor view into a PNG.
 */
package com.galletia.staracademics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galletia.staracademics.common.activities.LoginActivity;
import com.galletia.staracademics.common.activities.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: the app from its launcher, against the stand-in server, as a new user. It
 * saves a picture of the screen it reaches under target/ and prints its path.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherTest extends AppTest {
    @Test
    public void startsAtTheLauncherAndReachesLogin() throws Exception {
        // setup takes the activity through create, start and resume, and waitUntil then idles the
        // main looper until the splash has started something.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // One idle of the main looper before drawing, so anything the login screen posted during
        // setup has run.
        waitUntil(() -> true);
        View root = screen.getWindow().getDecorView();
        // The qualifiers ask for 360 by 640 dp at xhdpi, two pixels per dp, so the screen is 720
        // by 1280 pixels. Native graphics mode makes the Canvas draw real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName() + ", saved to " + png);
    }
}
