/*
 * Holds one price-detail record as text fields, each with a getter and a setter, so values pass
 * unchanged from whoever fills the record to whoever reads it. Every value except the isEmpty flag
 * is a String, and no method parses, checks or formats it, so a figure keeps exactly the text it
 * was set with. A field that was never set reads as null. The methods do not depend on one
 * another, so setters may be called in any order, and for a repeated field the last call wins.
 */
package com.pelvito.app.cbc.normal.bean;

/**
 * Fields are package-private, so any class in this package can read or write them directly and
 * bypass the accessors; a check added to a setter would not cover those writes.
 */
public class PriceDetailPriceM {

    /**
     * 更新时间
     */
    String valuedate;
    /**
     * 开盘价格
     */
    String vopen;

    /**
     * 最高价格
     */
    String price_max;

    String vclose;

    String price_buy;

    String vjsj;

    /**
     * 涨跌幅
     */
    String vzdf;
    /**
     * 持仓量
     */
    String vccl;
    /**
     * 成交量
     */
    String vcjl;

    /**
     * 结算价
     */
    String price_js;

    /**
     * Sits beside price_js, but nothing ties the two together, so a caller that changes one must
     * update the other itself.
     */
    String price_jszde;

    /**
     * price_close, price_sell and price_buy each have _zde and _zdf companions. The bean derives
     * none of them from the base price, so all three strings of a group are set separately and can
     * disagree.
     */
    String price_close;

    String price_close_zde;

    String price_close_zdf;

    String price_sell;

    String price_sell_zde;

    String price_sell_zdf;

    String price_avg;

    String price_buy_zde;

    String price_buy_zdf;

    /**
     * data_ccl and data_cjl are separate from vccl and vcjl, and nothing copies one pair into the
     * other, so reading the pair that was not filled gives null.
     */
    String data_ccl;
    String data_cjl;

    String price_min;
    String price_zde;
    String price_zdf;

    String price_dp;


    /**
     * Seven numbered slots that match priceColor1 to priceColor7 only through their names. No
     * array backs them, so a loop must call the seven getters or setters one by one, and an unset
     * slot reads null.
     */
    String price1;
    String price2;
    String price3;
    String price4;
    String price5;
    String price6;
    String price7;

    /**
     * Colours are kept as plain text rather than parsed values and are returned exactly as set;
     * there is no default, so an unset colour is null.
     */
    String priceColor1;
    String priceColor2;
    String priceColor3;
    String priceColor4;
    String priceColor5;
    String priceColor6;
    String priceColor7;

    /**
     * As a Java boolean field it starts false, so a new instance reports non-empty until
     * setEmpty(true) is called. The flag is independent of whether any other field holds data.
     */
    boolean isEmpty;


    public String getData_ccl() {
        return data_ccl;
    }

    public String getData_cjl() {
        return data_cjl;
    }

    public String getPrice1() {
        return price1;
    }

    public String getPrice2() {
        return price2;
    }

    public String getPrice3() {
        return price3;
    }

    public String getPrice4() {
        return price4;
    }

    public String getPrice5() {
        return price5;
    }

    public String getPrice6() {
        return price6;
    }

    public String getPrice7() {
        return price7;
    }

    public String getPriceColor1() {
        return priceColor1;
    }

    public String getPriceColor2() {
        return priceColor2;
    }

    public String getPriceColor3() {
        return priceColor3;
    }

    public String getPriceColor4() {
        return priceColor4;
    }

    public String getPriceColor5() {
        return priceColor5;
    }

    public String getPriceColor6() {
        return priceColor6;
    }

    public String getPriceColor7() {
        return priceColor7;
    }

    public String getPrice_avg() {
        return price_avg;
    }

    public String getPrice_buy() {
        return price_buy;
    }

    public String getPrice_buy_zde() {
        return price_buy_zde;
    }

    public String getPrice_buy_zdf() {
        return price_buy_zdf;
    }

    public String getPrice_close() {
        return price_close;
    }

    public String getPrice_close_zde() {
        return price_close_zde;
    }

    public String getPrice_close_zdf() {
        return price_close_zdf;
    }

    public String getPrice_dp() {
        return price_dp;
    }

    public String getPrice_js() {
        return price_js;
    }

    public String getPrice_jszde() {
        return price_jszde;
    }

    public String getPrice_max() {
        return price_max;
    }

    public String getPrice_min() {
        return price_min;
    }

    public String getPrice_open() {
        return price_open;
    }

    public String getPrice_sell() {
        return price_sell;
    }

    public String getPrice_sell_zde() {
        return price_sell_zde;
    }

    public String getPrice_sell_zdf() {
        return price_sell_zdf;
    }

