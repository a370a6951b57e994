/*
 * Forms a tree of categories. Each node holds a name, ids, a request type and a details flag, a
 * list of StoPriceM items in dataAry, and child nodes of the same type in subClassAry. Both lists
 * are null until set, so code that walks the tree must check for null before iterating.
 */
package com.pelvito.app.cbc.normal.bean;

import java.util.ArrayList;

public class StoPriceClassM {

    String name;
    int id;
    /**
     * Stored independently of subClassAry: adding a node as a child does not set its rootid, so
     * callers must keep the two consistent.
     */
    int rootid;
    int requestType;
    boolean isDetails;

    ArrayList<StoPriceM> dataAry;
    ArrayList<StoPriceClassM> subClassAry;

    public ArrayList<StoPriceM> getDataAry() {
        return dataAry;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRequestType() {
        return requestType;
    }

    public int getRootid() {
        return rootid;
    }

    public ArrayList<StoPriceClassM> getSubClassAry() {
        return subClassAry;
    }

    public boolean isDetails() {
        return isDetails;
    }

    public void setDataAry(ArrayList<StoPriceM> dataAry) {
        this.dataAry = dataAry;
    }

    public void setDetails(boolean details) {
        isDetails = details;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setRootid(int rootid) {
        this.rootid = rootid;
    }

    public void setSubClassAry(ArrayList<StoPriceClassM> subClassAry) {
        this.subClassAry = subClassAry;
    }
}
