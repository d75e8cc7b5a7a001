package com.cyrinix.book.text;

import java.util.ArrayList;

/**
 * Строка текста.
 * Задает границы фрагмента контента главы книги, который отображается в пределах экрана.
 */
public class TextLine
{
	/**
	 * Индекс параграфа (начального)
	 */
	private int m_paragraph;
	/**
	 * Индекс первого элемента на строке
	 */
	private int m_beginElement;
	/**
	 * Индекс элемента, начиная с которого включая все следующие идут на следующую строку
	 */
	private int m_endElement;

	/**
	 * The end starts equal to the begin, giving an empty line until setEndElement is called.
	 */
	public TextLine(int paragraph, int beginElement)
	{
		m_paragraph = paragraph;
		m_beginElement = beginElement;
		m_endElement = beginElement;
	}

	/**
	 * Возвращает индекс параграфа
	 */
	public int getParagraph()
	{
		return m_paragraph;
	}
	
	/**
	 * Возвращает индекс элемента, соответствующего первому символу на строке
	 */
	public int getBeginElement()
	{
		return m_beginElement;
	}
	
	/**
	 * Возвращает индекс элемента, начиная с которого включая все следующие идут на след. строку
	 */
	public int getEndElement() 
	{
		return m_endElement;
	}

	/**
	 * The index given is exclusive: the element at it starts the next line.
	 */
	public void setEndElement(int index)
	{
		m_endElement = index;
	}

	public TextCursor getBeginCursor()
	{
		return new TextCursor(m_paragraph, m_beginElement);
	}

	public TextCursor getEndCursor()
	{
		return new TextCursor(m_paragraph, m_endElement);
	}
	
	/**
	 * Возвращает текстовое представление строки.
	 */
	public String toString(ArrayList<Paragraph> paragraphs)
	{
		String res = "";
		Paragraph p = paragraphs.get(m_paragraph);
		for (int i = m_beginElement; i < m_endElement; i++)
		{
			res += p.getElement(i).toString(); 
		}
		return res;
	}
}