    public String getPrice_zde() {
        return price_zde;
    }

    public String getPrice_zdf() {
        return price_zdf;
    }

    public String getValuedate() {
        return valuedate;
    }

    public String getVccl() {
        return vccl;
    }

    public String getVcjl() {
        return vcjl;
    }

    public String getVclose() {
        return vclose;
    }

    public String getVjsj() {
        return vjsj;
    }

    public String getVopen() {
        return vopen;
    }

    public String getVzdf() {
        return vzdf;
    }

    /**
     * The accessors name the property "empty" while the field itself is called isEmpty, so code
     * that matches by field name and code that matches by accessor name see different names.
     */
    public boolean isEmpty() {
        return isEmpty;
    }

    /**
     * Each setter stores the reference it receives without a null or format check. Passing null
     * clears a value, and passing an empty string stores an empty string.
     */
    public void setData_ccl(String data_ccl) {
        this.data_ccl = data_ccl;
    }

    public void setData_cjl(String data_cjl) {
        this.data_cjl = data_cjl;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public void setPrice1(String price1) {
        this.price1 = price1;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public void setPrice3(String price3) {
        this.price3 = price3;
    }

    public void setPrice4(String price4) {
        this.price4 = price4;
    }

    public void setPrice5(String price5) {
        this.price5 = price5;
    }

    public void setPrice6(String price6) {
        this.price6 = price6;
    }

    public void setPrice7(String price7) {
        this.price7 = price7;
    }

    public void setPriceColor1(String priceColor1) {
        this.priceColor1 = priceColor1;
    }

    public void setPriceColor2(String priceColor2) {
        this.priceColor2 = priceColor2;
    }

    public void setPriceColor3(String priceColor3) {
        this.priceColor3 = priceColor3;
    }

    public void setPriceColor4(String priceColor4) {
        this.priceColor4 = priceColor4;
    }

    public void setPriceColor5(String priceColor5) {
        this.priceColor5 = priceColor5;
    }

    public void setPriceColor6(String priceColor6) {
        this.priceColor6 = priceColor6;
    }

    public void setPriceColor7(String priceColor7) {
        this.priceColor7 = priceColor7;
    }

    public void setPrice_avg(String price_avg) {
        this.price_avg = price_avg;
    }

    public void setPrice_buy(String price_buy) {
        this.price_buy = price_buy;
    }

    public void setPrice_buy_zde(String price_buy_zde) {
        this.price_buy_zde = price_buy_zde;
    }

    public void setPrice_buy_zdf(String price_buy_zdf) {
        this.price_buy_zdf = price_buy_zdf;
    }

    public void setPrice_close(String price_close) {
        this.price_close = price_close;
    }

    public void setPrice_close_zde(String price_close_zde) {
        this.price_close_zde = price_close_zde;
    }

    public void setPrice_close_zdf(String price_close_zdf) {
        this.price_close_zdf = price_close_zdf;
    }

    public void setPrice_dp(String price_dp) {
        this.price_dp = price_dp;
    }

    public void setPrice_js(String price_js) {
        this.price_js = price_js;
    }

    public void setPrice_jszde(String price_jszde) {
        this.price_jszde = price_jszde;
    }

    public void setPrice_max(String price_max) {
        this.price_max = price_max;
    }

    public void setPrice_min(String price_min) {
        this.price_min = price_min;
    }

    public void setPrice_open(String price_open) {
        this.price_open = price_open;
    }

    public void setPrice_sell(String price_sell) {
        this.price_sell = price_sell;
    }

    public void setPrice_sell_zde(String price_sell_zde) {
        this.price_sell_zde = price_sell_zde;
    }

    public void setPrice_sell_zdf(String price_sell_zdf) {
        this.price_sell_zdf = price_sell_zdf;
    }

    public void setPrice_zde(String price_zde) {
        this.price_zde = price_zde;
    }

    public void setPrice_zdf(String price_zdf) {
        this.price_zdf = price_zdf;
    }

    public void setValuedate(String valuedate) {
        this.valuedate = valuedate;
    }

    public void setVccl(String vccl) {
        this.vccl = vccl;
    }

    public void setVcjl(String vcjl) {
        this.vcjl = vcjl;
    }

    public void setVclose(String vclose) {
        this.vclose = vclose;
    }

    public void setVjsj(String vjsj) {
        this.vjsj = vjsj;
    }

    public void setVopen(String vopen) {
        this.vopen = vopen;
    }

    public void setVzdf(String vzdf) {
        this.vzdf = vzdf;
    }

    /**
     * Declared after all the methods, which Java allows; getPrice_open and setPrice_open use it
     * like any other field.
     */
    String price_open;
}
