/*
 * Checks reading: the cover on first start, and page turns by drag within and across chapters. It
 * also checks the saved position restored on a later start with its footer and side edge, and the
 * message at the end of the book. Finally it covers opening and closing the menu by tap, long
 * press and back. Colours are sampled from draw()'s bitmap and compared with near().
 */
package com.cyrinix.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Open the book, turn pages, open and close the menu.
 */
public class ReaderTest extends ReaderTestBase {

    /**
     * Expected cover and day page colours, as read from the drawn bitmap.
     */
    private static final int COVER = 0xFF1E3A5F;
    private static final int PAGE_DAY = 0xFFF4ECD8;

    @Test
    public void firstStartShowsTheCoverAndDragsTurnPages() {
        start();
        // A chapter index of -1 means the cover is shown.
        assertEquals(-1, settings().getChapterIndex());
        assertTrue(near(COVER, draw().getPixel(widget.getWidth() / 3, widget.getHeight() / 2)));

        turnForward();
        // The first chapter has id 2, so the first turn from the cover opens chapter 2, page 0.
        assertEquals(2, settings().getChapterIndex());
        assertEquals(0, settings().getPageIndex());
        assertTrue(near(PAGE_DAY, draw().getPixel(2, 2)));

        turnForward();
        assertEquals(2, settings().getChapterIndex());
        assertEquals(1, settings().getPageIndex());

        // Two back turns go from page 1 to page 0, then to the cover.
        turnBack();
        turnBack();
        assertEquals(-1, settings().getChapterIndex());
    }

    @Test
    public void laterStartShowsTheSavedPageWithFooterAndSideEdge() {
        start();
        openAt(3, 2);
        // The saved chapter and page survive destroying and recreating the activity.
        restart();
        assertEquals(3, settings().getChapterIndex());
        assertEquals(2, settings().getPageIndex());
        assertEquals(3, widget.getPageDrawer().getChapterCache().getCurrentChapter().getId());

        Bitmap page = draw();
        // the book's side edge on the right, in its light and shaded slices
        int edgeX = widget.getWidth() - widget.getCurrentSideEdgeWidth();
        // The side edge has positive width, and its light colour starts at its left column.
        assertTrue(widget.getCurrentSideEdgeWidth() > 0);
        assertTrue(near(0xFFDCD2BC, page.getPixel(edgeX, 5)));
        // the footer: text drawn in the font colour below the divider
        int footerTop = widget.getHeight() - widget.getPageDrawer().getFooterHeight();
        // Any pixel in the footer band whose red channel is below 128 counts as footer text.
        assertTrue(countDark(page, footerTop, widget.getHeight()) > 0);
    }

    private static int countDark(Bitmap bitmap, int top, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // The bottom row is exclusive, so passing the widget height stays inside the
                // bitmap.
                if (Color.red(bitmap.getPixel(x, y)) < 128) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void turningPastAChaptersLastPageEntersTheNextChapter() {
        start();
        openAt(2, 0);
        // Jumps to the chapter's last page and draws it before turning forward.
        widget.moveToPage(pageCount() - 1);
        draw();
        turnForward();
        assertEquals(3, settings().getChapterIndex());
        assertEquals(0, settings().getPageIndex());

        turnBack();
        assertEquals(2, settings().getChapterIndex());
        // A back turn from chapter 3's first page lands on chapter 2's last page. pageCount() is
        // read after the turn, so it counts chapter 2's pages.
        assertEquals(pageCount() - 1, settings().getPageIndex());
    }

    @Test
    public void forwardOnTheBooksLastPageShowsMessageAndStays() {
        start();
        // Chapter 4 is the book's last, so a forward turn on its last page only shows the message.
        openAt(4, 0);
        int last = pageCount() - 1;
        widget.moveToPage(last);
        draw();
        turnForward();
        // The position stays exactly where it was.
        assertEquals(activity.getString(R.string.last_page_message), ShadowToast.getTextOfLatestToast());
        assertEquals(4, settings().getChapterIndex());
        assertEquals(last, settings().getPageIndex());
    }

    @Test
    public void tapOrLongPressOpensTheMenuAndAgainClosesIt() {
        start();
        assertFalse(activity.isMenuOpened());
        // A tap at mid-height opens the menu; tap() then idles past the double-tap timeout so the
        // tap is handled as a single tap.
        tap(widget.getHeight() / 2f);
        assertTrue(activity.isMenuOpened());
        // the open menu leaves the foot of the page in view; a tap there reaches the page
        tap(widget.getHeight() - 10);
        assertFalse(activity.isMenuOpened());

        // Holding past the long-press timeout opens the menu, and back closes it.
        longPress();
        assertTrue(activity.isMenuOpened());
        activity.onBackPressed();
        assertFalse(activity.isMenuOpened());
    }
}
