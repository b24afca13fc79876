/* Stand-in for the Baidu map SDK's SearchResult: the error code every search answer carries. */
package com.baidu.mapapi.search.core;

public class SearchResult {
	/**
	 * The SDK's enum has more error codes than these three.
	 */
	public enum ERRORNO {
		NO_ERROR, AMBIGUOUS_ROURE_ADDR, RESULT_NOT_FOUND
	}

	public ERRORNO error;

	protected SearchResult(ERRORNO error) {
		this.error = error;
	}
}
