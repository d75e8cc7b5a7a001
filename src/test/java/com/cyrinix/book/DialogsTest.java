/*
 * Checks the two dialogs that may appear at start. The rate-us dialog is counted in app starts and
 * answered by rate, later, back or never. The promoted-app dialog's list is fetched from a local
 * backend, kept in the "app_ads" preferences and shown on a schedule of starts. restart() destroys
 * and rebuilds MainActivity, so settings and preferences carry over between starts within a test.
 */
package com.cyrinix.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.book.appad.AppAd;
import com.book.appad.AppAdStorage;
import com.book.dialog.EvaluationDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import backend.BackendStub;

/**
 * The rate-us dialog and the promoted-app dialog at start.
 */
public class DialogsTest extends ReaderTestBase {

    private BackendStub backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    private void startBackend() throws Exception {
        // Seeds the backend with the JSON text read from the file at BackendStub.SEED.
        backend = new BackendStub(18765, new String(Files.readAllBytes(Paths.get(BackendStub.SEED)), StandardCharsets.UTF_8));
        backend.start();
    }

    private EvaluationDialog rateUs() {
        // A fragment still found by its tag counts only while its dialog is showing; otherwise
        // this returns null.
        EvaluationDialog dialog = (EvaluationDialog) activity.getFragmentManager().findFragmentByTag("");
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    /**
     * Starts the app again until a start shows the rate-us dialog; returns the starts it took.
     */
    private int startsUntilRateUs(int most) {
        // Counts restarts from 1 and returns -1 if none of the `most` restarts shows the dialog.
        for (int starts = 1; starts <= most; starts++) {
            restart();
            if (rateUs() != null) {
                return starts;
            }
        }
        return -1;
    }

    @Test
    public void rateUsShowsWhenDueAndRateOpensTheStore() {
        start();
        assertNull(rateUs());
        // The first start shows nothing, and the dialog appears on start number
        // RATE_US_START_COUNT. With a count of 5, for example, four restarts after the first start
        // are needed, so the helper returns 4.
        assertEquals(SettingsManager.RATE_US_START_COUNT - 1, startsUntilRateUs(10));
        rateUs().getView().findViewById(R.id.rateUsButton).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Rating opens the store page for the app's package.
        assertEquals("market://details?id=com.cyrinix.book", store.getData().toString());
        // Once the user has rated, the dialog does not appear in one full cycle plus one more
        // start.
        assertEquals(-1, startsUntilRateUs(SettingsManager.RATE_US_START_COUNT + 1));
    }

    @Test
    public void laterOrBackAskAgainAfterTheSameStartsAndNeverStops() {
        start();
        startsUntilRateUs(10);
        rateUs().getView().findViewById(R.id.laterButton).performClick();
        settle();
        // After "later", a full RATE_US_START_COUNT restarts are needed, one more than the first
        // time, when start() itself counted.
        assertEquals(SettingsManager.RATE_US_START_COUNT, startsUntilRateUs(10));
        // Back on the dialog is treated like "later".
        rateUs().getDialog().onBackPressed();
        settle();
        assertEquals(SettingsManager.RATE_US_START_COUNT, startsUntilRateUs(10));
        // "Never remind" stops the dialog for good; the check runs one start beyond a full cycle.
        rateUs().getView().findViewById(R.id.neverRemindButton).performClick();
        settle();
        assertEquals(-1, startsUntilRateUs(SettingsManager.RATE_US_START_COUNT + 1));
    }

    /**
     * Mode 0 is MODE_PRIVATE; the app keeps the fetched list under "apps" in these preferences.
     */
    private static SharedPreferences appAdPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_ads", 0);
    }

    /**
     * The promoted-app dialog showing now, or null.
     */
    private static Dialog appDialog() {
        // Scans from the newest dialog and takes the first showing support-library AlertDialog as
        // the promoted-app dialog.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.titleTextView)).getText().toString();
    }

    @Test
    public void promotedAppsAreFetchedKeptAndShownWhenDue() throws Exception {
        startBackend();
        start();
        // The fetched list is stored asynchronously; the test waits for the first app and then
        // checks that the second is also there.
        waitFor(() -> appAdPrefs().getString("apps", "").contains("Pocket Atlas"));
        assertTrue(appAdPrefs().getString("apps", "").contains("Quiet Hours"));
        // APP_AD_START_COUNT - 1 restarts show nothing, and the next one shows the first app.
        for (int i = 1; i < AppAdStorage.APP_AD_START_COUNT; i++) {
            restart();
            assertNull(appDialog());
        }
        restart();
        Dialog pocket = appDialog();
        assertEquals("Pocket Atlas", title(pocket));
        assertTrue(((TextView) pocket.findViewById(R.id.textTextView)).getText().toString().startsWith("Maps of the world"));
        // "Never remind" dismisses the first app, and the very next start shows the second app
        // with no gap.
        pocket.findViewById(R.id.neverRemindButton).performClick();
        assertFalse(pocket.isShowing());

        restart();
        Dialog quiet = appDialog();
        assertEquals("Quiet Hours", title(quiet));
        // Back postpones the second app for a full cycle of starts, after which the same app shows
        // again.
        quiet.onBackPressed();
        for (int i = 1; i < AppAdStorage.APP_AD_START_COUNT; i++) {
            restart();
            assertNull(appDialog());
        }
        restart();
        quiet = appDialog();
        assertEquals("Quiet Hours", title(quiet));
        // The close button acts like back.
        quiet.findViewById(R.id.closeImageButton).performClick();
        for (int i = 1; i < AppAdStorage.APP_AD_START_COUNT; i++) {
            restart();
            assertNull(appDialog());
        }
        restart();
        // Download opens the app's URL. After that, no dialog shows in the APP_AD_START_COUNT + 1
        // restarts of the loop, which runs from 0 to the count inclusive.
        appDialog().findViewById(R.id.downloadButton).performClick();
        assertEquals("https://apps.example/quiet-hours", shadowOf(activity).getNextStartedActivity().getData().toString());
        for (int i = 0; i <= AppAdStorage.APP_AD_START_COUNT; i++) {
            restart();
            assertNull(appDialog());
        }
    }

    @Test
    public void withoutANetworkNothingIsFetchedAndNoDialogShows() throws Exception {
        startBackend();
        // The network is off before the first start, so no fetch is made: the stored list stays
        // empty and no dialog shows.
        setOnline(false);
        start();
        for (int i = 0; i < AppAdStorage.APP_AD_START_COUNT; i++) {
            restart();
        }
        assertEquals("", appAdPrefs().getString("apps", ""));
        assertNull(appDialog());
    }

    @Test
    public void aFailedFetchShowsTheErrorAndKeepsTheStoredList() {
        List<AppAd> kept = new Gson().fromJson("[{\"id\":\"a\",\"name\":\"Kept\",\"text\":\"t\",\"url\":\"u\"}]",
                new TypeToken<List<AppAd>>() {}.getType());
        // Stores a list before start. No backend runs in this test, so the fetch fails with the
        // error toast and the stored JSON must remain unchanged.
        AppAdStorage.getInstance().setAppAds(kept);
        String stored = appAdPrefs().getString("apps", "");
        start();
        // The toast comes from the failed background fetch, so the test polls for it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertEquals(stored, appAdPrefs().getString("apps", ""));
    }
}
