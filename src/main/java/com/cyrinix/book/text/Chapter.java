/*
 * Holds one chapter as paragraphs of word, space, control and line-break elements and splits them
 * into pages for display. Construction loads the chapter text through BookResource and tokenizes
 * it once. fillPages then lays the elements into width-limited TextLines and height-limited
 * PageTexts using PaintContext measurements, resuming after any pages already built. The page
 * being filled, its used height and the offset where the next page starts are fields shared by
 * fillPages and addSimpleLine, which closes a page when it runs out of height. The page queries
 * read the list that fillPages built.
 */
package com.cyrinix.book.text;

import android.util.Log;

import com.cyrinix.book.SettingsManager;
import com.cyrinix.book.resource.BookResource;
import com.cyrinix.book.resource.ChapterResource;
import com.cyrinix.book.util.PaintContext;

import java.util.ArrayList;

public class Chapter {
    /**
     * Character offset within this chapter at which the next page begins; fillPages adds the
     * previous chapters' size to it for each new page, and addSimpleLine moves it to the end of
     * the last element of a page it closes. Like page and pageHeight below, it is working state
     * shared by fillPages and addSimpleLine.
     */
    long previousSize;

    /** хранилище страниц */
    private ArrayList<PageText> m_pages = new ArrayList<PageText>();
    // страница
    PageText page;
    // высота страницы
    int pageHeight;

    /**
     * Set once parseText has run, even when loading the text failed and no paragraphs exist.
     */
    private boolean m_ready = false;

    /** массив абзацев текущей главы */
    private ArrayList<Paragraph> m_paragraphs = new ArrayList<Paragraph>();

    /**
     * Source of the id and title; it stays null with the no-argument constructor, and fillPages
     * then returns without building pages.
     */
    private ChapterResource m_chapterResource;

    public Chapter() {
    }

    /**
     * Looks the resource up by id through the BookResource singleton and tokenizes its text at
     * once, so the text is loaded during construction.
     */
    public Chapter(int chapterId) {
        m_chapterResource = BookResource.getInstance().getChapterResource(chapterId);
        parseText();
    }

    public Chapter(ChapterResource chapter){
        m_chapterResource = chapter;
        parseText();
    }

    public boolean isReady() {
        return m_ready;
    }

    public int getId() {
        return m_chapterResource.m_id;
    }

    /** Получить количество абзацев (элементов) в текущей главе */
    public int getParagraphCount() {
        return m_paragraphs.size();
    }

    /**
     * Разбор текста
     *
     */
    private void parseText() {
        // очистка страниц
        clearPages();
        // разбиение на параграфы
        splitParagraphs();
        // Pages are cleared before the paragraphs are rebuilt because pages refer to paragraphs
        // and elements by index.
        m_ready = true;
    }

