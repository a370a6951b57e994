/*
 * Four String fields, typeid, name, bjjg and updatemarktype, stored and returned unchanged;
 * MetalTypeM keeps lists of these.
 */
package com.pelvito.app.cbc.normal.bean;

public class MetalSubTypeM {
	/**
	 * updatemarktype is a String here but an int in FOPriceM, so callers must convert between the
	 * two.
	 */
	private String typeid,name,bjjg,updatemarktype;

	public String getBjjg() {
		return bjjg;
	}

	public String getName() {
		return name;
	}

	public String getTypeid() {
		return typeid;
	}

	public String getUpdatemarktype() {
		return updatemarktype;
	}

	public void setBjjg(String bjjg) {
		this.bjjg = bjjg;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public void setUpdatemarktype(String updatemarktype) {
		this.updatemarktype = updatemarktype;
	}


}
