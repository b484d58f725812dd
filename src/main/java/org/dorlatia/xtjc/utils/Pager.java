/*
 * Read-only paging values: each field has a getter and no setter, so an instance that is not
 * otherwise filled reports 0 and false.
 */
package org.dorlatia.xtjc.utils;

/**
 * 分页信息，字段名与服务端返回的 pager 对象一致
 */
public class Pager
{
	private int pageNo;
	private int pageSize;
	private int recordCount;
	private int nextPageNo;
	private boolean haveNextPage;

	public int getPageNo()
	{
		return pageNo;
	}

	public int getPageSize()
	{
		return pageSize;
	}

	public int getRecordCount()
	{
		return recordCount;
	}

	public int getNextPageNo()
	{
		return nextPageNo;
	}

	public boolean isHaveNextPage()
	{
		return haveNextPage;
	}
}
