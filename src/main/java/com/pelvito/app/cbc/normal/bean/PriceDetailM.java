/*
 * Flat holder for one price detail: twelve Strings, three booleans and three ints, each with a
 * getter and setter that store or return the value unchanged. Nothing is derived or validated, so
 * unset Strings are null, flags false and ints 0.
 */
package com.pelvito.app.cbc.normal.bean;

/**
 * @描述: 报价的 model
 */
public class PriceDetailM {
    /**
     * updatemarktype and bjjgid are Strings here but ints in FOPriceM; copying "7" across needs
     * Integer.parseInt, which throws NumberFormatException on null, "" or non-digit text.
     */
    String title, name, qname, priceunitname, updatemarktype, indexstring, bjjgid, bjjgname, pricetypename, placePruduct, placeTrade, payFunction;
    /**
     * All three flags default to false; isFut is read with isFut() and written with setFut().
     */
    boolean isFut, iscash, istax;
    /**
     * Three separate int ids, each default 0; none is set from another, so an unset pid or
     * productid_big reads as 0.
     */
    int id, pid, productid_big;

    public String getBjjgid() {
        return bjjgid;
    }

    public String getBjjgname() {
        return bjjgname;
    }

    public int getId() {
        return id;
    }

    public String getIndexstring() {
        return indexstring;
    }

    public String getName() {
        return name;
    }

    public String getPayFunction() {
        return payFunction;
    }

    public int getPid() {
        return pid;
    }

    public String getPlacePruduct() {
        return placePruduct;
    }

    public String getPlaceTrade() {
        return placeTrade;
    }

    public String getPricetypename() {
        return pricetypename;
    }

    public String getPriceunitname() {
        return priceunitname;
    }

    public int getProductid_big() {
        return productid_big;
    }

    public String getQname() {
        return qname;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatemarktype() {
        return updatemarktype;
    }

    /**
     * Accessor named without a second "is": isFut() returns the isFut field.
     */
    public boolean isFut() {
        return isFut;
    }

    public boolean isIscash() {
        return iscash;
    }


    public boolean isIstax() {
        return istax;
    }

    public void setBjjgid(String bjjgid) {
        this.bjjgid = bjjgid;
    }

    public void setBjjgname(String bjjgname) {
        this.bjjgname = bjjgname;
    }

    public void setFut(boolean isFut) {
        this.isFut = isFut;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndexstring(String indexstring) {
        this.indexstring = indexstring;
    }


    public void setIscash(boolean iscash) {
        this.iscash = iscash;
    }


    public void setIstax(boolean istax) {
        this.istax = istax;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayFunction(String payFunction) {
        this.payFunction = payFunction;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setPlacePruduct(String placePruduct) {
        this.placePruduct = placePruduct;
    }

    public void setPlaceTrade(String placeTrade) {
        this.placeTrade = placeTrade;
    }

    public void setPricetypename(String pricetypename) {
        this.pricetypename = pricetypename;
    }

    public void setPriceunitname(String priceunitname) {
        this.priceunitname = priceunitname;
    }

    public void setProductid_big(int productid_big) {
        this.productid_big = productid_big;
    }

    public void setQname(String qname) {
        this.qname = qname;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatemarktype(String updatemarktype) {
        this.updatemarktype = updatemarktype;
    }

}
