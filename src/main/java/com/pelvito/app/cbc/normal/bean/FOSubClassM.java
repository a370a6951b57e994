/*
 * Groups FOPriceM rows under one heading carrying id, name, typename and the isDetails and isLME
 * flags. It extends FOM like FOPriceM, so headings and rows can sit in one FOM-typed list.
 */
package com.pelvito.app.cbc.normal.bean;

import java.util.ArrayList;

public class FOSubClassM extends FOM{

	boolean isDetails;
	int id;
	String name,typename;
	/**
	 * Independent of the isLME flag on each FOPriceM in dataAry; setting one never updates the
	 * others.
	 */
	boolean isLME;
	ArrayList<FOPriceM> dataAry;
	/**
	 * Starting with an empty list means getDataAry returns a list, not null, until setDataAry is
	 * given null.
	 */
	public FOSubClassM() {
		dataAry = new ArrayList<FOPriceM>();
	}
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isDetails() {
		return isDetails;
	}
	public void setDetails(boolean isDetails) {
		this.isDetails = isDetails;
	}
	/**
	 * Returns the live list, so adding rows to it changes this object directly.
	 */
	public ArrayList<FOPriceM> getDataAry() {
		return dataAry;
	}
	/**
	 * Keeps the caller's list reference without copying; later changes to that list show here.
	 */
	public void setDataAry(ArrayList<FOPriceM> dataAry) {
		this.dataAry = dataAry;
	}
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public boolean isLME() {
		return isLME;
	}
	public void setLME(boolean isLME) {
		this.isLME = isLME;
	}

}
