/*
 * Flat holder of one quote's figures: an int id and 26 String fields, each with its own getter and
 * setter that store or return the value unchanged. FOPriceM carries one instance through
 * setFoContentM and getFoContentM, so a price row and its figures are linked by reference rather
 * than copied. No method derives one field from another, so every value shows exactly what the
 * last setter call stored, and null until then.
 */
package com.pelvito.app.cbc.normal.bean;

public class FOContentM{
	int id;
	/**
	 * Numeric-looking values are held as text; nothing here parses them, so a malformed number is
	 * stored as given and only fails where some caller converts it.
	 */
	String data_cjl;	
	String vclose;
	String vcjl;
	String vzde;
	String zde;

	/**
	 * These unprefixed close, min, max, avg and zdf fields are independent of the price_-prefixed
	 * fields below; setting one never changes the other.
	 */
	String close;
	String min;
	String max;
	String avg;
	String zdf;

	String price_zde;//涨跌额
	String price_close_zde;//持仓量涨跌额
	String price_sell_zdf;//卖涨跌幅
	String price_sell_zde;//卖涨跌额
	String price_jszde;//结算价涨跌额
	/**
	 * Separate from price_colse further down: each has its own getter and setter, and writing one
	 * leaves the other unchanged.
	 */
	String price_close;
	String price_sell;
	String trade;
	String price_js;
	String price_avg;
	String price_min;
	String price_max;
	String sale;
	/**
	 * Independent of price_close above; a caller reading getPrice_colse sees only what
	 * setPrice_colse wrote.
	 */
	String price_colse;

	/**
	 * Neither string is built from the numeric fields here; each holds only what setPriceStr or
	 * setPriceCSStr last stored.
	 */
	String priceStr,priceCSStr;

	public String getPriceCSStr() {
		return priceCSStr;
	}

	public void setPriceCSStr(String priceCSStr) {
		this.priceCSStr = priceCSStr;
	}

	public String getAvg() {
		return avg;
	}

	public String getClose() {
		return close;
	}

	public String getData_cjl() {
		return data_cjl;
	}

	public int getId() {
		return id;
	}

	public String getMax() {
		return max;
	}

	public String getMin() {
		return min;
	}

	public String getPriceStr() {
		return priceStr;
	}

	public void setPriceStr(String priceStr) {
		this.priceStr = priceStr;
	}

	public String getPrice_avg() {
		return price_avg;
	}

	public String getPrice_close() {
		return price_close;
	}

	public String getPrice_close_zde() {
		return price_close_zde;
	}

	public String getPrice_colse() {
		return price_colse;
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

	public String getSale() {
		return sale;
	}

	public String getTrade() {
		return trade;
	}

	public String getVcjl() {
		return vcjl;
	}

	public String getVclose() {
		return vclose;
	}


	public String getVzde() {
		return vzde;
	}

	public String getZde() {
		return zde;
	}

	public String getZdf() {
		return zdf;
	}

	public void setAvg(String avg) {
		this.avg = avg;
	}

	public void setClose(String close) {
		this.close = close;
	}

	public void setData_cjl(String data_cjl) {
		this.data_cjl = data_cjl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public void setPrice_avg(String price_avg) {
		this.price_avg = price_avg;
	}

	public void setPrice_close(String price_close) {
		this.price_close = price_close;
	}

	public void setPrice_close_zde(String price_close_zde) {
		this.price_close_zde = price_close_zde;
	}

	public void setPrice_colse(String price_colse) {
		this.price_colse = price_colse;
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

	public void setSale(String sale) {
		this.sale = sale;
	}

	public void setTrade(String trade) {
		this.trade = trade;
	}

	public void setVcjl(String vcjl) {
		this.vcjl = vcjl;
	}

	public void setVclose(String vclose) {
		this.vclose = vclose;
	}


	public void setVzde(String vzde) {
		this.vzde = vzde;
	}

	public void setZde(String zde) {
		this.zde = zde;
	}

	public void setZdf(String zdf) {
		this.zdf = zdf;
	}
}
