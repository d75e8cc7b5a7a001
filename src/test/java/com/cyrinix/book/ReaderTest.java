package com.cyrinix.book;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReaderTest extends ReaderTestBase {

    @Test
    public void firstStartShowsTheCoverAndDragsTurnPages() {
        start();
        assertEquals(-1, SettingsManager.getInstance().getChapterIndex());
        System.out.println("size " + widget.getWidth() + "x" + widget.getHeight());
        turnForward();
        assertEquals(2, SettingsManager.getInstance().getChapterIndex());
        assertEquals(0, SettingsManager.getInstance().getPageIndex());
        turnBack();
        assertEquals(-1, SettingsManager.getInstance().getChapterIndex());
    }
}
