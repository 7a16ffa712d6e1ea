/*
 * Keeps the current page, the page size and the item count, and derives from them the page total
 * and whether a previous or next page exists.
 */
package com.zalnenex.utils;

/**
 * 分页
 */
public class PageUtils {
	private int pageNow = 1;
	private int pageSize = 10;
	private int totalSize = 0;

	public int getPageNow() {
		return pageNow;
	}

	public void setPageNow(int pageNow) {
		this.pageNow = pageNow;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public int getPageTotal() {
		// Ceiling division: 25 items at 10 per page give (25+9)/10 = 3 pages, and zero items still
		// count as one page.
		return Math.max(1, (totalSize + pageSize - 1) / pageSize);
	}

	public boolean isHasPrev() {
		return pageNow > 1;
	}

	public boolean isHasNext() {
		return pageNow < getPageTotal();
	}
}
