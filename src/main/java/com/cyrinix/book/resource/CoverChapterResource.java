/*
 * Cover entry with the reserved cover id and no content.
 */
package com.cyrinix.book.resource;

public class CoverChapterResource extends ChapterResource{
	CoverChapterResource() {
		m_id = BookResource.COVER_CHAPTER_ID;
	}
}
