package com.cyrinix.book;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.cyrinix.book.log.LogService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendStub;

/**
 * The remote log, posted to the backend stand-in.
 */
public abstract class LogTestBase extends ReaderTestBase {

    protected static SharedPreferences logPrefs() {
        // The log keeps its fetched settings and its uuid in this file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Settings_preference", 0);
    }

    /**
     * Waits until the log has fetched and kept the backend's settings, then starts the log again,
     * as the next start of the app does, so that it begins with them and no pending entries.
     */
    protected static void restartLogWithKeptSettings(String expected) {
        // waitFor gives up silently, so the assert below is what fails a wait that timed out.
        waitFor(() -> logPrefs().getString("settings", "").contains(expected));
        assertTrue(logPrefs().getString("settings", "").contains(expected));
        LogService.init(RuntimeEnvironment.getApplication());
    }

    /**
     * The batches posted under logs/<app id>/<uuid>/ver_<version>, each a list of messages.
     */
    protected static List<List<String>> batches(BackendStub backend) {
        List<List<String>> batches = new ArrayList<>();
        // The path is the app id with underscores, the uuid, and version 1.
        JsonElement posts = backend.get("logs/com_cyrinix_book/" + logPrefs().getString("uuid", "") + "/ver_1");
        // Nothing has been posted yet, so there are no batches.
        if (posts == null) {
            return batches;
        }
        // Each post becomes one list, in the order the stub's JSON object gives. Every entry must
        // carry a date.
        for (Map.Entry<String, JsonElement> post : posts.getAsJsonObject().entrySet()) {
            List<String> messages = new ArrayList<>();
            for (JsonElement entry : post.getValue().getAsJsonArray()) {
                JsonObject model = entry.getAsJsonObject();
                assertTrue(model.has("date"));
                messages.add(model.get("message").getAsString());
            }
            batches.add(messages);
        }
        return batches;
    }
}
