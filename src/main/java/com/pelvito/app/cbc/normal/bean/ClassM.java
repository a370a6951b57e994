/*
 * Bean for one metal class: id, name, child classes, a selection flag, its price list types and an
 * ad. Both lists start empty rather than null, so a newly constructed instance can be iterated
 * without a null check.
 */
package com.pelvito.app.cbc.normal.bean;

import java.util.ArrayList;

/**
 * A metal class of the class tree (AppSettings.getMetalTree): Gson keys id, name, subClass, isSelect.
 */
public class ClassM implements Cloneable {
	int id;
	String name;
	ArrayList<ClassM> subClass = new ArrayList<>();
	boolean isSelect;
	ArrayList<PriceTypeM> priceTypeAry = new ArrayList<>();
	PriceAdM adM;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<ClassM> getSubClass() {
		return subClass;
	}
	public void setSubClass(ArrayList<ClassM> subClass) {
		this.subClass = subClass;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public ArrayList<PriceTypeM> getPriceTypeAry() {
		return priceTypeAry;
	}
	public void setPriceTypeAry(ArrayList<PriceTypeM> priceTypeAry) {
		this.priceTypeAry = priceTypeAry;
	}
	public PriceAdM getAdM() {
		return adM;
	}
	public void setAdM(PriceAdM adM) {
		this.adM = adM;
	}
	@Override
	public ClassM clone() {
		try {
			return (ClassM) super.clone();
		} catch (CloneNotSupportedException e) {
			// Unreachable, as the class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
