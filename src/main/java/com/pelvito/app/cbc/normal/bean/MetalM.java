/*
 * Tree node for a metal entry: four strings plus app_metal, a list of child MetalM objects, so
 * entries can nest to any depth.
 */
package com.pelvito.app.cbc.normal.bean;

import java.util.ArrayList;

public class MetalM {
	private  String metalid, metalname,metaltype,metaltypename;

	private ArrayList<MetalM>app_metal;

	/**
	 * Children start as an empty list, so getApp_metal is non-null unless setApp_metal stores
	 * null.
	 */
	public MetalM() {
		app_metal = new ArrayList<MetalM>();
	}

	public String getMetalid() {
		return metalid;
	}

	public String getMetalname() {
		return metalname;
	}

	public String getMetaltype() {
		return metaltype;
	}

	public String getMetaltypename() {
		return metaltypename;
	}

	public void setMetalid(String metalid) {
		this.metalid = metalid;
	}

	public void setMetalname(String metalname) {
		this.metalname = metalname;
	}

	public void setMetaltype(String metaltype) {
		this.metaltype = metaltype;
	}

	/**
	 * Returns the live list; adding a child through it changes this node.
	 */
	public ArrayList<MetalM> getApp_metal() {
		return app_metal;
	}

	public void setApp_metal(ArrayList<MetalM> app_metal) {
		this.app_metal = app_metal;
	}

	public void setMetaltypename(String metaltypename) {
		this.metaltypename = metaltypename;
	}

}
