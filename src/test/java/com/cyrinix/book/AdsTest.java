/*
 * Checks the native ads in the ad container below the page. It covers which kind of ad loads, how
 * the ad is themed for day or night, and how a failed load hides the container and is retried. It
 * also covers how often a refresh may load a new ad. Each test calls start() after the clock has
 * been advanced, then moves the main looper's clock with idleFor or settle so that time-limited
 * loads and posted retries become due. The ad view is reached as the first child of a placeholder,
 * which is itself the container's first child.
 */
package com.cyrinix.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyrinix.book.text.Chapter;
import com.cyrinix.book.text.TextCursor;
import com.cyrinix.book.util.Constants;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Native ads in the placeholder under the page. Their package is instrumented so that its
 * clock is the looper's, which the tests move on.
 */
@Config(instrumentedPackages = "com.book.ad")
public class AdsTest extends ReaderTestBase {

    /**
     * Runs before every test, so each start() finds the looper clock already 41 s on.
     */
    @Before
    public void clockRunsForAWhile() {
        // the instrumented clock starts near zero, inside the 40 s limit of the first load
        idleFor(41);
    }

    private FrameLayout container() {
        return (FrameLayout) activity.findViewById(R.id.ad_container);
    }

    /**
     * Returns null when the placeholder holds no ad view, which the offline test checks. The
     * placeholder itself must always be present as the container's first child, or this cast or
     * call fails.
     */
    private View shownAd() {
        FrameLayout placeholder = (FrameLayout) container().getChildAt(0);
        return placeholder.getChildAt(0);
    }

    /**
     * Resolves a colour resource to the ARGB int that getCurrentTextColor returns, so the two can
     * be compared directly.
     */
    private int color(int resId) {
        return activity.getResources().getColor(resId);
    }

    @Test
    public void startShowsAnAppInstallAdThemedForTheDay() {
        start();
        assertEquals(View.VISIBLE, container().getVisibility());
        NativeAppInstallAdView ad = (NativeAppInstallAdView) shownAd();
        assertNotNull(ad.getNativeAd());
        TextView headline = (TextView) ad.findViewById(R.id.appinstall_headline);
        assertEquals("Test ad: Night Reader", headline.getText().toString());
        assertEquals(color(R.color.ad_content_day_headline), headline.getCurrentTextColor());
        assertEquals("Install", ((TextView) ad.findViewById(R.id.appinstall_call_to_action)).getText().toString());
        assertEquals("Test store", ((TextView) ad.findViewById(R.id.appinstall_store)).getText().toString());
        // The day and night themes have separate rating bars; the theme shows one and sets the
        // other to GONE.
        RatingBar stars = (RatingBar) ad.findViewById(R.id.appinstall_stars_day);
        assertEquals(View.VISIBLE, stars.getVisibility());
        assertEquals(4.5f, stars.getRating(), 0.01f);
        assertEquals(View.GONE, ad.findViewById(R.id.appinstall_stars_night).getVisibility());
    }

    @Test
    public void nightModeRethemesTheShownAdAndTheReloadShowsAContentAd() {
        start();
        NativeAppInstallAdView ad = (NativeAppInstallAdView) shownAd();
        // The mode is changed in settings and the activity is paused and resumed before the
        // checks. The view kept in ad from before is checked again, which shows the same ad view
        // was rethemed rather than replaced.
        settings().set(SettingsManager.SHOW_MODE, Constants.SHOW_MODE_NIGHT);
        controller.pause().resume();
        assertEquals(View.VISIBLE, ad.findViewById(R.id.appinstall_stars_night).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.appinstall_stars_day).getVisibility());
        assertEquals(color(R.color.ad_content_night_headline), ((TextView) ad.findViewById(R.id.appinstall_headline)).getCurrentTextColor());

