/*
 * Robolectric tests with native graphics, so Canvas and Bitmap really draw, that pin down the
 * behaviour the reader relies on. They cover the bundled book's chapter tree and content order,
 * chapter sizes, how a chapter's text splits into elements and fills pages, observer dispatch,
 * stream joining, per-book bookmark deletion, tablet detection, image-line parsing, the choice of
 * flip corner and float comparison. Most tests build their own objects. BookResource,
 * EndLoadingObservable and ScreenUtil are reached through getInstance(), so their state can carry
 * from one test to the next, which is why the observer test empties the observable first.
 */
package com.cyrinix.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.book.util.ScreenUtil;
import com.cyrinix.book.db.BookmarkDB;
import com.cyrinix.book.listener.EndLoadingObservable;
import com.cyrinix.book.math.FlipMath;
import com.cyrinix.book.resource.BookResource;
import com.cyrinix.book.security.ByteOutputStream;
import com.cyrinix.book.text.Chapter;
import com.cyrinix.book.text.Element;
import com.cyrinix.book.text.PageText;
import com.cyrinix.book.text.Paragraph;
import com.cyrinix.book.text.TextLine;
import com.cyrinix.book.util.ImageUtil;
import com.cyrinix.book.util.MathUtils;
import com.cyrinix.book.util.PaintContext;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules the jobs rest on: the book's chapter tree, the text split and its pages, and the
 * helpers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

    /**
     * Sizes of the content chapters with ids 2, 3 and 4 of the bundled book, in whatever unit
     * BookResource reports; the size test checks sums of them.
     */
    private static final int CHAPTER_1_SIZE = 2449;
    private static final int CHAPTER_2_SIZE = 2537;
    private static final int CHAPTER_3_SIZE = 2052;

    @Test
    public void bookResourceNestsChaptersByParentAndWalksContentInOrder() {
        BookResource book = BookResource.getInstance();
        // Two top-level entries; the first is a grouping entry with no content of its own and two
        // children, the second of which sits one level deep and has id 3.
        assertEquals(2, book.size());
        assertEquals(2, book.get(0).size());
        assertFalse(book.get(0).isContent());
        assertEquals(1, book.get(0).get(1).getNestingLevel());
        assertEquals(3, book.get(0).get(1).m_id);

        // Content order runs cover, 2, 3, 4, and the walk gives null at both ends instead of
        // wrapping around.
        assertEquals(2, book.getNextContentChapterResource(BookResource.COVER_CHAPTER_ID).m_id);
        assertEquals(3, book.getNextContentChapterResource(2).m_id);
        assertEquals(4, book.getNextContentChapterResource(3).m_id);
        assertNull(book.getNextContentChapterResource(4));
        assertEquals(3, book.getPrevContentChapterResource(4).m_id);
        assertEquals(BookResource.COVER_CHAPTER_ID, book.getPrevContentChapterResource(2).m_id);
        assertNull(book.getPrevContentChapterResource(BookResource.COVER_CHAPTER_ID));
    }

    @Test
    public void bookResourceSizesCountTheChaptersBefore() {
        BookResource book = BookResource.getInstance();
        assertEquals(CHAPTER_1_SIZE + CHAPTER_2_SIZE + CHAPTER_3_SIZE, book.getBookSize());
        // Each chapter gets the sum of the content chapters ahead of it: chapter 2 gets 0, and
        // chapter 4 gets 2449 + 2537 = 4986; the whole book is 4986 + 2052 = 7038, and the cover
        // has nothing before it.
        assertEquals(0, book.getPreviousChaptersSize(2));
        assertEquals(CHAPTER_1_SIZE, book.getPreviousChaptersSize(3));
        assertEquals(CHAPTER_1_SIZE + CHAPTER_2_SIZE, book.getPreviousChaptersSize(4));
        assertEquals(0, book.getPreviousChaptersSize(BookResource.COVER_CHAPTER_ID));
    }

    /**
     * String.valueOf turns whatever getText returns into a String that assertEquals can compare.
     */
    private static String text(Element element) {
        return String.valueOf(element.getText());
    }

    @Test
    public void chapterSplitsIntoWordsSpacesControlsAndLineBreaks() {
        // Chapter 3's first paragraph opens with "At", a space and "the", and ends with "." as a
        // separate Control element and then a LineBreak, so the closing punctuation is not part of
        // the word before it.
        Chapter chapter = new Chapter(3);
        Paragraph first = chapter.getParagraph(0);
        assertEquals(Element.Type.Word, first.getElement(0).getType());
        assertEquals("At", text(first.getElement(0)));
        assertEquals(Element.Type.Space, first.getElement(1).getType());
        assertEquals("the", text(first.getElement(2)));
        Element last = first.getElement(first.getElementCount() - 1);
        assertEquals(Element.Type.LineBreak, last.getType());
        Element beforeLast = first.getElement(first.getElementCount() - 2);
        assertEquals(Element.Type.Control, beforeLast.getType());
        assertEquals(".", text(beforeLast));

        // each CJK character is a word of its own
        int lamp = -1;
        // Stops at the first element that reads "灯"; if none is found, lamp stays -1 and the next
        // assertion fails.
        for (int i = 0; i < chapter.getParagraph(0).getElementCount() && lamp < 0; i++) {
            if (text(first.getElement(i)).equals("灯")) {
                lamp = i;
            }
        }
        assertTrue(lamp > 0);
        assertEquals(Element.Type.Word, first.getElement(lamp).getType());
        // "火" follows at once, with no Space element between the two characters.
        assertEquals("火", text(first.getElement(lamp + 1)));
        assertEquals(Element.Type.Word, first.getElement(lamp + 1).getType());
    }

    @Test
    public void pagesAreFilledToTheTextRect() {
        Chapter chapter = new Chapter(2);
        // A 280 by 190 text area inside a 300 by 400 page, small enough that chapter 2 needs more
        // than two pages.
        Rect page = new Rect(0, 0, 300, 400);
        Rect text = new Rect(10, 10, 290, 200);
        // The bitmap only gives PaintContext a real canvas the size of the page.
        PaintContext paint = new PaintContext(new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.RGB_565)), page, text);
        chapter.fillPages(paint);

        // A full page holds height / lineHeight + 1 lines: with a line height of 20, 190 / 20 is 9
        // by integer division, plus one makes 10; only the last page may hold fewer.
        int fullPage = text.height() / paint.getLineHeight() + 1;
        assertTrue(chapter.getPageCount() > 2);
        long previousSize = -1;
        for (int i = 0; i < chapter.getPageCount(); i++) {
            PageText pageText = chapter.getPageText(i);
            if (i < chapter.getPageCount() - 1) {
                assertEquals(fullPage, pageText.getLineCount());
                assertFalse(chapter.isLastPage(i));
            }
            // getPreviousSize must grow strictly from page to page, starting above -1, so every
            // page moves further into the chapter.
            assertTrue(pageText.getPreviousSize() > previousSize);
            previousSize = pageText.getPreviousSize();
            if (i > 0) {
                // a page starts right after the last element of the page before
                TextLine last = chapter.getPageText(i - 1).getLine(chapter.getPageText(i - 1).getLineCount() - 1);
                int paragraph = last.getParagraph();
                int element = last.getEndElement();
                // An end element equal to the paragraph's element count means the line ended its
                // paragraph; for example, a line ending at 12 in a 12-element paragraph 4 makes
                // the next page start at paragraph 5, element 0.
                if (element >= chapter.getParagraph(paragraph).getElementCount()) {
                    paragraph++;
                    element = 0;
                }
                assertEquals(paragraph, pageText.getLine(0).getParagraph());
                assertEquals(element, pageText.getLine(0).getBeginElement());
            }
        }
        // Together with the loop, this shows that only the final page reports isLastPage.
        assertTrue(chapter.isLastPage(chapter.getPageCount() - 1));
    }

    @Test
    public void endLoadingReachesEveryObserverWhenOneDisposesItself() {
        final EndLoadingObservable observable = EndLoadingObservable.getInstance();
        // Removes observers left behind by other tests, because the instance is shared.
        observable.disposeAll();
        final int[] calls = {0};
        for (int i = 0; i < 3; i++) {
            observable.subscribe(new EndLoadingObservable.EndLoadingObserver() {
                @Override
                public void onEndLoading() {
                    calls[0]++;
                    // Each observer removes itself while the dispatch is running; a count of 3
                    // shows that the removal does not make the loop skip the next observer.
                    observable.dispose(this);
                }
            });
        }
        observable.onEndLoading();
        assertEquals(3, calls[0]);
    }

    @Test
    public void byteOutputStreamAddsNothingForAnEmptyStream() throws Exception {
        ByteOutputStream out = new ByteOutputStream();
        // An empty stream written first must add no bytes, so the result is exactly "ab".
        out.write(new ByteArrayInputStream(new byte[0]));
        out.write(new ByteArrayInputStream("ab".getBytes("UTF-8")));
        assertEquals("ab", new String(out.toByteArray(), "UTF-8"));
    }

    @Test
    public void bookmarkDeleteOfABookKeepsOtherBooksAtThatPosition() {
        BookmarkDB db = new BookmarkDB(RuntimeEnvironment.getApplication());
        db.insert("a", "A", 2, 1);
        db.insert("b", "B", 2, 1);
        // Both books have a bookmark at the same position (2, 1); after book "b" is selected,
        // delete must remove only b's row.
        db.setBookId("b");
        db.delete(2, 1);
        android.database.Cursor cursor = db.loadAll();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        // BOOKMARK_TITLE serves as the column index into the cursor that loadAll returns.
        assertEquals("a", cursor.getString(BookmarkDB.BOOKMARK_TITLE));
        cursor.close();
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void screenUtilTakesASmallestWidthOf600dpForATablet() {
        // The sw600dp qualifier sets the smallest screen width to exactly 600dp, the boundary the
        // test expects to count as a tablet.
        ScreenUtil.getInstance().init(RuntimeEnvironment.getApplication());
        assertTrue(ScreenUtil.getInstance().isTablet());
    }

    @Test
    public void imageUtilRecognisesImageLines() {
        // The img tags and a trailing newline are removed and the name keeps its case; the tags
        // match in either case.
        assertEquals("pic.png", ImageUtil.prepareImageName("<img>pic.png</img>\n"));
        assertEquals("PIC.PNG", ImageUtil.prepareImageName("<IMG>PIC.PNG</IMG>"));
        // An image tag inside a line of text is moved onto a line of its own, with a newline added
        // before and after it.
        assertEquals("text\n<img>a.png</img>\nmore", ImageUtil.prepareChapterImageLines("text<img>a.png</img>more"));
        assertTrue(ImageUtil.checkStartsWithImage("<IMG>a.png</IMG>"));
        // An image tag that comes after other text does not count as starting with an image.
        assertFalse(ImageUtil.checkStartsWithImage("a <img>a.png</img>"));
    }

    @Test
    public void aPageFlipKeepsTheCornerItTookOnItsFirstMove() {
        FlipMath flip = FlipMath.create(RuntimeEnvironment.getApplication(), 0, 0, 300, 400);
        flip.startFlip(270, 200, 300, 400);
        // the drag sets off upwards, so the bottom corner turns, and then drifts below its start
        flip.trackFlip(220, 170);
        flip.trackFlip(150, 230);
        // The first move goes up from y 200 to 170, which picks the bottom corner; the second move
        // goes down to 230, below the start, and the end point still stays at y 400, the page's
        // bottom.
        assertEquals(400, flip.getFlipEndPoint().getY(), 0.01);
    }

    @Test
    public void mathUtilsComparesWithinEpsilonAndNaNOnlyWithNaN() {
        // Values half an epsilon apart count as equal and values two epsilons apart do not; NaN
        // equals only NaN, in both the float and the double overloads.
        assertTrue(MathUtils.isEqual(1f, 1f + MathUtils.EPSILON / 2));
        assertFalse(MathUtils.isEqual(1f, 1f + MathUtils.EPSILON * 2));
        assertTrue(MathUtils.isEqual(Float.NaN, Float.NaN));
        assertFalse(MathUtils.isEqual(Float.NaN, 0f));
        assertFalse(MathUtils.isEqual(0.0, Double.NaN));
    }
}
