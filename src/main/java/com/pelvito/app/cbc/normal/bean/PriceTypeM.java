package com.pelvito.app.cbc.normal.bean;

/**
 * A price list type of a metal class: Gson keys type, name, index.
 */
public class PriceTypeM {
	String type;
	String name;
	int index;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
}
