/*
 * Marks a position in chapter text as a paragraph index plus an element index within it; the
 * no-argument form means element 0 of paragraph 0.
 */
package com.cyrinix.book.text;

public class TextCursor
{
	private int m_paragraph;
	private int m_element;

	public TextCursor()
	{
		m_paragraph = 0;
		m_element = 0;
	}
	
	public TextCursor(int paragraphIndex, int elementIndex)
	{
		m_paragraph = paragraphIndex;
		m_element = elementIndex;
	}
	
	public int getParagraphIndex()
	{
		return m_paragraph;
	}
	
	public int getElementIndex()
	{
		return m_element;
	}
}
