/*
 * Checks that the remote log posts entries in batches of logsPart, using logsPart 3 here. It also
 * checks that NetworkService.requestGet throws an IOException naming the status when the answer is
 * 404. The backend starts once before any test of the class and stops after all of them.
 */
package com.cyrinix.book;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyrinix.book.log.LogService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.util.List;

import backend.BackendStub;

/**
 * The remote log: the backend stand-in runs before the app starts, so the app's start fetches the log
 * settings from it.
 */
public class LogTest extends LogTestBase {

    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        // Running before any app start, the backend serves these settings to each start.
        backend = new BackendStub(18765, "{\"logs\": {\"settings\": {\"active\": true, \"logsPart\": 3}}}");
        backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void entriesArePostedInBatchesOfLogsPart() {
        start();
        restartLogWithKeptSettings("\"logsPart\":3");
        LogService.log("first");
        LogService.log("second");
        // The init entry fills the first slot of the batch, so two logged entries complete a batch
        // of three.
        waitFor(() -> batches(backend).contains(List.of("LogService.init", "first", "second")));
        assertTrue(batches(backend).contains(List.of("LogService.init", "first", "second")));
    }

    @Test
    public void networkServiceThrowsOnAnAnswerOutside2xx() throws IOException {
        assertTrue(NetworkService.requestGet(LogService.FIREBASE_URL + "logs/settings.json").contains("logsPart"));
        try {
            // The backend answers this path, which lacks ".json", with 404, and the test expects
            // that to throw.
            NetworkService.requestGet(LogService.FIREBASE_URL + "logs/settings");
            fail("404 was taken as an answer");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("404"));
        }
    }
}
