/*
 * Checks the menu's list in its three modes. The contents list has expandable parts, bookmarks can
 * be added, opened and deleted, and settings rows change font size, line spacing, night mode, the
 * book edge, non-personalized ads and text colour. Clicks go through the ListView and are followed
 * by settle(). Rows are read from fresh adapter views, so every check sees the adapter's current
 * data.
 */
package com.cyrinix.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrinix.book.util.BookmarkAnalyzer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The contents, bookmarks and settings lists of the menu.
 */
public class MenuTest extends ReaderTestBase {

    private ListView list() {
        return (ListView) activity.findViewById(R.id.menu_list);
    }

    private void clickRow(int position) {
        // Passes a null view and uses the position as the id; the list's item-click listener still
        // runs.
        list().performItemClick(null, position, position);
        settle();
    }

    private String rowText(int position, int textViewId) {
        ListAdapter adapter = list().getAdapter();
        // A null convertView makes the adapter build a new row from its current data.
        View row = adapter.getView(position, null, list());
        return ((TextView) row.findViewById(textViewId)).getText().toString();
    }

    private boolean rowChecked(int position) {
        return checked(list().getAdapter().getView(position, null, list()));
    }

    private static boolean checked(View row) {
        android.graphics.drawable.Drawable check = ((ImageView) row.findViewById(R.id.config_value_image)).getDrawable();
        // A checked row shows a drawable of positive intrinsic width; a missing or zero-width
        // drawable counts as unchecked.
        return check != null && check.getIntrinsicWidth() > 0;
    }

    private void press(int buttonId) {
        activity.findViewById(buttonId).performClick();
        settle();
    }

    @Test
    public void contentsExpandsAPartAndOpensAChapter() {
        start();
        activity.onMenu();
        // The contents start with both parts collapsed.
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("Part One. The River", rowText(0, R.id.tv_title));

        clickRow(0);
        // Expanding part one inserts its two chapters, giving 4 rows. Row 2 is the second chapter,
        // whose id is 3.
        assertEquals(4, list().getAdapter().getCount());
        assertEquals("2. The Lantern Maker", rowText(2, R.id.tv_title));
        assertTrue(activity.isMenuOpened());

        // Opening a chapter closes the menu and sets that chapter's page 0.
        clickRow(2);
        assertFalse(activity.isMenuOpened());
        assertEquals(3, settings().getChapterIndex());
        assertEquals(0, settings().getPageIndex());
        draw();
        assertEquals(3, widget.getPageDrawer().getChapterCache().getCurrentChapter().getId());

        // The menu reopens with the parts collapsed again.
        activity.onMenu();
        assertEquals(2, list().getAdapter().getCount());
        // A second click on the same part collapses it.
        clickRow(0);
        clickRow(0);
        assertEquals(2, list().getAdapter().getCount());
    }

    @Test
    public void bookmarksAreAddedOpenedAndDeleted() {
        start();
        BookmarkAnalyzer analyzer = BookmarkAnalyzer.getInstance(activity);
        // Iterates over a copy, because deleteBookmark changes the analyzer's list during the
        // loop.
        for (BookmarkAnalyzer.BookmarkInfo bookmark : new java.util.ArrayList<>(analyzer.getBookmarks())) {
            analyzer.deleteBookmark(bookmark.getChapterId(), bookmark.getPageIndex());
        }
        openAt(2, 1);
        activity.onMenu();
        // Bookmarks chapter 2 at page index 1, which the row shows as "page 2".
        press(R.id.add_bookmark_button);
        assertEquals(1, list().getAdapter().getCount());
        // Adding a bookmark switches the list to bookmarks.
        assertEquals("1. Morning at the Ferry, page 2", rowText(0, R.id.tv_title));
        // a second bookmark on the same page is refused
        press(R.id.add_bookmark_button);
        assertEquals(1, list().getAdapter().getCount());
        // onMenu toggles the menu, so this call closes it.
        activity.onMenu();

        openAt(3, 0);
        activity.onMenu();
        press(R.id.bookmarks_button);
        clickRow(0);
        assertFalse(activity.isMenuOpened());
        // Opening the bookmark returns to chapter 2, page index 1, from chapter 3.
        assertEquals(2, settings().getChapterIndex());
        assertEquals(1, settings().getPageIndex());

        activity.onMenu();
        press(R.id.bookmarks_button);
        View row = list().getAdapter().getView(0, null, list());
        row.findViewById(R.id.iv_delete).performClick();
        assertEquals(0, list().getAdapter().getCount());
        assertFalse(analyzer.isBookmark(2, 1));
        // Reloading from storage shows that the deletion was saved, not only removed from the
        // list.
        analyzer.loadBookmarks();
        assertTrue(analyzer.getBookmarks().isEmpty());
    }

