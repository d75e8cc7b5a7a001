/*
 * One node of the chapter tree: its list elements are its children, and it keeps the id, parent
 * id, title and content asset name read from an XML element plus that asset's byte size. It counts
 * as content only with a non-zero size and no children, which navigation and offset sums rely on.
 */
package com.cyrinix.book.resource;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ChapterResource extends ArrayList<ChapterResource> {
	public static Comparator<ChapterResource> comparator = new Comparator<ChapterResource>() {
		@Override
		public int compare(ChapterResource chapter1, ChapterResource chapter2) {
			return chapter1.m_parent - chapter2.m_parent;
		}
	};

	private final String ATTR_NAME_ID = "id";
	private final String ATTR_NAME_PARENT = "parent";
	private final String ATTR_NAME_TITLE = "title";
	private final String ATTR_NAME_CONTENT = "content";

	public int m_id = -1;
	public int m_parent = -1;
	public String m_title = null;
	public String m_content = null;
	/**
	 * Raw byte length of the stored asset, not of decoded text; 0 without a readable asset.
	 */
	long m_size = 0;
	
	int m_nestingLevel = 0;
	boolean m_expanded = false;

	protected ChapterResource() {
		// cover
	}

	ChapterResource(Node node) {
		
		// Attribute loop:
        NamedNodeMap attributes = node.getAttributes();
        for (int j = 0; j < attributes.getLength(); j += 1) {
       	 	Node attribute = attributes.item(j);
       	 	// Lowercasing makes names case-insensitive; unknown attributes are ignored, and a
       	 	// non-numeric id or parent makes parseInt throw out of the constructor.
       	 	String s = attribute.getNodeName().toLowerCase();
       	 	
       	 	switch (s) {
			case ATTR_NAME_ID:
				m_id = Integer.parseInt(attribute.getNodeValue());
				break;
			case ATTR_NAME_PARENT:
				m_parent = Integer.parseInt(attribute.getNodeValue());
				break;
			case ATTR_NAME_TITLE:
				m_title = attribute.getNodeValue();
				break;
			case ATTR_NAME_CONTENT:
				m_content = attribute.getNodeValue();
				break;
			}
        }
        
		if (m_content != null && !m_content.isEmpty()) {
			m_size = 0;
			// A null stream from a failed open makes read throw, leaving the size 0.
			try (InputStream is = BookResource.openFile(m_content)) {
				try {
					byte[] buff = new byte[200];
					int bytesRead;
					while ((bytesRead = is.read(buff)) > 0) {
						m_size += bytesRead;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isContent() {
		boolean isContent = (m_size != 0);
		isContent = isContent && (size() == 0);
		return isContent;
	}
	
	public int getNestingLevel() {
		return m_nestingLevel;
	}
	
	public boolean isExpanded() {
		return m_expanded;
	}
	
	public void setExpanded(boolean expand) {
		m_expanded = expand;
	}
}
