package com.pelvito.app.cbc.normal.bean;

/**
 * A product found by SelectSearch_Price; str is the keyword it was found with.
 */
public class SearchPriceM {
	String name;
	String productid;
	String str;

	public String getName() {
		return name;
	}
	public String getProductid() {
		return productid;
	}
	public String getStr() {
		return str;
	}
	public void setStr(String str) {
		this.str = str;
	}
}
