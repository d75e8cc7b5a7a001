package com.cyrinix.book;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.BackendStub;

/**
 * The README's start command: starts the backend stand-in and the app from MainActivity, lets it
 * settle and saves what the screen shows as target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHarness {

    private static BackendStub backend;

    /**
     * The backend runs before the app is created, so the app's start reaches it.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendStub(18765, new String(Files.readAllBytes(Paths.get(BackendStub.SEED)), StandardCharsets.UTF_8));
        backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            // the chapter cache, the ad background and the log load in the background
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders, so target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Prints what the app posted under logs, or null if nothing is there.
        System.out.println("screen saved to target/screen.png; backend: " + backend.get("logs"));
    }
}
