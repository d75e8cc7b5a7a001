/*
 * Keeps a three-slot window of chapters (previous, current, next) around the reader's position and
 * answers page-flip questions against it. canFlip and moveToNextPage work on a page inside the
 * current chapter, and at a chapter edge moveToNextChapter rotates the window. It then starts a
 * thread that loads the new neighbour. setCurrentChapter(int) resets the window and loads both
 * neighbours in a thread, and setNeighbour stores a loaded chapter only if the current chapter is
 * still the one it was loaded for. The synchronized methods share one monitor, while
 * getNextDrawedPage and getNextPagePreviousSize read the slots without locking.
 */
package com.cyrinix.book.text;

import com.cyrinix.book.LibraryApplication;
import com.cyrinix.book.R;
import com.cyrinix.book.resource.BookResource;
import com.cyrinix.book.resource.ChapterResource;
import com.cyrinix.book.util.PaintContext;

public class ChapterCache
{
	public static final int ID_PREVIOUS = 0;
	private static final int ID_CURRENT = 1;
	public static final int ID_NEXT = 2;
	
	/**
	 * Entries are replaced in place and the array itself is never reassigned, so the array handed
	 * out by getCache reflects later rotations.
	 */
	private Chapter[] m_cache = getNewCache();
	
	private Chapter[] getNewCache()
	{
		return new Chapter[]{null, null, null};
	}
	
	public Chapter[] getCache() {
		return m_cache;
	}

	public Chapter getCurrentChapter()
	{
		return m_cache[ID_CURRENT];
	}
	public void setCurrentChapter(Chapter chapter)
	{
		m_cache[ID_CURRENT] = chapter;
	}

