package com.pelvito.app.cbc.normal.bean;

/**
 * A hot search keyword (SelectSearch_Hot).
 */
public class SearchRecommendM {
	public String keyword;

	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
