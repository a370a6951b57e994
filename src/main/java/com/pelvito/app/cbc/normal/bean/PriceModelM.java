/*
 * Holds one selectable entry: an int id, an int productid_small, two text names and a selection
 * flag, each with a plain getter and setter. A new instance has both ints at 0, both strings null
 * and isSelect false, so a default entry cannot be told apart from one explicitly set to those
 * values.
 */
package com.pelvito.app.cbc.normal.bean;

public class PriceModelM {

    int id;
    int productid_small;
    String typename;
    String productSmallName;
    boolean isSelect;

    public int getId() {
        return id;
    }

    public String getProductSmallName() {
        return productSmallName;
    }

    public int getProductid_small() {
        return productid_small;
    }

    public String getTypename() {
        return typename;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProductSmallName(String productSmallName) {
        this.productSmallName = productSmallName;
    }

    public void setProductid_small(int productid_small) {
        this.productid_small = productid_small;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }
}
