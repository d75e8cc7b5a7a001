package com.cyrinix.book.text;

import java.util.ArrayList;

/**
 * Содержит список элементов, составляющих параграф.
 */
public class Paragraph
{
	private ArrayList<Element> m_elements = new ArrayList<Element>();

	public Paragraph()
	{
	}

	/**
	 * Copies the range into a new Element, so the caller's array may be reused afterward.
	 */
	public void addElement(Element.Type type, char[] text, int offset, int length)
	{
		m_elements.add(new Element(type, text, offset, length));
	}
	
	/**
	 * Возвращает количество элементов
	 */
	public int getElementCount()
	{
		return m_elements.size();
	}

	/**
	 * Возвращает элемент
	 * @param index индекс элемента
	 */
	public Element getElement(int index)
	{
		return m_elements.get(index);
	}

	/**
	 * Возвращает текстовое представление абзаца
	 */
	public String toString()
	{
		String res = "";
		for (Element e : m_elements)
		{
			// Element kinds are concatenated in order; a line break shows as a backslash and n.
			res += e.toString(); 
		}
		return res;
	}
}
