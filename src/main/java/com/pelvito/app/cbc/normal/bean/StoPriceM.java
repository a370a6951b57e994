/*
 * Describes one price item: text labels and names, several boolean flags, an int id and proId, and
 * a nested StoContentM for its figures. Each field has a plain getter and setter with no checks or
 * conversions. On a new instance stoContentM and every string are null, every flag is false and
 * both ints are 0. Callers of getStoContentM() must therefore handle null until setStoContentM has
 * been called.
 */
package com.pelvito.app.cbc.normal.bean;

public class StoPriceM {

    int id;
    String indexstring;
    String detailsTitleStr;
    String detailsNameStr;
    boolean iscash;
    boolean istax;
    String qname;
    /**
     * proId is an int separate from id, and no method relates the two.
     */
    int proId;
    String typename;
    String pricetypename;
    boolean isacceptances;
    String zsunitname;
    String valuedate;
    String bjjg;
    String qnameAttr;
    /**
     * isRequest and isVip use the accessors isRequest()/setRequest and isVip()/setVip, which name
     * the properties request and vip. iscash, istax and isacceptances instead get isIscash(),
     * isIstax() and isIsacceptances(), so code that finds properties by accessor name sees two
     * naming patterns.
     */
    boolean isRequest;
    boolean isVip;

    StoContentM stoContentM;


    public String getBjjg() {
        return bjjg;
    }

    public String getDetailsNameStr() {
        return detailsNameStr;
    }

    public String getDetailsTitleStr() {
        return detailsTitleStr;
    }

    public int getId() {
        return id;
    }

    public String getIndexstring() {
        return indexstring;
    }

    public String getPricetypename() {
        return pricetypename;
    }

    public int getProId() {
        return proId;
    }

    public String getQname() {
        return qname;
    }

    public String getQnameAttr() {
        return qnameAttr;
    }

    public StoContentM getStoContentM() {
        return stoContentM;
    }

    public String getTypename() {
        return typename;
    }

    public String getValuedate() {
        return valuedate;
    }

    public String getZsunitname() {
        return zsunitname;
    }

    public boolean isIsacceptances() {
        return isacceptances;
    }

    public boolean isIscash() {
        return iscash;
    }

    public boolean isIstax() {
        return istax;
    }

    public boolean isRequest() {
        return isRequest;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setBjjg(String bjjg) {
        this.bjjg = bjjg;
    }

    public void setDetailsNameStr(String detailsNameStr) {
        this.detailsNameStr = detailsNameStr;
    }

    public void setDetailsTitleStr(String detailsTitleStr) {
        this.detailsTitleStr = detailsTitleStr;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndexstring(String indexstring) {
        this.indexstring = indexstring;
    }

    public void setIsacceptances(boolean isacceptances) {
        this.isacceptances = isacceptances;
    }

    public void setIscash(boolean iscash) {
        this.iscash = iscash;
    }

    public void setIstax(boolean istax) {
        this.istax = istax;
    }

    public void setPricetypename(String pricetypename) {
        this.pricetypename = pricetypename;
    }

    public void setProId(int proId) {
        this.proId = proId;
    }

    public void setQname(String qname) {
        this.qname = qname;
    }

    public void setQnameAttr(String qnameAttr) {
        this.qnameAttr = qnameAttr;
    }

    public void setRequest(boolean request) {
        isRequest = request;
    }

    /**
     * Stores the reference, so later changes made through the same StoContentM object show through
     * this item, and one StoContentM set on several items is shared by all of them.
     */
    public void setStoContentM(StoContentM stoContentM) {
        this.stoContentM = stoContentM;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public void setValuedate(String valuedate) {
        this.valuedate = valuedate;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public void setZsunitname(String zsunitname) {
        this.zsunitname = zsunitname;
    }
}