    /**
     * Разбить на абзацы
     *
     */
    private void splitParagraphs() {
        Log.i(null, "split paragraphs begin");

        m_paragraphs.clear();

        String content = "";


            // If the text cannot be loaded, content stays empty and the chapter has no
            // paragraphs.
            try {
                content = BookResource.getInstance().getChapterText(m_chapterResource.m_id);
            } catch (Exception e) {
                Log.e(e.getMessage(), e.getMessage(), e);

            }



        // Each '\n' closes the current paragraph with a LineBreak as its last element. A run of
        // letters and digits becomes one Word, but each CJK-block letter becomes a one-character
        // Word, so lines can break between any two of them. A space becomes a Space and any other
        // character a Control. For example, "Hi, 你好\nOK" gives a first paragraph of Word(0,2),
        // Control(2), Space(3), Word(4), Word(5), LineBreak(6) and a second paragraph of
        // Word(7,2).
        char[] text = content.toCharArray();

        Paragraph cur = new Paragraph();
        // wordFirst marks where the pending letter-and-digit run starts and wordLen its length;
        // any character that ends a run flushes it before adding its own element, so elements keep
        // text order.
        int wordFirst = 0;
        int wordLen = 0;
        int i;
        for (i = 0; i < text.length; i++) {
            char ch = text[i];
            // перевод строки
            if (isLineBreak(ch)) {
                if (wordLen > 0)
                    cur.addElement(Element.Type.Word, text, wordFirst, wordLen);
                wordFirst = i + 1;
                wordLen = 0;
                cur.addElement(Element.Type.LineBreak, text, i, 1);
                m_paragraphs.add(cur);
                cur = new Paragraph();
            } else if (Character.isLetterOrDigit(ch)) // Буквы и цифры
            {

                // The pending run is flushed first so that letters directly before a CJK character
                // stay a separate element.
                if (isCJKCharacter(ch)) {
                    if (wordLen > 0)
                        cur.addElement(Element.Type.Word, text, wordFirst,
                                wordLen);
                    wordFirst = i + 1;
                    wordLen = 0;
                    cur.addElement(Element.Type.Word, text, i, 1);
                    continue;
                } else
                    // Слова
                    wordLen++;

            } else {
                if (wordLen > 0)
                    cur.addElement(Element.Type.Word, text, wordFirst, wordLen);
                wordFirst = i + 1;
                wordLen = 0;
                // Типы и разделители элементов
                Element.Type type = isSpace(ch) ? Element.Type.Space
                        : Element.Type.Control;
                cur.addElement(type, text, i, 1);
                continue;
            }
        }

        // Text not ending in '\n' leaves a last run and paragraph open, which are flushed here; an
        // empty trailing paragraph, as after a final '\n', is not added.
        if (wordLen > 0)
            cur.addElement(Element.Type.Word, text, wordFirst, wordLen);

        if (cur.getElementCount() > 0)
            m_paragraphs.add(cur);

        Log.i(null, "split paragraphs end");

    }

    /**
     * fillPages resumes after the last page in the list, so clearing it makes the next fillPages
     * lay out the chapter from the beginning.
     */
    public void clearPages() {
        m_pages.clear();
    }

