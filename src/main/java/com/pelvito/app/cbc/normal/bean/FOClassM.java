package com.pelvito.app.cbc.normal.bean;

import java.util.ArrayList;

/**
 * A futures exchange or institution group (Get_FutureOrg_type): Gson keys id, name, isSelect.
 */
public class FOClassM {
	int id;
	String name;
	boolean isSelect;
	public ArrayList<FOPriceM> dataAry = new ArrayList<>();

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
