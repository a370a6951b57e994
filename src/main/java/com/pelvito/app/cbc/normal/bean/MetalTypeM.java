/*
 * Per-metal container: a metalid plus five lists, four of MetalSubTypeM and one of plain strings.
 * The constructor creates all five empty, so getters return empty lists rather than null until a
 * setter replaces them. Getters hand back the live lists and setters store the caller's list
 * reference without copying, so changes on either side are shared.
 */
package com.pelvito.app.cbc.normal.bean;

import java.util.ArrayList;

public class MetalTypeM {
	private String metalid;//金属的id
	private ArrayList<MetalSubTypeM> app_analysis_type;//analysis_type
	private ArrayList<MetalSubTypeM> app_news_type;//新闻

	/**
	 * Kept apart from app_qh_bjjgtype although both hold MetalSubTypeM; an entry added to one
	 * never appears in the other.
	 */
	private ArrayList<MetalSubTypeM> app_jg_bjjgtype;
	private ArrayList<MetalSubTypeM> app_qh_bjjgtype;

	/**
	 * Holds plain strings, unlike the four MetalSubTypeM lists, and mirrors the menulist shape in
	 * PriceClassTypeM.
	 */
	private  ArrayList<String> pricemenulist;
	/**
	 * Every list starts empty here, so a fresh object reports zero items in each category instead
	 * of throwing on a null list.
	 */
	public MetalTypeM() {
		app_analysis_type = new ArrayList<MetalSubTypeM>();
		app_news_type = new ArrayList<MetalSubTypeM>();
		app_jg_bjjgtype = new ArrayList<MetalSubTypeM>();
		app_qh_bjjgtype = new ArrayList<MetalSubTypeM>();
		pricemenulist = new ArrayList<String>();
	}
	public ArrayList<MetalSubTypeM> getApp_analysis_type() {
		return app_analysis_type;
	}
	public ArrayList<MetalSubTypeM> getApp_jg_bjjgtype() {
		return app_jg_bjjgtype;
	}
	public ArrayList<MetalSubTypeM> getApp_news_type() {
		return app_news_type;
	}
	public ArrayList<MetalSubTypeM> getApp_qh_bjjgtype() {
		return app_qh_bjjgtype;
	}
	public String getMetalid() {
		return metalid;
	}
	public ArrayList<String> getPricemenulist() {
		return pricemenulist;
	}
	public void setApp_analysis_type(ArrayList<MetalSubTypeM> app_analysis_type) {
		this.app_analysis_type = app_analysis_type;
	}
	public void setApp_jg_bjjgtype(ArrayList<MetalSubTypeM> app_jg_bjjgtype) {
		this.app_jg_bjjgtype = app_jg_bjjgtype;
	}
	public void setApp_news_type(ArrayList<MetalSubTypeM> app_news_type) {
		this.app_news_type = app_news_type;
	}
	public void setApp_qh_bjjgtype(ArrayList<MetalSubTypeM> app_qh_bjjgtype) {
		this.app_qh_bjjgtype = app_qh_bjjgtype;
	}
	public void setMetalid(String metalid) {
		this.metalid = metalid;
	}
	public void setPricemenulist(ArrayList<String> pricemenulist) {
		this.pricemenulist = pricemenulist;
	}
}