    private void openSettings() {
        // onMenu toggles the menu, so it is only called when the menu is closed.
        if (!activity.isMenuOpened()) {
            activity.onMenu();
        }
        press(R.id.settings_button);
    }

    @Test
    public void sizeSettingsLayTheTextOutAgain() {
        start();
        openAt(2, 0);
        int pages = pageCount();
        openSettings();
        // Row 0 is font size, which starts at 18sp.
        assertEquals("18sp", rowText(0, R.id.config_value_text));
        clickRow(0);
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 6 of the size dialog is 28. A larger font needs more pages for the same chapter.
        shadowOf(sizes).clickOnItem(6);
        settle();
        assertEquals(28, settings().getFontSize());
        assertEquals("28sp", rowText(0, R.id.config_value_text));
        draw();
        assertTrue(pageCount() > pages);

        pages = pageCount();
        clickRow(1);
        // Row 1 is line spacing, and item 5 gives 10; wider spacing also adds pages.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(5);
        settle();
        assertEquals(10, settings().getLineSpace());
        draw();
        assertTrue(pageCount() > pages);
    }

    @Test
    public void nightModeAndBookEdgeRedrawThePage() {
        start();
        openAt(2, 0);
        openSettings();
        // Row 4 is night mode.
        assertFalse(rowChecked(4));
        clickRow(4);
        assertTrue(settings().isNight());
        assertTrue(rowChecked(4));
        // The redrawn page corner is dark.
        assertTrue(near(0xFF1E1E1E, draw().getPixel(2, 2)));
        // a recycled row shows only its own value
        ListAdapter adapter = list().getAdapter();
        // Passes another row's view as convertView. A row reused for night mode must clear the
        // text left by the font-size row.
        View row = adapter.getView(4, adapter.getView(0, null, list()), list());
        assertEquals("", ((TextView) row.findViewById(R.id.config_value_text)).getText().toString());
        // A row reused from the colour row has no background left on its value image.
        row = adapter.getView(4, adapter.getView(2, null, list()), list());
        assertNull(row.findViewById(R.id.config_value_image).getBackground());
        // Reusing the night row's view for the colour row must not carry its check mark over.
        row = adapter.getView(2, row, list());
        assertFalse(checked(row));

        // Reads the right edge's width before the edge is switched off.
        int edge = widget.getCurrentSideEdgeWidth();
        clickRow(5);
        assertEquals(Boolean.FALSE, settings().get(SettingsManager.BOOK_EDGE_RIGHT));
        Bitmap page = draw();
        // With the right edge off, the edge colour shows at x 0 and no longer where the right edge
        // began.
        assertTrue(near(0xFFDCD2BC, page.getPixel(0, 5)));
        assertFalse(near(0xFFDCD2BC, page.getPixel(widget.getWidth() - edge, 5)));

        clickRow(6);
        // Row 6 stores the non-personalized ads setting as the string "1" when it is on.
        assertEquals("1", settings().getNonPersonalizedAdsStr());
        assertTrue(rowChecked(6));
    }

    private static View findByClass(View view, String simpleName) {
        // Searches depth first and returns the first view in pre-order whose class has this simple
        // name, or null.
        if (view.getClass().getSimpleName().equals(simpleName)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByClass(((ViewGroup) view).getChildAt(i), simpleName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aColourPickedWithOkIsTheTextColour() {
        start();
        openAt(2, 0);
        openSettings();
        clickRow(2);
        Dialog picker = ShadowDialog.getLatestDialog();
        View ring = findByClass(picker.getWindow().getDecorView(), "ColorPickerView");
        // the ring's colour at angle 0 is pure red
        float density = ring.getResources().getDisplayMetrics().density;
        // Touches 65 dp to the right of the centre at the centre's height. The measured width
        // gives both coordinates, which treats the view as square.
        float x = ring.getMeasuredWidth() / 2f + 65 * density;
        float y = ring.getMeasuredWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down, a one-pixel move and an up within 20 ms pick the colour under the point; OK then
        // applies it.
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + 1, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y + 1, 0));
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // The day font colour must now be near pure red.
        int red = settings().getFontColorDay();
        assertTrue(near(0xFFFF0000, red));
        Bitmap page = draw();
        int count = 0;
        // Counts near-red pixels in the top half of the page; more than 50 shows that text was
        // drawn in the new colour.
        for (int py = 0; py < page.getHeight() / 2; py++) {
            for (int px = 0; px < page.getWidth(); px++) {
                if (near(red, page.getPixel(px, py))) {
                    count++;
                }
            }
        }
        assertTrue(count > 50);
    }
}
