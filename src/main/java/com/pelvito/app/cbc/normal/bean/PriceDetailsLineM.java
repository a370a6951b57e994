/*
 * Carries x and y values for one request: five single x strings, four single y strings, start and
 * end times, an int request type, and three lists of strings. Every value is stored as given, with
 * no parsing or checking. The three lists start as empty ArrayLists, so their getters return null
 * only after a setter has stored null.
 */
package com.pelvito.app.cbc.normal.bean;

import java.util.ArrayList;

public class PriceDetailsLineM {

    String xData1;

    String xData2;

    String xData3;

    String xData4;

    String xData5;


    String yData1;

    String yData2;

    String yData3;

    String yData4;


    String startTime;
    String endTime;

    /**
     * This plain int defaults to 0 on a new instance, and the bean gives no meaning to any value,
     * so an unset type cannot be told apart from an explicit 0.
     */
    int requestType;

    public String getEndTime() {
        return endTime;
    }

    public int getRequestType() {
        return requestType;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getxData1() {
        return xData1;
    }

    public String getxData2() {
        return xData2;
    }

    public String getxData3() {
        return xData3;
    }

    public String getxData4() {
        return xData4;
    }

    public String getxData5() {
        return xData5;
    }

    /**
     * Returns the stored list itself, not a copy. Adding to the result changes this bean, and two
     * beans given the same list share every later change.
     */
    public ArrayList<String> getxDataAry() {
        return xDataAry;
    }

    public String getyData1() {
        return yData1;
    }

    public String getyData2() {
        return yData2;
    }

    public String getyData3() {
        return yData3;
    }

    public String getyData4() {
        return yData4;
    }

    public ArrayList<String> getyDataAry() {
        return yDataAry;
    }

    public ArrayList<String> getyScaleAry() {
        return yScaleAry;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setxData1(String xData1) {
        this.xData1 = xData1;
    }

    public void setxData2(String xData2) {
        this.xData2 = xData2;
    }

    public void setxData3(String xData3) {
        this.xData3 = xData3;
    }

    public void setxData4(String xData4) {
        this.xData4 = xData4;
    }

    public void setxData5(String xData5) {
        this.xData5 = xData5;
    }

    /**
     * Replaces the list reference outright and drops the old list; passing null makes getxDataAry
     * return null from then on.
     */
    public void setxDataAry(ArrayList<String> xDataAry) {
        this.xDataAry = xDataAry;
    }

    public void setyData1(String yData1) {
        this.yData1 = yData1;
    }

    public void setyData2(String yData2) {
        this.yData2 = yData2;
    }

    public void setyData3(String yData3) {
        this.yData3 = yData3;
    }

    public void setyData4(String yData4) {
        this.yData4 = yData4;
    }

    public void setyDataAry(ArrayList<String> yDataAry) {
        this.yDataAry = yDataAry;
    }

    public void setyScaleAry(ArrayList<String> yScaleAry) {
        this.yScaleAry = yScaleAry;
    }

    /**
     * All three lists are created with the instance, so callers can add items without calling a
     * setter first.
     */
    ArrayList<String> xDataAry = new ArrayList<>();

    ArrayList<String> yDataAry = new ArrayList<>();

    ArrayList<String> yScaleAry = new ArrayList<>();

}
