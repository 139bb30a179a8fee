// Stand-in for the Baidu map SDK's SearchResult: the base of search answers, with its error code.
package com.baidu.mapapi.search.core;

/**
 * 检索结果（替身）
 */
public class SearchResult {

	/** 检索错误码 */
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
