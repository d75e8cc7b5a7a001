/*
 * Holds one laid-out page of a chapter: its index, the previous size given at construction, and
 * the TextLines added in order. The page's begin and end cursors come from its first and last
 * lines, and isContains checks a TextCursor against that range.
 */
package com.cyrinix.book.text;

import java.util.ArrayList;

public class PageText
{
	private long m_previousSize;
	private ArrayList<TextLine> m_lines = new ArrayList<TextLine>();
	private int m_index;

	public PageText(int index, long previousSize)
	{
		m_index = index;
		m_previousSize = previousSize;
	}

	public int getIndex()
	{
		return m_index;
	}

	public int getLineCount()
	{
		return m_lines.size();
	}

	public long getPreviousSize()
	{
		return m_previousSize;
	}

	public void addLine(TextLine line)
	{
		m_lines.add(line);
	}

	public void clear()
	{
		m_lines.clear();
	}

	public TextLine getLine(int index)
	{
		return m_lines.get(index);
	}

	public TextCursor getBeginCursor()
	{
		return m_lines.size() > 0 ? m_lines.get(0).getBeginCursor() : null;
	}

	public TextCursor getEndCursor()
	{
		return m_lines.size() > 0 ? m_lines.get(m_lines.size() - 1).getEndCursor() : null;
	}

	/**
	 * Begin is inclusive and end exclusive, because a line's end element is the first one pushed
	 * to the next line. With begin (2,5) and end (4,3), (2,4) is outside, (3,0) inside and (4,3)
	 * outside.
	 */
	public boolean isContains(TextCursor position)
	{
		TextCursor begin = getBeginCursor();
		TextCursor end = getEndCursor();
		
		int pi = position.getParagraphIndex();
		int pb = begin.getParagraphIndex();
		
		if (pi >= pb && pi <= end.getParagraphIndex())
		{
			int ei = position.getElementIndex();
			if (pi == pb && ei < begin.getElementIndex())
			{
				return false;
			}
			else
			{
				if (pi == end.getParagraphIndex() && ei >= end.getElementIndex())
				{
					return false;
				}
				else
				{
					return true;
				}
			}
		}
		return false;
	}
}
