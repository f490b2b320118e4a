package com.mx.garralia.bookmark;

/**
 * backup the bookmark data to view's tag, used by click and context menu handlers
 *
 */
final class BookmarkItemInfo {
	/**
	 * Filled per row in bindView; title and url are plain text without highlight spans.
	 */
	public long id;
	public long parentId;
	public String title;
	public String url;
	public boolean isFolder;
}
