/*
 * Loads the chapter table from an XML asset once, as a process-wide singleton, and keeps it as a
 * tree: this list holds top-level chapters and each ChapterResource holds its children. Lookups,
 * previous/next navigation among content chapters and byte-offset sums all walk that tree
 * depth-first in list order. Chapter text comes from the asset named by a chapter's content
 * attribute. The cover, id -1, sits outside the tree.
 */
package com.cyrinix.book.resource;

import android.content.Context;
import android.util.Log;

import com.cyrinix.book.LibraryApplication;
import com.cyrinix.book.SettingsManager;
import com.cyrinix.book.security.ByteOutputStream;
import com.cyrinix.book.security.MatterDecoder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BookResource extends ArrayList<ChapterResource> {
	static public final int COVER_CHAPTER_ID = -1;

	private final String FILE_BOOK = "chapters.xml";
	private final String NODE_CHAPTER = "chapter";
	private final String RC4_KEY = "RC4-KEY-PLACEHOLDER";
	private CoverChapterResource m_cover = new CoverChapterResource();
	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile BookResource m_instance = null;

	private BookResource() {
		loadBook();
		Log.d("asd", "ads");
	}

	static public BookResource getInstance() {
		if (m_instance == null) {
			synchronized (BookResource.class) {
				if (m_instance == null)
					m_instance = new BookResource();
			}
		}
		return m_instance;
	}

	/**
	 * Returns null when the asset cannot be opened, so callers must cope with a null stream.
	 */
	static InputStream openFile(String filename) {
		InputStream iStream = null;
		try {
			Context cont = LibraryApplication.getInstance().getApplicationContext();
			iStream = cont.getAssets().open(filename);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iStream;
	}

	/**
	 * Any failure, including a null stream, yields the empty string.
	 */
	private String loadFile(InputStream iStream) {
		String sBook = "";
		try {
			ByteOutputStream bos = new ByteOutputStream();
			byte[] buff = new byte[200];
			int bytesRead;
			while ((bytesRead = iStream.read(buff)) > 0) {
				bos.write(buff, 0, bytesRead);
			}

			sBook = new String(bos.getBytes(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sBook;
	}

	private void loadBook() {
		clear();

		NodeList nlBook = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		
		// If the asset cannot be opened the stream is null, parse throws, and the catch keeps
		// whatever chapters were already added.
		try (InputStream is = openFile(FILE_BOOK)) {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(is);
			nlBook = document.getDocumentElement().getChildNodes();

			for (int i = 0; i < nlBook.getLength(); ++i) {
				Node chapterNode = nlBook.item(i);

				if (chapterNode.getNodeName().equalsIgnoreCase(NODE_CHAPTER)) {
					ChapterResource chapterResource = new ChapterResource(chapterNode);
					add(chapterResource);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sorting by parent id puts entries with the default parent -1 ahead of those with
		// non-negative parents.
		Collections.sort(this, ChapterResource.comparator);

		for (int i = 0; i < size(); ++i) {
			ChapterResource chapter = get(i);
			// A chapter whose parent is found anywhere in the tree moves into it, one level deeper
			// than the parent's level at that moment; i steps back because remove shifts the next
			// chapter into index i. Chapters with unknown parents stay top-level.
			if (chapter.m_parent >= 0) {
				ChapterResource cr = getChapterResource(chapter.m_parent);
				
				if (cr != null) {
					remove(i);
					cr.add(chapter);
					chapter.m_nestingLevel = cr.m_nestingLevel + 1;
					--i;
				}
			}
		}
	}

	public ChapterResource getChapterResource(int id) {
		if (id == COVER_CHAPTER_ID)
			return m_cover;
		else
			return getChapterResource(this, id);
	}

	/**
	 * Pre-order: a node is compared before its children, whose subtree is searched before the next
	 * sibling; no match returns null.
	 */
	private ChapterResource getChapterResource(ArrayList<ChapterResource> parent, int id) {
		ChapterResource chapterResource = null;
		for (Iterator<ChapterResource> iterator = parent.iterator(); iterator.hasNext();) {
			chapterResource = iterator.next();
			if (chapterResource.m_id == id)
				break;

			chapterResource = getChapterResource(chapterResource, id);
			if (chapterResource != null)
				break;
		}

		return chapterResource;
	}

	private ChapterResource getFirstContentChapterResource(ArrayList<ChapterResource> parent) {
		ChapterResource chapterResource = null;
		for (int i = 0; i < parent.size(); ++i) {
			chapterResource = parent.get(i);

			if (chapterResource.isContent())
				break;

			chapterResource = getFirstContentChapterResource(chapterResource);
			if (chapterResource != null)
				break;
		}

		return chapterResource;
	}

	public ChapterResource getPrevContentChapterResource(int id) {
		ChapterResource chapterResource = null;
		// Negative ids give null; when no earlier content chapter exists, the cover is returned.
		if (id >= 0) {
			int[] tmp = { id };
			chapterResource = getPrevContentChapterResource(this, tmp);

			if (chapterResource == null)
				chapterResource = m_cover;
		}
		return chapterResource;
	}

	private ChapterResource getPrevContentChapterResource(ArrayList<ChapterResource> parent, int[] id) {
		ChapterResource chapterResource = null;
		// Walks siblings last to first, which visits content leaves in reverse reading order. The
		// one-element array carries a flag across recursion: passing the given id sets it to -1
		// and the next content chapter met is returned. With leaves 1, 2, 3 and id 3, chapter 2 is
		// returned.
		for (int i = parent.size() - 1; i >= 0; --i) {
			chapterResource = parent.get(i);
			if (chapterResource.isContent()) {
				if (id[0] < 0)
					return chapterResource;

				if (chapterResource.m_id == id[0])
					id[0] = -1;
			}

			chapterResource = getPrevContentChapterResource(chapterResource, id);
			if (chapterResource != null)
				break;
		}

		return chapterResource;
	}

	public ChapterResource getNextContentChapterResource(int id) {
		ChapterResource chapterResource = null;

		// Negative ids, such as the cover's, start at the first content chapter; the last or an
		// absent id yields null.
		if (id >= 0) {
			int[] tmp = { id };
			chapterResource = getNextContentChapterResource(this, tmp);
		} else {
			chapterResource = getFirstContentChapterResource(this);
		}

		return chapterResource;
	}

	/**
	 * Same flag scheme, forward: with leaves 1, 2, 3 and id 1, chapter 2 is returned.
	 */
	private ChapterResource getNextContentChapterResource(ArrayList<ChapterResource> parent, int[] id) {
		ChapterResource chapterResource = null;
		for (int i = 0; i < parent.size(); ++i) {
			chapterResource = parent.get(i);
			if (chapterResource.isContent()) {
				if (id[0] < 0)
					return chapterResource;

				if (chapterResource.m_id == id[0])
					id[0] = -1;
			}

			chapterResource = getNextContentChapterResource(chapterResource, id);
			if (chapterResource != null)
				break;
		}

		return chapterResource;
	}

	public String getChapterText(int id) {
		return loadChapter(id);
	}

	private String loadChapter(int id) {
		Log.i(null, "load chapter begin, getPageIndex:" + Integer.toString(id));
		String chapterText = "";
		ChapterResource cr = getChapterResource(id);
		if (cr != null) {
			String chapterFile = cr.m_content;
			try (InputStream is = openFile(chapterFile)) {
				try {
					if (SettingsManager.getInstance().isBookEncrypted())
						chapterText = MatterDecoder.decodeStream(is, RC4_KEY);
					else
						chapterText = loadFile(is);

					chapterText = chapterText.replaceAll("\r", "").trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return chapterText;
	}

	public long getBookSize() {
		// Unless some chapter has id -1, the default when its id attribute is missing, nothing
		// matches and the walk sums every chapter's m_size.
		long size = getPreviousChaptersSize(this, COVER_CHAPTER_ID);
		if (size < 0)
			size = -(size + 1);

		return size;
	}

	public long getPreviousChaptersSize(int id) {
		long size = 0;

		if (id >= 0) {
			size = getPreviousChaptersSize(this, id);

			if (size < 0)
				size = -(size + 1);
		}

		return size;
	}

	// A negative result -(n + 1) means the chapter was found after n bytes.
	private long getPreviousChaptersSize(ArrayList<ChapterResource> parent, int id) {
		long size = 0;

		for (int i = 0; i < parent.size(); ++i) {
			ChapterResource chapterResource = parent.get(i);

			// E.g. siblings A of 100 bytes then B: reaching B returns -101, which callers decode
			// as 100.
			if (chapterResource.m_id == id) {
				size = -(size + 1);
				break;
			}

			size += chapterResource.m_size;
			long chapterSize = getPreviousChaptersSize(chapterResource, id);

			// A deeper match arrives encoded; subtracting the bytes counted here keeps the
			// encoding: 100 so far and a child result of -31 give -131, decoding to 130.
			if (chapterSize < 0) {
				size = chapterSize - size;
				break;
			}

			size += chapterSize;
		}

		return size;
	}
}
