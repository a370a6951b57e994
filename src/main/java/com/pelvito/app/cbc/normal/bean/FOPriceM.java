/*
 * One price row: ids, names, date and unit strings, six market flags plus a title flag, and a
 * reference to an FOContentM holding the row's figures. It extends the empty FOM, as FOSubClassM
 * does, so both kinds can share one FOM-typed list; FOSubClassM also groups these rows in its
 * dataAry. Every accessor stores or returns its field unchanged.
 */
package com.pelvito.app.cbc.normal.bean;

public class FOPriceM extends FOM{

	int id;
	/**
	 * Ints here, while PriceDetailM and MetalSubTypeM keep bjjgid and updatemarktype (or bjjg) as
	 * Strings, so moving a value such as "12" between them needs Integer.parseInt, which throws
	 * NumberFormatException on "" or non-digits.
	 */
	int bjjgid,updatemarktype;
	String qname, indexstring, typename, valuedate, zsunitname,pricetypename;
	String detailsNameStr,detailsTitleStr,indexAttr,qnameAttr;


	/**
	 * Null until setFoContentM runs; getFoContentM returns this same reference, so edits made
	 * through it are visible from this row.
	 */
	FOContentM foContentM;

	/**
	 * Stored separately from id; neither setter touches the other.
	 */
	int productId;

	public int getProductId() {
		return productId;
	}



	public void setProductId(int productId) {
		this.productId = productId;
	}



	public FOContentM getFoContentM() {
		return foContentM;
	}



	public void setFoContentM(FOContentM foContentM) {
		this.foContentM = foContentM;
	}



	public String getDetailsNameStr() {
		return detailsNameStr;
	}

	public String getPricetypename() {
		return pricetypename;
	}



	public void setPricetypename(String pricetypename) {
		this.pricetypename = pricetypename;
	}



	public String getIndexAttr() {
		return indexAttr;
	}

	public String getDetailsTitleStr() {
		return detailsTitleStr;
	}



	public void setDetailsTitleStr(String detailsTitleStr) {
		this.detailsTitleStr = detailsTitleStr;
	}



	public void setIndexAttr(String indexAttr) {
		this.indexAttr = indexAttr;
	}



	public String getQnameAttr() {
		return qnameAttr;
	}



	public void setQnameAttr(String qnameAttr) {
		this.qnameAttr = qnameAttr;
	}



	public void setDetailsNameStr(String detailsNameStr) {
		this.detailsNameStr = detailsNameStr;
	}
	public String getZsunitname() {
		return zsunitname;
	}

	public void setZsunitname(String zsunitname) {
		this.zsunitname = zsunitname;
	}

	/**
	 * All six flags default to false and each is changed only through its own setter.
	 */
	boolean isVip,isFutures,istax,isLME,isacceptances,iscash;

	public int getId() {
		return id;
	}
	public String getQname() {
		return qname;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setQname(String qname) {
		this.qname = qname;
	}



	public boolean isIstax() {
		return istax;
	}



	public void setIstax(boolean istax) {
		this.istax = istax;
	}



	public boolean isLME() {
		return isLME;
	}



	public void setLME(boolean isLME) {
		this.isLME = isLME;
	}



	public boolean isIsacceptances() {
		return isacceptances;
	}



	public void setIsacceptances(boolean isacceptances) {
		this.isacceptances = isacceptances;
	}



	public boolean isIscash() {
		return iscash;
	}



	public void setIscash(boolean iscash) {
		this.iscash = iscash;
	}



	/*is 分类的 标题*/
	boolean isTitle;


	/**
	 * Reads isFutures, which is declared with the other flags above; setFutures below writes it.
	 */
	public boolean isFutures() {
		return isFutures;
	}


	/**
	 * A true value marks the row as a category heading rather than a price line; the flag is only
	 * stored here, never computed.
	 */
	public boolean isTitle() {
		return isTitle;
	}

	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}

	public void setFutures(boolean isFutures) {
		this.isFutures = isFutures;
	}



	public boolean isVip() {
		return isVip;
	}



	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public String getIndexstring() {
		return indexstring;
	}

	public String getTypename() {
		return typename;
	}

	public String getValuedate() {
		return valuedate;
	}


	public void setIndexstring(String indexstring) {
		this.indexstring = indexstring;
	}


	public void setTypename(String typename) {
		this.typename = typename;
	}

	public void setValuedate(String valuedate) {
		this.valuedate = valuedate;
	}


	public int getUpdatemarktype() {
		return updatemarktype;
	}


	public void setUpdatemarktype(int updatemarktype) {
		this.updatemarktype = updatemarktype;
	}


	public int getBjjgid() {
		return bjjgid;
	}


	public void setBjjgid(int bjjgid) {
		this.bjjgid = bjjgid;
	}

}
