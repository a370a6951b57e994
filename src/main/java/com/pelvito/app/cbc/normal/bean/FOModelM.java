/*
 * Holds one selectable entry: id, productid_small, productSmallName, typename and a selection
 * flag, each with a plain getter and setter.
 */
package com.pelvito.app.cbc.normal.bean;

public class FOModelM {
	int id, productid_small;
	String productSmallName, typename;
	/**
	 * Starts false; isSelect() reads it and setSelect() writes it, and nothing in this class
	 * toggles it on its own.
	 */
	boolean isSelect;

	public int getId() {
		return id;
	}

	public String getProductSmallName() {
		return productSmallName;
	}

	public int getProductid_small() {
		return productid_small;
	}

	public String getTypename() {
		return typename;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setProductSmallName(String productSmallName) {
		this.productSmallName = productSmallName;
	}

	public void setProductid_small(int productid_small) {
		this.productid_small = productid_small;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

}
