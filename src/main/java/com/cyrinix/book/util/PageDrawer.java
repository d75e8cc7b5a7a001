/*
 * Lays out and draws book pages onto canvases and bitmaps, working from the chapter cache and the
 * reading position kept in the settings singleton. Callers must set the page and text areas with
 * setArea before drawing, because every draw and measurement reads those rectangles. The public
 * draw methods first pick a page: by cursor, by index, or beside the current one. They lay out the
 * chapter's pages through fillPages when needed, then pass the chosen chapter and page to draw.
 * Flip and position queries hand the stored chapter and page index to the cache, and
 * moveToNextPage writes the new position back to the settings.
 */
package com.cyrinix.book.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.util.Log;

import com.cyrinix.book.LibraryApplication;
import com.cyrinix.book.R;
import com.cyrinix.book.SettingsManager;
import com.cyrinix.book.resource.BookResource;
import com.cyrinix.book.text.Chapter;
import com.cyrinix.book.text.ChapterCache;
import com.cyrinix.book.text.Element;
import com.cyrinix.book.text.PageText;
import com.cyrinix.book.text.Paragraph;
import com.cyrinix.book.text.TextCursor;
import com.cyrinix.book.text.TextLine;
import com.cyrinix.book.widget.BookWidget;

import java.util.Date;

public class PageDrawer {
    /**
     * Holds the laid-out chapters; every position, flip and draw call goes through it.
     */
    private ChapterCache m_chapterCache = new ChapterCache();

    public Rect m_rectPage;
    public Rect m_rectText;

    private BookWidget m_bookWidget;
    public PageDrawer(BookWidget bv) {
        m_bookWidget = bv;
    }

    public ChapterCache getChapterCache() {
        return m_chapterCache;
    }

    /**
     * The given text rectangle is kept and changed in place: its bottom rises by two line heights
     * to leave room for the footer, so the caller's Rect object changes too.
     */
    public void setArea(Rect rectPage, Rect rectText) {
        m_rectPage = rectPage;
        m_rectText = rectText;
        m_rectText.bottom -= getTextBottomMargin();
    }

    public boolean canFlip(int dir) {
        SettingsManager sm = SettingsManager.getInstance();
        int chapterIndex = sm.getChapterIndex();
        int pageIndex = sm.getPageIndex();
        return m_chapterCache.canFlip(chapterIndex, pageIndex, dir);
    }

    /**
     * Lays out pages for every chapter in the cache; the per-chapter overload skips null entries.
     */
    public void fillPages(Canvas canvas) {
        Chapter [] chapters = m_chapterCache.getCache();
        for(Chapter chapter : chapters)
            fillPages(canvas, chapter);
    }

    private void fillPages(Canvas canvas, Chapter chapter) {
        PaintContext paint = new PaintContext(canvas, m_rectPage, m_rectText);
        if(chapter != null)
            chapter.fillPages(paint);
    }

    /**
     * Measured from the size of the text before the current page; with no chapter or page the size
     * falls back to 0, giving 0% unless the book size is zero.
     */
    public int getCurrentPositionInPercents() {
        SettingsManager sm = SettingsManager.getInstance();
        int chapterIndex = sm.getChapterIndex();
        int pageIndex = sm.getPageIndex();
        long nPreviousSize = 0;
        Chapter chapter = m_chapterCache.getChapter(chapterIndex);
        if( chapter != null  ) {
            PageText page = chapter.getPageText(pageIndex);
            if( page != null )
                nPreviousSize = page.getPreviousSize();
        }
        return getPositionInPercents(nPreviousSize);
    }
    
    /**
     * Works like the current position, but for the page the cache would move to in direction dir.
     */
    public int getNextPositionInPercents(int dir) {
        SettingsManager sm = SettingsManager.getInstance();
        int chapterIndex = sm.getChapterIndex();
        int pageIndex = sm.getPageIndex();
        long nPreviousSize = 0;
        if( m_chapterCache.getChapter(chapterIndex) != null  )
            nPreviousSize = m_chapterCache.getNextPagePreviousSize(chapterIndex, pageIndex, dir);
        return getPositionInPercents(nPreviousSize);
    }