    /**
     * Builds pages until every paragraph is laid out; each page is created with a start offset of
     * previousSize plus the size BookResource gives for the chapters before this one.
     */
    public void fillPages(PaintContext context) {

        if (m_chapterResource == null || m_paragraphs == null)
            return;

        int np = m_paragraphs.size();
        long totalSize = BookResource.getInstance().getPreviousChaptersSize(
                m_chapterResource.m_id);
        // A layout that starts from no pages begins at chapter offset 0.
        previousSize = 0;
        int parindex = 0;
        int elindex = 0;

        // заполняется список страниц до последней отображаемой позиции
        int pc = m_pages.size();
        int pi = 0;
        // With pages present, layout resumes where the last line of the last page ended: same
        // paragraph and end element, or the next paragraph's first element if that paragraph was
        // fully used. For example, a last line ending at element 12 of a 12-element paragraph 3
        // resumes at paragraph 4, element 0.
        if (pc > 0) {
            PageText lastPage = m_pages.get(pc - 1);
            if (lastPage != null) {
                TextLine lastLine = lastPage.getLine(lastPage.getLineCount() - 1);
                parindex = lastLine.getParagraph();
                elindex = lastLine.getEndElement();
                // если текст абзаца закончен
                // переходим к следующему абзацу
                if (elindex >= m_paragraphs.get(parindex)
                        .getElementCount()) {
                    elindex = 0;
                    parindex++;
                }

                // определение смещения начала следующей страницы
                if (parindex < np) {
                    previousSize = m_paragraphs.get(parindex)
                            .getElement(elindex)
                            .getOffset();
                }
            }
            // New pages continue the numbering after the existing ones.
            pi = pc;
        }

        // заполняются все страницы текущей главы
        for (; parindex < np; pi++) {
            // создание новой страницы
            page = new PageText(pi, previousSize + totalSize);
            pageHeight = 0;
            // A line left pending when the previous page closed is discarded here; since elindex
            // was not moved past its first element, the line is rebuilt from that element on this
            // page.
            TextLine line = null;
            int lineWidth = 0;
            // добавление в страницу всех строк
            for (; parindex < np; elindex = 0, parindex++) {
                // заполнение одним абзацем
                Paragraph para = m_paragraphs.get(parindex);
                int nEl = para.getElementCount();
                for (; elindex < nEl; elindex++) {
                    Element el = para.getElement(elindex);
                    if (line == null) {
                        line = new TextLine(parindex, elindex);
                        lineWidth = 0;
                    }
                    int wpTxt = el.measureWidth(context);
                    // для элемента LineBreak - обязательный перевод на новую
                    // строку
                    if (el.getType() == Element.Type.LineBreak) {
                        // A LineBreak always ends the line and belongs to it, so the line's end
                        // element is one past the break.
                        line.setEndElement(elindex + 1);
                        addLine(line, context);
                        line = null;
                        // A line break that closes the page is used up, so the next page starts
                        // after it.
                        if (page == null) {
                            elindex++;
                            break;
                        }
                        else
                            continue;
                    }
                    // если текущий текст помещается до конца строки
                    if (lineWidth + wpTxt <= context.getLineWidth()
                            || isLineImage(line.getBeginElement(), elindex,
                            getParagraph(line.getParagraph()))) {
                        // The element fits while the running width plus its own stays within
                        // context.getLineWidth(); with a line width of 300, a running 280 and an
                        // element of 30 it does not fit.
                        lineWidth += wpTxt;
                        continue;
                    }
                    // Текст не помещается полностью в строке
                    // добавляется строка

                    // если элемент шире строки, он занимает строку целиком
                    else if (lineWidth == 0) {
                        // An element wider than a whole line cannot move to a later line, so it
                        // takes a line of its own and may overflow the width.
                        line.setEndElement(elindex + 1);
                        addLine(line, context);
                        line = null;
                        // the element is laid out; a page it closes ends after it
                        if (page == null)
                            elindex++;
                    } else {
                        // Otherwise the line ends before this element, which starts a new line
                        // with its width already counted; in the 300/280/30 case the old line
                        // closes at 280 and the new one holds 30.
                        line.setEndElement(elindex);
                        addLine(line, context);
                        line = new TextLine(parindex, elindex);
                        lineWidth = wpTxt;
                    }
                    // Once addSimpleLine has closed the page the element loop stops, leaving
                    // elindex at the first element for the next page.
                    if (page == null)
                        break;
                } // for elindex

                if (page == null)
                    break;
                // A paragraph that runs out of elements with no LineBreak to close its line, as a
                // last paragraph without a trailing '\n', gets its remaining elements as a final
                // line.
                if (line != null) {
                    line.setEndElement(nEl);
                    addLine(line, context);
                    line = null;
                }

                // If that final line closed the page, the paragraph is finished and the next page
                // starts at the following paragraph.
                if (page == null) {
                    elindex = 0;
                    parindex++;
                    break;
                }
            } // for parindex

            // A page still open when the paragraphs run out is the partly filled last page; a page
            // closed by addSimpleLine was already added there.
            if (page != null)
                m_pages.add(page);
        } // for pi

    }

    // add line
    private void addLine(TextLine line, PaintContext context) {
        addSimpleLine(line, context);
    }

