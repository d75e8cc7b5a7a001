/*
 * Builds the reader screen: the four buttons open the menu lists or add a bookmark, the ad holder
 * gets a listener that shows or hides the ad container, and a one-shot observer shows the due
 * dialogs after the first load. One ListView serves contents, bookmarks and settings, each show
 * method swapping its adapter and click listener through setMenuList. Settings are read and
 * written through SettingsManager by key, and a row's position picks how its value is shown and
 * changed. The activity registers itself in LibraryApplication.mainActivity on create and clears
 * it on destroy only if it is still the registered one.
 */
package com.cyrinix.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.book.ad.AdHolder;
import com.book.ad.AdHolderCreator;
import com.book.ad.AdHolderListener;
import com.book.appad.AppAdService;
import com.book.dialog.EvaluationDialog;
import com.cyrinix.book.ad.BookWidgetAdListener;
import com.cyrinix.book.adapter.BookmarksAdapter;
import com.cyrinix.book.adapter.ChaptersAdapter;
import com.cyrinix.book.adapter.ConfigAdapter;
import com.cyrinix.book.adapter.holder.BookmarkViewHolder;
import com.cyrinix.book.listener.EndLoadingObservable;
import com.cyrinix.book.resource.BookResource;
import com.cyrinix.book.resource.ChapterResource;
import com.cyrinix.book.util.BookmarkAnalyzer;
import com.cyrinix.book.util.ColorPickerDialog;
import com.cyrinix.book.util.Constants;
import com.cyrinix.book.widget.BookWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The reader: the page, the ad under it and the menu with contents, bookmarks and settings.
 */
public class MainActivity extends Activity {
    /**
     * Choices for the font-size picker; picking one stores the int, not its "sp" label.
     */
    private static final int[] FONT_SIZES = {14, 16, 18, 20, 22, 24, 28};
    private static final int[] LINE_SPACES = {0, 2, 4, 6, 8, 10};
    /**
     * SETTINGS and SETTING_TITLES are parallel by index, and getSettingRows and showSettings
     * branch on that index: 0–1 are sizes, 2–3 colours, 4 the show mode, 5 and later booleans. Any
     * reordering or insertion must keep these bands.
     */
    private static final String[] SETTINGS = {
            SettingsManager.FONT_SIZE, SettingsManager.LINE_SPACE,
            SettingsManager.FONT_COLOR_DAY, SettingsManager.FONT_COLOR_NIGHT,
            SettingsManager.SHOW_MODE, SettingsManager.BOOK_EDGE_RIGHT,
            SettingsManager.NON_PERSONALIZED_ADS};
    private static final int[] SETTING_TITLES = {
            R.string.font_size, R.string.line_space, R.string.font_color_day,
            R.string.font_color_night, R.string.night_mode, R.string.book_edge_right,
            R.string.non_personalized_ads};

    /**
     * Not private, since SettingsManager.updateFirstLinePosition reads it through
     * LibraryApplication.mainActivity.
     */
    BookWidget bookWidget;
    private View m_menu;
    private ListView m_menuList;
    private FrameLayout m_adContainer;
    private AdHolder m_adHolder;
    private EndLoadingObservable.EndLoadingObserver m_endLoadingObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so SettingsManager.updateFirstLinePosition can reach bookWidget; that
        // method returns early while the field is null.
        LibraryApplication.getInstance().mainActivity = this;
        setContentView(R.layout.activity_main);
        bookWidget = findViewById(R.id.book_widget);
        m_menu = findViewById(R.id.menu);
        m_menuList = findViewById(R.id.menu_list);
        m_adContainer = findViewById(R.id.ad_container);

