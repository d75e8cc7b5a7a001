package com.cyrinix.book.text;

import com.cyrinix.book.util.PaintContext;

/**
 * Базовый элемент текста - минимальная единица разметки 
 */
public class Element
{
	/**
	 * Тип элемента
	 */
	public enum Type
	{
		/**
		 * Управляющий символ
		 */
		Control,
		/**
		 * Разделитель слов
		 */
		Space,
		/**
		 * Слово
		 */
		Word,
		/**
		 * Разрыв строки
		 */
		LineBreak;
	}
	
	/**
	 * Текст элемента
	 */
	private char[] m_text;
	/**
	 * Тип элемента
	 */
	private Type m_type;
	
	/**
	 * Start position in the source text, kept even when no text is given.
	 */
	private int m_offset;
	
	/**
	 * Copies length chars from offset, so the element does not share the source array. With null
	 * text nothing is stored and getLength would throw.
	 */
	public Element(Type type, char[] text, int offset, int length)
	{
		m_type = type;
		m_offset = offset;
		
		if (text != null)
		{
			m_text = new char[length];
			System.arraycopy(text, offset, m_text, 0, length);
		}
	}

	public Type getType()
	{
		return m_type;
	}
	
	public char[] getText()
	{
		return m_text;
	}

	/**
	 * Возвращает начальную позицию элемента в исходном тексте.
	 * @return начальная позиция элемента в исходном тексте
	 */
	public int getOffset()
	{
		return m_offset;
	}
	
	/**
	 * Возвращает размер элемента (кол-во символов).
	 * @return размер элемента
	 */
	public int getLength()
	{
		return m_text.length;
	}

	/**
	 * Измеряет ширину элемента.
	 * Используется для расчета при разбивке текста на строки.
	 */
	public int measureWidth(PaintContext pc)
	{
		int width = 0;

		// Line breaks have zero width so they add nothing when splitting text into lines.
		if (m_type != Type.LineBreak)
		{
			if (m_text != null)
			{
				width = pc.getTextWidth(m_text, 0, m_text.length);
			}
		}
		
		return width;
	}
	
	/**
	 * Возвращает текстовое представление элемента
	 */
	public String toString()
	{
		String res = "";
		switch (m_type)
		{
		case Control:
			res = String.valueOf(m_text);
			break;
		case Space:
			res =  " ";
			break;
		case Word:
			res =  String.valueOf(m_text);
			break;
		case LineBreak:
			// Yields a backslash followed by n, not a newline character.
			res = "\\n";
			break;
		default:
			break;
		}
		return res;
	}
}