    /**
     * Integer percent of the book before a page: for 2,500 of 10,000 units, 2500*100/10000 = 25. A
     * zero book size returns 100 instead of dividing by zero.
     */
    private int getPositionInPercents(long nPreviousSize) {
        long nSize = BookResource.getInstance().getBookSize();
        int r = 100;

        if( nSize != 0)
            r = (int)(nPreviousSize*100/nSize);
        return r;
    }
    public void clear() {
        m_chapterCache.clear();
    }
    public void drawLine(PaintContext paint, ChapterCache.DrawedPage dChapter, TextLine tLine, int x, int y) {
        paint.drawText(x, y, getLineText(dChapter, tLine));
    }

    /**
     * Joins the text of the paragraph's elements from the line's begin index up to, but not
     * including, its end index; an element that throws is printed and left out, so the rest of the
     * line still draws.
     */
    static public char[] getLineText(ChapterCache.DrawedPage dChapter, TextLine tLine) {
        StringBuffer sb = new StringBuffer();
        Paragraph paragraph = dChapter.getChapter().getParagraph(tLine.getParagraph());
        for(int i = tLine.getBeginElement(); i < tLine.getEndElement(); ++i) {
            try {
                Element e = paragraph.getElement(i);
                if( e != null ) sb.append(e.getText());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        char [] r = new char[sb.length()];
        sb.getChars(0, sb.length(), r, 0);
        return r;
    }
    
    public TextCursor getCurrentCursor() {
        if(m_chapterCache.getCurrentChapter() != null)
            return m_chapterCache.getCurrentChapter().getCurrentCursor();
        else
            return null;
    }
    public String getCurrentTimeString() {
        java.text.DateFormat df = DateFormat.getTimeFormat(LibraryApplication.getInstance().getApplicationContext());
        return df.format(new Date());
    }
    public boolean hasText() {
        return !m_chapterCache.isNull();
    }
    /**
     * The settings change only when the cache returns a new cursor; otherwise the stored position
     * stays as it was.
     */
    public void moveToNextPage(int dir) {
        SettingsManager sm = SettingsManager.getInstance();
        int cid = sm.getChapterIndex();
        int pi = sm.getPageIndex();
        ChapterCache.ChapterCursor cc = m_chapterCache.moveToNextPage(cid, pi, dir);
        if( cc != null ) {
            sm.setChapterIndex(cc.getChapterId());
            sm.setPageIndex(cc.getPageIndex());
            sm.updateFirstLinePosition();
        }
    }
    // Draws one page: the cover, or the text with its footer
    private void draw(PaintContext paint, ChapterCache.DrawedPage dChapter) {
        // Clearing first means the background is drawn even when there is no chapter or page to
        // show.
        paint.clear();

        if( dChapter.getChapter() == null) {
            return;
        }

        // The cover chapter is drawn without needing a page and gets no footer.
        if( dChapter.getChapter().getId() == BookResource.COVER_CHAPTER_ID ) {
            drawCoverPage(paint);
        }

        else {
            //check page
            if( dChapter.getPage() == null ) return;
            drawText(paint, dChapter);
            drawFooter(paint, dChapter);
        }
    }

    private void drawCoverPage(PaintContext paint) {
        drawCover(paint);
        DrawUtil.drawLoadingText(paint, m_rectPage.width(), m_rectPage.height());
    }

    /**
     * The resource is stretched to the full page size, so the centering offsets come out as zero;
     * any failure, such as a missing resource, is logged and leaves the page as cleared.
     */
    private void drawCover(PaintContext paint) {
        try {
            Bitmap bm = BitmapFactory.decodeResource(LibraryApplication.getInstance().mainActivity.getResources(), com.cyrinix.book.Constants.COVER_RES_ID);
            int destW = m_rectPage.width();
            int destH = m_rectPage.height();
            int srcW = bm.getWidth();
            int srcH = bm.getHeight();

            Bitmap bitmap = Bitmap.createScaledBitmap(bm, destW, destH, false);
            int x = (m_rectPage.width() - destW) / 2;
            int y = (m_rectPage.height() - destH) / 2;
            Rect src = new Rect(0, 0, destW, destH);
            Rect dest = new Rect(x, y, destW+x, destH+y);
            paint.drawBitmap(bitmap, src, dest);
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
        }
    }

    private void drawText(PaintContext paint, ChapterCache.DrawedPage dChapter) {
        int x = m_rectText.left;
        // Text is drawn at its baseline, so the first line starts one text height below the top of
        // the text area.
        int y = m_rectText.top + paint.getTextHeight();
        int lineHeight = paint.getLineHeight();
        PageText pt = dChapter.getPage();
        int cnt = pt.getLineCount();

        for(int l = 0; l < cnt; l++) {

            // Skip the first line when it holds a single element
            if(cnt > 0) {
                int b0 = pt.getLine(0).getBeginElement();
                int b1 = pt.getLine(0).getEndElement();
                if(b0 == b1-1 && l == 0)
                    continue;
            }
            drawLine(paint, dChapter, pt.getLine(l), x, y);
            y += lineHeight;
        }
    }
    private String getLineString(ChapterCache.DrawedPage dChapter, TextLine tLine) {
        return String.valueOf(getLineText(dChapter, tLine));
    }

    private int drawImage(PaintContext paint, String path, int y) {
        Bitmap bm = LibraryApplication.getInstance().getAssetsImage(path, paint.getLineWidth());
        if( bm == null ) return 0;

        int w = m_rectPage.width();
        int h = m_rectPage.height();
        int bw = bm.getWidth();
        int bh = bm.getHeight();

        int x = (w-bw)/2;
        Rect src = new Rect(0, 0, bw, bh);
        Rect dst = new Rect(x, y, x+bw, y+bh);
        paint.drawBitmap(bm, src, dst);
        return bh;
    }

    private void drawFooter(PaintContext paint, ChapterCache.DrawedPage dChapter) {
        // The drawn page's own position: during a flip it is the page beside the current one.
        String countStr = getPositionInPercents(dChapter.getPage().getPreviousSize()) + "%";
        String timeStr = getCurrentTimeString();

        // The footer is inset by twice the side margin: with page left 0 and text left 30 it
        // starts at 60; with text right 690 and page right 720 it ends at 660.
        int leftMargin = m_rectText.left + (m_rectText.left - m_rectPage.left);
        int rightMargin = m_rectText.right - (m_rectPage.right - m_rectText.right);

        // The footer baseline sits just above the widget's bottom padding.
        int y = m_rectPage.bottom - m_bookWidget.getPaddingBottom();
        PaintContext textPaint = new PaintContext(paint, Constants.FOOTER_FONT_SIZE_SCALE, Typeface.NORMAL);
        Context c = m_bookWidget.getContext();

        int dividerHeight = c.getResources().getDimensionPixelSize(R.dimen.item_divider);
        // The day color has its top alpha bit cleared, so alpha 0xFF becomes 0x7F, about half as
        // opaque.
        int dividerColor = SettingsManager.getInstance().isNight() ?
                ContextCompat.getColor(c, R.color.list_divider_night) :
                ContextCompat.getColor(c, R.color.list_divider_day) & 0x7FFFFFFF;
        int linearTop = m_rectPage.bottom - (getFooterHeight());
        RectF rect = new RectF(m_rectText.left, linearTop, m_rectText.right, linearTop + dividerHeight);
        // The gradient runs from the divider color to the same RGB with zero alpha, so the divider
        // fades out toward its right end.
        Shader shader = new LinearGradient(rect.left, rect.top, rect.right, rect.bottom, dividerColor, dividerColor & 0xFFFFFF, Shader.TileMode.CLAMP);
        Paint paint2 = new Paint();
        paint2.setShader(shader);
        paint.m_canvas.drawRect(rect, paint2);

        // The percent and the title may reach only to 20 pixels short of the time, and are cut
        // with dots beyond that.
        int rightXLimit = rightMargin - textPaint.getTextWidth(timeStr) - 20;
        textPaint.drawTextOnLeft(leftMargin, y, rightXLimit, countStr);
        // The title starts after the percent text plus the width of three spaces.
        leftMargin += textPaint.getTextWidth(countStr+"   ");
        textPaint.drawTextOnRight(rightMargin, y, timeStr);
        Chapter chapter = dChapter.getChapter();
        PaintContext titlePaint = new PaintContext(paint, Constants.FOOTER_FONT_SIZE_SCALE, Typeface.ITALIC);
        titlePaint.drawTextOnLeft(leftMargin, y, rightXLimit, chapter.getTitle());
    }

    public void drawPageByCursor(Bitmap bitmap, TextCursor cp) {
        SettingsManager sm = SettingsManager.getInstance();
        // Find the page of the current chapter that holds the cursor
        if( m_chapterCache== null ||
                m_chapterCache.getCurrentChapter() == null)
            return;

        // targetPage is reset each pass, so after the loop it is non-null only if a page contains
        // the cursor.
        PageText targetPage = null;
        for(int i = 0; i < m_chapterCache.getCurrentChapter().getPageCount(); ++i) {
            targetPage = m_chapterCache.getCurrentChapter().getPageText(i);
            if( targetPage != null ) {
                if( targetPage.isContains(cp) ) {
                    sm.setPageIndex(i);
                    break;
                }
            }
            targetPage = null;
        }

        // When no page holds the cursor, the chapter's pages are laid out on the bitmap and its
        // last page is used.
        if( targetPage == null ) {
            Canvas canvas = new Canvas(bitmap);
            fillPages(canvas, m_chapterCache.getCurrentChapter());
            targetPage = m_chapterCache.getCurrentChapter().getPageText(m_chapterCache.getCurrentChapter().getPageCount()-1);
            sm.setPageIndex(targetPage.getIndex());
        }
        PaintContext paint = createPaintContext(bitmap);
        draw(paint, new ChapterCache.DrawedPage(m_chapterCache.getCurrentChapter(), targetPage));
    }

    private PaintContext createPaintContext(Bitmap bitmap) {
        // Copied so m_rectPage is not changed; the copy's width follows the bitmap.
        Rect rect = new Rect(m_rectPage);
        rect.right = rect.left + bitmap.getWidth();
        Canvas canvas = new Canvas(bitmap);
        PaintContext paint = new PaintContext(canvas, rect, m_rectText);
        return paint;
    }
    public void drawPageByIndex(Bitmap bitmap, int index) {
        if (bitmap == null)
            return;
        Canvas canvas = new Canvas(bitmap);
        fillPages(canvas,m_chapterCache.getCurrentChapter());
        // Out-of-range indexes are clamped: with 5 pages, -3 becomes 0 and 7 becomes 4. The
        // clamped index is saved as the current page.
        if (index < 0){
            index = 0;
        }else if (index >=  m_chapterCache.getCurrentChapter().getPageCount()){
            index =  m_chapterCache.getCurrentChapter().getPageCount()-1;
        }
        SettingsManager.getInstance().setPageIndex(index);
        PageText pt = m_chapterCache.getCurrentChapter().getPageText(index);
        draw(createPaintContext(bitmap), new ChapterCache.DrawedPage(m_chapterCache.getCurrentChapter(), pt));
    }
    /**
     * next gives the direction; nothing is drawn when the cache returns no page that way.
     */
    public void drawPageNext(Bitmap bitmap, int next) {
        int pi = SettingsManager.getInstance().getPageIndex();
        Canvas canvas = new Canvas(bitmap);
        PaintContext paint = new PaintContext(canvas, m_rectPage, m_rectText);
        ChapterCache.DrawedPage dp = m_chapterCache.getNextDrawedPage(paint, pi, next);
        if(dp != null) {
            draw(createPaintContext(bitmap), dp);
        }
    }
    public int getFooterHeight() {
        // Measures with the footer font scale and no canvas; the height is 1.5 footer text heights
        // plus the bottom padding and the divider, for example 20*3/2 + 10 + 2 = 42.
        PaintContext p = new PaintContext(null, m_rectPage, m_rectText, Constants.FOOTER_FONT_SIZE_SCALE);
        int footerHeight = p.getTextHeight() * 3 / 2 + m_bookWidget.getPaddingBottom();
        footerHeight += m_bookWidget.getContext().getResources().getDimensionPixelSize(R.dimen.item_divider);
        return footerHeight;
    }
    public int getTextBottomMargin() {
        // Line space 0 makes the line height equal to the settings font height, so the margin is
        // two text heights; the negative height makes the size come from the settings.
        PaintContext pr = new PaintContext(null, m_rectPage, m_rectText, -1, -1, 0);
        return 2*pr.getLineHeight();
    }

    public boolean isReady() {
        return m_chapterCache.completed();
    }
    /**
     * Points the cache at the chapter index stored in the settings.
     */
    public void updateChapter() {
        SettingsManager sm = SettingsManager.getInstance();
        int chapterIndex = sm.getChapterIndex();
        m_chapterCache.setCurrentChapter(chapterIndex);
    }

}
