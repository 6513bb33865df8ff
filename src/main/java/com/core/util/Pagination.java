/*
 * Holds one page of a paged result: the current page, page and row counts, rows per page, and that
 * page's rows as an untyped list. All of it is set and read through plain accessors, and maxPage
 * has a setter only.
 */
package com.core.util;

import java.util.List;

/**
 * 分页：当前页、总页数、总条数、每页条数和当前页的数据
 */
@SuppressWarnings("rawtypes")
public class Pagination {
	private long currPage;
	private long maxPage;
	private long maxRowCount;
	private int rowsPerPage;
	private List data;

	public long getCurrPage() {
		return currPage;
	}

	public void setCurrPage(long currPage) {
		this.currPage = currPage;
	}

	public void setMaxPage(long maxPage) {
		this.maxPage = maxPage;
	}

	public long getMaxRowCount() {
		return maxRowCount;
	}

	public void setMaxRowCount(long maxRowCount) {
		this.maxRowCount = maxRowCount;
	}

	public int getRowsPerPage() {
		return rowsPerPage;
	}

	public void setRowsPerPage(int rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	public List getData() {
		return data;
	}

	public void setData(List data) {
		this.data = data;
	}
}
