/*
 * Holds four text values and a selection flag for one entry. Each value can be reached both
 * through a public field and through a getter and setter that use that same field. Because the
 * fields are public, direct writes skip the setters, so a setter cannot be relied on to see every
 * change.
 */
package com.pelvito.app.cbc.normal.bean;

public class RecyclerClassM {

    public String name;
    public String productid;
    public String IDS;
    public String metname;
    public boolean isSelect;

    public String getIDS() {
        return IDS;
    }

    public String getMetname() {
        return metname;
    }

    public String getName() {
        return name;
    }

    public String getProductid() {
        return productid;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIDS(String IDS) {
        this.IDS = IDS;
    }

    public void setMetname(String metname) {
        this.metname = metname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
