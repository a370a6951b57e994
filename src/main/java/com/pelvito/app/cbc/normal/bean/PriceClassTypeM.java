/*
 * Pairs a String id with a list of menu strings.
 */
package com.pelvito.app.cbc.normal.bean;

import java.util.ArrayList;

/**
 * @Description: 根据 报价 分类的 model
*/
public class PriceClassTypeM {
	String id;//报价id
	ArrayList<String> menulist;

	/**
	 * The list starts empty, so getMenulist is non-null until setMenulist stores a different
	 * reference, which is then shared, not copied.
	 */
	public PriceClassTypeM() {
		menulist = new ArrayList<String>();
	}

	public String getId() {
		return id;
	}

	public ArrayList<String> getMenulist() {
		return menulist;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMenulist(ArrayList<String> menulist) {
		this.menulist = menulist;
	}
}
