/*
 * Holds one set of price figures as text: a display string, several price values with sts_
 * counterparts, and an int id. No method converts or compares them; price_min is never checked
 * against price_max, and a value such as "12.5" stays the string "12.5". Unset strings read null
 * and id reads 0.
 */
package com.pelvito.app.cbc.normal.bean;

public class StoContentM {

    int id;


    String priceStr;
    String price_zde;
    String price_zdf;
    /**
     * zde is a separate field from price_zde. Setting one leaves the other untouched, so callers
     * must use the accessor for the field that was actually filled.
     */
    String zde;
    String price_min;
    String price_max;
    String price_avg;
    String price_zsj;
    /**
     * sts_min, sts_max and sts_avg match price_min, price_max and price_avg by name only; nothing
     * links one trio to the other or derives it.
     */
    String sts_min;
    String sts_max;
    String sts_avg;



    public int getId() {
        return id;
    }

    public String getPriceStr() {
        return priceStr;
    }

    public String getPrice_avg() {
        return price_avg;
    }

    public String getPrice_max() {
        return price_max;
    }

    public String getPrice_min() {
        return price_min;
    }

    public String getPrice_zde() {
        return price_zde;
    }

    public String getPrice_zdf() {
        return price_zdf;
    }

    public String getPrice_zsj() {
        return price_zsj;
    }

    public String getSts_avg() {
        return sts_avg;
    }

    public String getSts_max() {
        return sts_max;
    }

    public String getSts_min() {
        return sts_min;
    }

    public String getZde() {
        return zde;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPriceStr(String priceStr) {
        this.priceStr = priceStr;
    }

    public void setPrice_avg(String price_avg) {
        this.price_avg = price_avg;
    }

    public void setPrice_max(String price_max) {
        this.price_max = price_max;
    }

    public void setPrice_min(String price_min) {
        this.price_min = price_min;
    }

    public void setPrice_zde(String price_zde) {
        this.price_zde = price_zde;
    }

    public void setPrice_zdf(String price_zdf) {
        this.price_zdf = price_zdf;
    }

    public void setPrice_zsj(String price_zsj) {
        this.price_zsj = price_zsj;
    }

    public void setSts_avg(String sts_avg) {
        this.sts_avg = sts_avg;
    }

    public void setSts_max(String sts_max) {
        this.sts_max = sts_max;
    }

    public void setSts_min(String sts_min) {
        this.sts_min = sts_min;
    }

    public void setZde(String zde) {
        this.zde = zde;
    }
}
