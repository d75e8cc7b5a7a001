package com.cyrinix.book;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cyrinix.book.text.Chapter;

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

    @Test
    public void start() throws Exception {
        BackendStub backend = new BackendStub(18765, new String(Files.readAllBytes(Paths.get(BackendStub.SEED)), StandardCharsets.UTF_8));
        backend.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Chapter[] cache = activity.bookWidget.getPageDrawer().getChapterCache().getMCache();
                if (cache[1] != null && (cache[0] != null || cache[2] != null)) {
                    break;
                }
                Thread.sleep(20);
            }
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved to target/screen.png; backend log entries: " + backend.get("logs"));
        } finally {
            backend.stop();
        }
    }
}