	/**
	 * Returns false only at a chapter edge: the first page with step -1 or the last page with step
	 * 1, when the book has no neighbouring chapter or the cached one is missing or not ready. The
	 * book check runs first, so only the real end of the book shows the message, while a neighbour
	 * still loading fails silently.
	 */
	public boolean canFlip(int chapterId, int page, int indexStep)
	{
		BookResource book = BookResource.getInstance();
		
		if (indexStep == -1)
		{
			if (m_cache[ID_CURRENT].isFirstPage(page))
			{
				ChapterResource res = book.getPrevContentChapterResource(chapterId);
				if (res == null)
				{
					return false;
				}
				if (m_cache[ID_PREVIOUS] == null)
				{
					return false;
				}
				if (!m_cache[ID_PREVIOUS].isReady())
				{
					return false;
				}
			}
		}
		if (indexStep == 1)
		{
			if (m_cache[ID_CURRENT].isLastPage(page))
			{
				ChapterResource res = book.getNextContentChapterResource(chapterId);
				if (res == null)
				{
					LibraryApplication.getInstance().showMessage(R.string.last_page_message);
					return false;
				}
				if (m_cache[ID_NEXT] == null)
				{
					return false;
				}
				if (!m_cache[ID_NEXT].isReady())
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Only the page lists are emptied; the chapters stay in their slots, so isNull keeps its
	 * answer.
	 */
	public void clear()
	{
		if (m_cache[ID_PREVIOUS] != null)
		{
			m_cache[ID_PREVIOUS].clearPages();
		}
		if (m_cache[ID_CURRENT] != null)
		{
			m_cache[ID_CURRENT].clearPages();
		}
		if (m_cache[ID_NEXT] != null)
		{
			m_cache[ID_NEXT].clearPages();
		}
	}

	public boolean completed()
	{
		return m_cache[ID_CURRENT] != null && m_cache[ID_CURRENT].isReady();
	}

	/**
	 * Any indexStep above 0 scans the slots forward and anything else scans backward, taking the
	 * first chapter with this id. The result is the previous size of the page the step lands on.
	 * For example, forward from page 3 when that isn't the last page gives page 4's
	 * getPreviousSize. At the last page it is the book's previous-chapters size for the following
	 * chapter, and at the first page going back it is that size for this chapter. 100 is returned
	 * when the id isn't cached or the target page text is missing.
	 */
	public long getNextPagePreviousSize(int chapterId, int page, int indexStep)
	{	
		if (indexStep > 0)
		{
			for (int i = 0; i < m_cache.length; i++)
			{
				Chapter c = m_cache[i];
				if ((c != null) && (c.getId() == chapterId))
				{
					long size = 100;
					if (c.isLastPage(page))
					{
						ChapterResource res = BookResource.getInstance().getNextContentChapterResource(chapterId);
						size = BookResource.getInstance().getPreviousChaptersSize(res.m_id);
					}
					else if (c.getPageText(page + 1) != null)
					{
						size = c.getPageText(page + 1).getPreviousSize();
					}
					return size;
				}
			}
			return 100;
		}
		else
		{
			for (int i = m_cache.length - 1; i >= 0; i--)
			{
				Chapter c = m_cache[i];
				if ((c != null) && (c.getId() == chapterId))
				{
					long size = 100;
					if (c.isFirstPage(page))
					{
						size = BookResource.getInstance().getPreviousChaptersSize(chapterId);
					}
					else if (c.getPageText(page - 1) != null)
					{
						size = c.getPageText(page - 1).getPreviousSize();
					}
					return size;
				}
			}
			return 100;
		}
	}

	/**
	 * Crossing into a neighbour calls fillPages first, so its pages exist before getPageText or
	 * getPageCount is read. For example, going back from page 0 into a 12-page previous chapter
	 * gives index 11. Nothing in the cache moves; null comes back when the needed neighbour isn't
	 * cached or indexStep is neither 1 nor -1.
	 */
	public DrawedPage getNextDrawedPage(PaintContext pc, int page, int indexStep)
	{
		Chapter drawedChapter = null;
		int index = 0;
		
		if (indexStep == 1)
		{
			if (m_cache[ID_CURRENT].isLastPage(page))
			{
				if (m_cache[ID_NEXT] == null)
				{
					drawedChapter = null;
				}
				else
				{
					drawedChapter = m_cache[ID_NEXT];
					drawedChapter.fillPages(pc);
					index = 0;
				}
			}
			else
			{
				drawedChapter = m_cache[ID_CURRENT];
				index = page + 1;
			}
		}
		else
			if (indexStep == -1)
			{
				if (page == 0)
				{
					if (m_cache[ID_PREVIOUS] == null)
					{
						drawedChapter = null;
					}
					else
					{
						drawedChapter = m_cache[ID_PREVIOUS];
						drawedChapter.fillPages(pc);
						index = drawedChapter.getPageCount() - 1;
					}
				}
				else
				{
					drawedChapter = m_cache[ID_CURRENT];
					index = page - 1;
				}
			}
		
		if (drawedChapter != null)
		{
			PageText pageText = drawedChapter.getPageText(index);
			return new DrawedPage(drawedChapter, pageText);
		}
		else
		{
			return null;
		}
	}

	public boolean isNull()
	{
		return m_cache[ID_CURRENT] == null;
	}

	/**
	 * Moving forward, previous takes the old current, current takes next, and next is emptied;
	 * moving back mirrors this. The cursor points at page 0 of the following chapter, or at the
	 * last page of the new current chapter when going back. An empty neighbour slot changes
	 * nothing and gives null.
	 */
	public synchronized ChapterCursor moveToNextChapter(int chapterId, int indexStep)
	{
		ChapterCursor cursor = null;
		ChapterResource nextRes = null;
		if (indexStep == 1)
		{
			if (m_cache[ID_NEXT] != null)
			{
				m_cache[ID_PREVIOUS] = m_cache[ID_CURRENT];
				m_cache[ID_CURRENT] = m_cache[ID_NEXT];
				m_cache[ID_NEXT] = null;

				nextRes = BookResource.getInstance().getNextContentChapterResource(chapterId);
				if (nextRes != null)
				{
					cursor = new ChapterCursor(nextRes.m_id, 0);
				}
			}
		}
		else
		{
			if (indexStep == -1)
			{
				if (m_cache[ID_PREVIOUS] != null)
				{
					m_cache[ID_NEXT] = m_cache[ID_CURRENT];
					m_cache[ID_CURRENT] = m_cache[ID_PREVIOUS];
					m_cache[ID_PREVIOUS] = null;

					nextRes = BookResource.getInstance().getPrevContentChapterResource(chapterId);
					if (nextRes != null)
					{
						cursor = new ChapterCursor(nextRes.m_id, m_cache[ID_CURRENT].getPageCount() - 1);
					}
				}
			}
		}
		
		if (cursor != null)
		{
			// id belongs to the new current chapter, so the thread looks one chapter further in
			// the same direction.
			final int id = nextRes.m_id;
			final Chapter current = m_cache[ID_CURRENT];
			// Preload the chapter following the new current one in the direction of movement
			new Thread()
			{
				@Override
				public void run()
				{
					ChapterResource res;
					if (indexStep == 1)
					{
						res =  BookResource.getInstance().getNextContentChapterResource(id);
					}
					else
					{
						res =  BookResource.getInstance().getPrevContentChapterResource(id);
					}
					Chapter c = res != null ? new Chapter(res) : null;
					// indexStep + 1 gives slot 2 for forward and 0 for back, the slot emptied by
					// the rotation. A null result leaves that slot empty. After a later move or
					// reset the chapter is no neighbour of the current one and is dropped.
					setNeighbour(current, indexStep + 1, c);
				}
			}.start();
		}
		return cursor;
	}

	/**
	 * Inside a chapter this only returns (chapterId, page + indexStep), for example page 4 with
	 * step 1 giving page 5, and leaves the cache alone. At an edge it rotates through
	 * moveToNextChapter if the neighbour is cached and returns null otherwise.
	 */
	public ChapterCursor moveToNextPage(int chapterId, int page, int indexStep)
	{
		if (indexStep == 1)
		{
			if (m_cache[ID_CURRENT].isLastPage(page))
			{
				if (m_cache[ID_NEXT] != null)
				{
					return moveToNextChapter(chapterId, indexStep);
				}
				else
				{
					return null;
				}
			}
		}
		else if (indexStep == -1)
		{
			if (page == 0)
			{
				if (m_cache[ID_PREVIOUS] != null)
				{
					return moveToNextChapter(chapterId, indexStep);
				}
				else
				{
					return null;
				}
			}
		}
		return new ChapterCursor(chapterId, page + indexStep);
	}

	/**
	 * Resets the cache around a new chapter. Neighbours are cleared first so stale chapters are
	 * not used while the thread loads the new ones; the thread fills them only while this chapter
	 * is still the current one.
	 */
	public synchronized void setCurrentChapter(final int chapterId) 
	{
		m_cache[ID_PREVIOUS] = null;
		m_cache[ID_NEXT] = null;
		
		// setNeighbour compares this object by reference, so calling again with the same id still
		// discards neighbours loaded for the earlier call.
		final Chapter current = m_cache[ID_CURRENT] = new Chapter( chapterId );

		new Thread()
		{
			@Override
			public void run()
			{
				ChapterResource res = BookResource.getInstance().getPrevContentChapterResource(chapterId);
				if (res != null)
				{
					setNeighbour(current, ID_PREVIOUS, new Chapter(res));
				}
	
				res = BookResource.getInstance().getNextContentChapterResource(chapterId);
				if (res != null)
				{
					setNeighbour(current, ID_NEXT, new Chapter(res));
				}
			}
		}.start();
	}

	/**
	 * Puts a preloaded neighbour in its slot, unless the chapter it was loaded for is no longer
	 * the current one.
	 */
	private synchronized void setNeighbour(Chapter current, int slot, Chapter chapter)
	{
		// Identity, not chapter id, decides whether the window has moved since loading began.
		if (m_cache[ID_CURRENT] == current)
			m_cache[slot] = chapter;
	}

	/**
	 * Slots are searched in order previous, current, next; null if no cached chapter has the id.
	 */
	public Chapter getChapter(int chapterId)
	{
		for (Chapter c : m_cache)
		{
			if ((c != null) && (c.getId() == chapterId))
			{
				return c;
			}
		}
		return null;
	}

	public static class DrawedPage
	{
		private Chapter m_chapter;
		public PageText m_page;
		
		public DrawedPage(Chapter chapter, PageText page)
		{
			m_chapter = chapter;
			m_page = page;
		}

		public Chapter getChapter() {
			return m_chapter;
		}

		public PageText getPage() {
			return m_page;
		}

		public void setChapter(Chapter chapter) {
			this.m_chapter = chapter;
		}

		public void setPage(PageText page) {
			this.m_page = page;
		}
	}

	/**
	 * An inner class, so a cursor needs an enclosing ChapterCache; the no-argument form leaves
	 * both fields at -1.
	 */
	public class ChapterCursor
	{
		private int m_chapterId = -1;
		private int m_page = -1;
		
		public ChapterCursor()
		{
		}
		
		public ChapterCursor(int id, int page)
		{
			m_chapterId = id;
			m_page = page;
		}

		public int getChapterId() {
			return m_chapterId;
		}

		public int getPageIndex() {
			return m_page;
		}

		public void setChapterId(int id) {
			this.m_chapterId = id;
		}

		public void setPageIndex(int page) {
			this.m_page = page;
		}
	}
}