    // get line text
    private String getLineText(TextLine line) {
        StringBuffer res = new StringBuffer();
        Paragraph para = getParagraph(line.getParagraph());
        for (int i = line.getBeginElement(); i < line.getEndElement(); i++) {
            try {
                Element el = para.getElement(i);
                if (el != null) {
                    char[] t = el.getText();
                    res.append(t);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res.toString();
    }

    // add simple line
    private void addSimpleLine(TextLine line, PaintContext context) {
        // The line is added before the height check, so the line that crosses the limit stays on
        // the page being closed. Closing sets page to null, which fillPages checks to stop
        // filling, and sets previousSize to the offset plus length of the line's last element,
        // where the next page begins.
        page.addLine(line);
        if (pageHeight + context.getLineHeight() > context.getTextRectHeight()) {
            m_pages.add(page);
            page = null;
            Paragraph para = m_paragraphs.get(line.getParagraph());
            Element lastElement = para
                    .getElement(line.getEndElement() - 1);
            previousSize = lastElement.getOffset()
                    + lastElement.getLength();
        } else {
            // Height grows only while the page stays open; fillPages resets it for each new page.
            pageHeight += context.getLineHeight();
        }
    }

    public TextCursor getCurrentCursor() {
        if (m_pages == null || m_pages.isEmpty())
            return null;

        // The page index comes from SettingsManager, so the result is the begin cursor of the page
        // the settings point at, or null when there are no pages or the index is out of range.
        int currentPage = SettingsManager.getInstance().getPageIndex();
        if (currentPage >= m_pages.size() || currentPage < 0)
            return null;

        return m_pages.get(currentPage).getBeginCursor();
    }

    /** Проверка является ли страница последней */
    public boolean isLastPage(int page) {
        // A negative index counts as the last page only for the cover chapter.
        if (page < 0) {
            if (m_chapterResource.m_id == BookResource.COVER_CHAPTER_ID)
                return true;
            else
                return false;
        }
        // Any index past the built pages also counts as last.
        if (page >= m_pages.size())
            return true;
        PageText pg = m_pages.get(page);
        TextLine line = pg.getLine(pg.getLineCount() - 1);
        // Otherwise the page is last only if its final line lies in the last paragraph and reaches
        // that paragraph's element count; with a last paragraph of 8 elements, a final line ending
        // at 8 is last and one ending at 6 is not.
        if (line.getParagraph() < m_paragraphs.size() - 1)
            return false;
        Paragraph para = m_paragraphs.get(line
                .getParagraph());
        if (line.getEndElement() >= para.getElementCount())
            return true;
        return false;
    }

    /** Показ начальной страницы */
    public boolean isFirstPage(int page) {
        // Every index up to 0, negative ones included, counts as the first page.
        return page <= 0;
    }

    public int getPageCount() {
        return m_pages.size();
    }

    public PageText getPageText(int pageIndex) {
        // Out-of-range indexes give null instead of an exception.
        if (pageIndex < 0 || pageIndex >= m_pages.size())
            return null;

        return m_pages.get(pageIndex);
    }

    public Paragraph getParagraph(int n) {
        return m_paragraphs.get(n);
    }

    public String getTitle() {
        return m_chapterResource.m_title;
    }

    private boolean isCJKCharacter(char ch) {
        // The test is on the Unicode block of a single char, so characters outside the Basic
        // Multilingual Plane, which arrive as surrogate pairs, never match.
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(ch);

        if (//
                unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                        || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                        || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A

                        || unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION
                        || unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                        || unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS

                        || unicodeBlock == Character.UnicodeBlock.HANGUL_SYLLABLES
                        || unicodeBlock == Character.UnicodeBlock.HANGUL_JAMO
                        || unicodeBlock == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO
                        || unicodeBlock == Character.UnicodeBlock.HIRAGANA
                        || unicodeBlock == Character.UnicodeBlock.KATAKANA
                        || unicodeBlock == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS) {

            return true;
        } else {
            return false;
        }
    }

    private boolean isSpace(char c) {
        // Only the ASCII space counts; tabs and other whitespace become Control elements.
        return ' ' == c;
    }

    private boolean isLineBreak(char ch) {

        // Only '\n' splits paragraphs; a '\r' before it becomes a Control element at the end of
        // the preceding paragraph.
        return '\n' == ch;
    }

    private boolean isLineImage(int begin, int end, Paragraph paragraph) {
        return  false;
    }

}