        findViewById(R.id.contents_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContents();
            }
        });
        findViewById(R.id.bookmarks_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBookmarks();
            }
        });
        findViewById(R.id.settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettings();
            }
        });
        findViewById(R.id.add_bookmark_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBookmark();
            }
        });

        AdHolderCreator.createAdHolder(this);
        m_adHolder = AdHolderCreator.getAdHolder(this);
        m_adHolder.initAD(new AdHolderListener() {
            @Override
            public void onAdFailedToLoad() {
                // Both the placeholder and its container are hidden, so a failed ad leaves no
                // empty space under the page.
                m_adHolder.hideAdView();
                m_adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                bookWidget.setUpdateByAd(true);
                m_adHolder.showAdView();
                m_adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void addView(View view) {
                m_adContainer.addView(view);
            }
        });
        bookWidget.setBookWidgetAdListener(new BookWidgetAdListener() {
            @Override
            public void onRefresh() {
                m_adHolder.rebuildRequest();
            }
        });

        // The first end of loading after the start shows the dialogs that are due.
        m_endLoadingObserver = new EndLoadingObservable.EndLoadingObserver() {
            @Override
            public void onEndLoading() {
                // The observer removes itself first, so later ends of loading neither count
                // another start nor show the dialogs again.
                EndLoadingObservable.getInstance().dispose(this);
                // countStartApp adds one to the stored count on each call and is true from the
                // fifth start on (counts 1 to 4 give false, 5 gives true); a count cleared to -1
                // stays false.
                if (SettingsManager.getInstance().countStartApp()) {
                    EvaluationDialog.showEvaluationDialog(getFragmentManager());
                }
                AppAdService.loadDialogs(MainActivity.this);
                AppAdService.showDialog(MainActivity.this);
            }
        };
        EndLoadingObservable.getInstance().subscribe(m_endLoadingObserver);

        bookWidget.update(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_adHolder.resumeAd();
    }

    @Override
    protected void onPause() {
        m_adHolder.pauseAd();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Disposed here as well in case the activity dies before loading ends, so the singleton
        // observable keeps no reference to this activity through the anonymous observer.
        EndLoadingObservable.getInstance().dispose(m_endLoadingObserver);
        m_adHolder.destroyAd();
        // A newer MainActivity may already have registered itself in its own onCreate, so only
        // this instance's entry is cleared.
        if (LibraryApplication.getInstance().mainActivity == this) {
            LibraryApplication.getInstance().mainActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu first and leaves the activity only when the menu is closed.
        if (isMenuOpened()) {
            onMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the menu, on its contents, or closes it.
     */
    public void onMenu() {
        if (isMenuOpened()) {
            m_menu.setVisibility(View.GONE);
        } else {
            // Opening always starts on the contents list, whichever list was shown last.
            showContents();
            m_menu.setVisibility(View.VISIBLE);
        }
    }

    public boolean isMenuOpened() {
        return m_menu.getVisibility() == View.VISIBLE;
    }

    private void setMenuList(ListAdapter adapter, AdapterView.OnItemClickListener listener) {
        SettingsManager sm = SettingsManager.getInstance();
        // The background is picked each time a list is set, so showing settings again after a
        // night-mode switch repaints it.
        m_menu.setBackgroundColor(ContextCompat.getColor(this, sm.isNight() ? R.color.menu_background_night : R.color.menu_background_day));
        m_menuList.setAdapter(adapter);
        m_menuList.setOnItemClickListener(listener);
    }

    private void openPage(int chapterId, int pageIndex) {
        // The position is saved before update(false) so the widget reads the new chapter and page;
        // onMenu then closes the menu, which is open here.
        SettingsManager.getInstance().setChapterIndex(chapterId);
        SettingsManager.getInstance().setPageIndex(pageIndex);
        bookWidget.update(false);
        onMenu();
    }

    private void showContents() {
        final ChaptersAdapter adapter = new ChaptersAdapter(this, BookResource.getInstance());
        setMenuList(adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChapterResource chapter = adapter.getItem(position);
                // Content chapters open at their first page; others with children toggle expansion
                // and redraw, and an empty non-content entry does nothing.
                if (chapter.isContent()) {
                    openPage(chapter.m_id, 0);
                } else if (chapter.size() > 0) {
                    chapter.setExpanded(!chapter.isExpanded());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void showBookmarks() {
        final BookmarkAnalyzer analyzer = BookmarkAnalyzer.getInstance(this);
        final BookmarksAdapter adapter = new BookmarksAdapter(this, analyzer.getBookmarks());
        adapter.setBookmarkListener(new BookmarkViewHolder.IBookmarkListener() {
            @Override
            public void onClickDelete(BookmarkAnalyzer.BookmarkInfo bookmark) {
                analyzer.deleteBookmark(bookmark.getChapterId(), bookmark.getPageIndex());
                // The list is reloaded from the analyzer after a delete so the adapter shows the
                // stored bookmarks.
                adapter.setBookmarks(analyzer.getBookmarks());
            }
        });
        setMenuList(adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookmarkAnalyzer.BookmarkInfo bookmark = adapter.getItem(position);
                openPage(bookmark.getChapterId(), bookmark.getPageIndex());
            }
        });
    }

    private void addBookmark() {
        SettingsManager sm = SettingsManager.getInstance();
        int chapterId = sm.getChapterIndex();
        int pageIndex = sm.getPageIndex();
        BookmarkAnalyzer analyzer = BookmarkAnalyzer.getInstance(this);
        // No second bookmark is added for the same chapter and page, but the bookmarks list is
        // shown either way.
        if (!analyzer.isBookmark(chapterId, pageIndex)) {
            String title = BookResource.getInstance().getChapterResource(chapterId).m_title;
            // A null title falls back to the cover text, and the page number is shown one-based:
            // pageIndex 0 appears as 1.
            analyzer.addBookmark(getString(R.string.bookmark_text, title != null ? title : getString(R.string.cover), pageIndex + 1), chapterId, pageIndex);
        }
        showBookmarks();
    }

    /**
     * Settings rows as ConfigViewHolder reads them: sizes as "18sp", colours as empty text with
     * the colour, switches as "1" or "0".
     */
    private List<HashMap> getSettingRows() {
        SettingsManager sm = SettingsManager.getInstance();
        List<HashMap> rows = new ArrayList<HashMap>();
        for (int i = 0; i < SETTINGS.length; i++) {
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("config_title", getString(SETTING_TITLES[i]));
            Object value = sm.get(SETTINGS[i]);
            // E.g. a stored font size of 18 gives "18sp"; rows 2–3 get empty text plus the colour
            // int for ConfigViewHolder.
            if (i < 2) {
                row.put("config_value_text", value + "sp");
            } else if (i < 4) {
                row.put("config_value_text", "");
                row.put("config_value_color", value);
            } else if (i == 4) {
                // The show mode is stored as an int constant, so its switch value comes from
                // isNight, not from a Boolean cast.
                row.put("config_value_text", sm.isNight() ? "1" : "0");
            } else {
                // Rows from 5 on hold Booleans, the default being used when nothing is stored.
                row.put("config_value_text", (Boolean) value ? "1" : "0");
            }
            rows.add(row);
        }
        return rows;
    }

    private void showSettings() {
        setMenuList(new ConfigAdapter(this, getSettingRows()), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final SettingsManager sm = SettingsManager.getInstance();
                final String key = SETTINGS[position];
                if (position < 2) {
                    // The picked index maps back into the same array, e.g. "20sp" is which 3 in
                    // FONT_SIZES and stores 20.
                    final int[] values = position == 0 ? FONT_SIZES : LINE_SPACES;
                    String[] items = new String[values.length];
                    for (int i = 0; i < values.length; i++) {
                        items[i] = values[i] + "sp";
                    }
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle(SETTING_TITLES[position])
                            .setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sm.set(key, values[which]);
                                    onSettingChanged(true);
                                }
                            }).show();
                } else if (position < 4) {
                    new ColorPickerDialog(MainActivity.this, new ColorPickerDialog.IColorChangedListener() {
                        @Override
                        public void onColorChanged(int color) {
                            sm.set(key, color);
                            onSettingChanged(false);
                        }
                    }, (Integer) sm.get(key)).show();
                } else if (position == 4) {
                    // Toggles between the two show-mode constants instead of storing a Boolean.
                    sm.set(key, sm.isNight() ? Constants.SHOW_MODE_DAY : Constants.SHOW_MODE_NIGHT);
                    onSettingChanged(false);
                } else {
                    sm.set(key, !(Boolean) sm.get(key));
                    onSettingChanged(false);
                }
            }
        });
    }

    /**
     * A size lays the text out again; colours, theme and edge redraw the page.
     */
    private void onSettingChanged(boolean layout) {
        // The settings list is rebuilt so its rows show the new value, which also repaints the
        // menu background.
        showSettings();
        if (layout) {
            // Only a font-size or line-space change passes true, laying the text out again; other
            // changes just redraw.
            bookWidget.update(true);
        } else {
            bookWidget.refresh();
        }
    }
}
