/*
 * Checks how the remote log follows settings fetched from the backend. With logsPart 1, each entry
 * is posted as its own batch; with active false, nothing is posted. Without a backend, the app
 * still starts, logs and turns pages.
 */
package com.cyrinix.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyrinix.book.log.LogService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

import backend.BackendStub;

/**
 * The log's settings as the backend gives them, and the log without a backend.
 */
public class LogSettingsTest extends LogTestBase {

    private BackendStub backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * Starts the app, then the backend with these settings, and lets the log fetch them.
     */
    private void startWithBackend(String logSettings, String expected) throws IOException {
        start();
        // The backend starts after the app, so the app's own start fetched nothing.
        // LogService.init is called again to fetch from the running backend.
        backend = new BackendStub(18765, "{\"logs\": {\"settings\": " + logSettings + "}}");
        backend.start();
        LogService.init(RuntimeEnvironment.getApplication());
        restartLogWithKeptSettings(expected);
    }

    @Test
    public void logsPartOneSendsEachEntryAlone() throws IOException {
        startWithBackend("{\"active\": true, \"logsPart\": 1}", "\"logsPart\":1}");
        LogService.log("alone");
        // The "LogService.init" entry is also posted alone, as a one-entry batch.
        waitFor(() -> batches(backend).contains(List.of("alone")));
        assertTrue(batches(backend).contains(List.of("LogService.init")));
        assertTrue(batches(backend).contains(List.of("alone")));
    }

    @Test
    public void inactiveLogPostsNothing() throws IOException {
        startWithBackend("{\"active\": false, \"logsPart\": 1}", "\"active\":false");
        for (int i = 0; i < 12; i++) {
            LogService.log("quiet " + i);
        }
        settle();
        // Nothing at all is posted under the app's logs key.
        assertNull(backend.get("logs/com_cyrinix_book"));
    }

    @Test
    public void withTheBackendDownTheAppStartsAndLogs() {
        start();
        for (int i = 0; i < 12; i++) {
            LogService.log("offline " + i);
        }
        settle();
        turnForward();
        // No backend runs here; the first forward turn from the cover still reaches chapter 2.
        assertEquals(2, settings().getChapterIndex());
    }
}