        // This refresh falls inside the 40 s limit, but the theme has just changed, so it loads a
        // new ad: here a content ad that keeps the night headline colour.
        widget.refresh();
        settle();
        NativeContentAdView content = (NativeContentAdView) shownAd();
        TextView headline = (TextView) content.findViewById(R.id.contentad_headline);
        assertEquals("Test ad: Paper and Ink", headline.getText().toString());
        assertEquals(color(R.color.ad_content_night_headline), headline.getCurrentTextColor());
        // The content ad's image is set as a rounded drawable, not a plain bitmap.
        assertTrue(((ImageView) content.findViewById(R.id.contentad_image)).getDrawable() instanceof RoundedBitmapDrawable);
    }

    @Test
    public void withoutANetworkTheLoadFailsThePlaceholderHidesAndARetryIsPosted() {
        // The network is off before start(), so the first load fails.
        setOnline(false);
        start();
        assertEquals(View.GONE, container().getVisibility());
        // The container is hidden, but the placeholder still exists and is empty.
        assertEquals(null, shownAd());

        setOnline(true);
        // the retry after 30 s is still inside the 40 s limit, so only a new theme lets it load
        settings().set(SettingsManager.SHOW_MODE, Constants.SHOW_MODE_NIGHT);
        // Moves the clock past the 30 s retry so the posted retry runs, now with the network on
        // and a new theme.
        idleFor(31);
        assertEquals(View.VISIBLE, container().getVisibility());
        assertNotNull(shownAd());
    }

    @Test
    public void theAdBackgroundGetsThePageBitmap() {
        start();
        final ImageView background = (ImageView) shownAd().findViewById(R.id.adBackgroundImageView);
        // The page bitmap reaches the background asynchronously; waitFor polls through up to 100
        // settle rounds and does not fail by itself, so the casts below assume it arrived.
        waitFor(() -> background.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) background.getDrawable()).getBitmap();
        assertEquals(shownAd().getMeasuredWidth(), bitmap.getWidth());
        // The background copies the page, so its corner matches the day page colour that
        // ReaderTest names PAGE_DAY, within near()'s 8-per-channel tolerance.
        assertTrue(near(0xFFF4ECD8, bitmap.getPixel(1, 1)));
    }

    @Test
    public void theReadingPositionIsKeptWhenTheAdAppears() {
        // Offline, no ad takes space while the reading position is set: four turns from chapter 2,
        // page 0 give page index 4.
        setOnline(false);
        start();
        openAt(2, 0);
        turnForward();
        turnForward();
        turnForward();
        turnForward();
        assertEquals(4, settings().getPageIndex());
        // Remembers where page 4 begins before the ad shrinks the page.
        TextCursor firstLine = widget.getPageDrawer().getChapterCache().getCurrentChapter().getPageText(4).getBeginCursor();

        setOnline(true);
        // Moves the clock past the 40 s limit so the refresh below loads an ad.
        idleFor(41);
        widget.refresh();
        settle();
        assertEquals(View.VISIBLE, container().getVisibility());
        // After the ad appears, the page index may differ from 4. The check is therefore that the
        // current page, whatever its index, still contains the remembered cursor.
        draw();
        draw();
        Chapter chapter = widget.getPageDrawer().getChapterCache().getCurrentChapter();
        assertTrue(chapter.getPageText(settings().getPageIndex()).isContains(firstLine));
    }

    @Test
    public void refreshReloadsAtMostEvery40SecondsUnlessTheThemeChanged() {
        // In this test, successive loads give an app-install ad, then a content ad, then an
        // app-install ad again; the type checks below rely on that order.
        start();
        View first = shownAd();
        // The refresh comes right after the load in start(), inside 40 s, so assertSame finds the
        // very same view.
        widget.refresh();
        settle();
        assertSame(first, shownAd());

        // 41 s on, the limit has passed and the refresh replaces the ad.
        idleFor(41);
        widget.refresh();
        settle();
        assertTrue(shownAd() instanceof NativeContentAdView);

        // Without moving the clock, only the theme change makes this refresh load a new ad.
        settings().set(SettingsManager.SHOW_MODE, Constants.SHOW_MODE_NIGHT);
        widget.refresh();
        settle();
        assertTrue(shownAd() instanceof NativeAppInstallAdView);
    }
}
