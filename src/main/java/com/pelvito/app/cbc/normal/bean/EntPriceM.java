/*
 * Plain data holder for one price entry: nine String fields and an int id, each read and written
 * through a matching getter and setter with no checks or conversion, so a field stays null (or 0
 * for id) until its setter runs.
 */
package com.pelvito.app.cbc.normal.bean;

public class EntPriceM {
	/**
	 * Fields are package-private, so classes in this package can read or write them directly
	 * without going through the setters.
	 */
	String areaname;
	String comp_simple;
	String fkfs;//付款方式
	String indexstring;
	/**
	 * Kept as a String, not a number, so no numeric parsing or range check happens anywhere in
	 * this class.
	 */
	String price;//信息价格
	String qname;
	String unitname;
	String valuedate;//时间标示
	String price_zde;//涨跌额
	/**
	 * Defaults to 0, so an entry whose setId was never called cannot be told apart from one whose
	 * id really is 0.
	 */
	int id;
	public String getAreaname() {
		return areaname;
	}
	public String getComp_simple() {
		return comp_simple;
	}
	public String getFkfs() {
		return fkfs;
	}
	public int getId() {
		return id;
	}
	public String getIndexstring() {
		return indexstring;
	}
	public String getPrice() {
		return price;
	}

	public String getPrice_zde() {
		return price_zde;
	}
	public String getQname() {
		return qname;
	}

	public String getUnitname() {
		return unitname;
	}
	public String getValuedate() {
		return valuedate;
	}


	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public void setComp_simple(String comp_simple) {
		this.comp_simple = comp_simple;
	}

	public void setFkfs(String fkfs) {
		this.fkfs = fkfs;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIndexstring(String indexstring) {
		this.indexstring = indexstring;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPrice_zde(String price_zde) {
		this.price_zde = price_zde;
	}

	public void setQname(String qname) {
		this.qname = qname;
	}

	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}

	public void setValuedate(String valuedate) {
		this.valuedate = valuedate;
	}
}
