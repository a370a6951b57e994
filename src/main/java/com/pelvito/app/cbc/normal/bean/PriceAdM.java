/*
 * Holds three strings, app_nbad_info, adpic_url and linkurl, with plain accessors; nothing here
 * checks that the URL fields are well formed.
 */
package com.pelvito.app.cbc.normal.bean;

/**
* @Description: 报价的广告条数
*/
public class PriceAdM {
	String app_nbad_info;
	String adpic_url,linkurl;

	public String getAdpic_url() {
		return adpic_url;
	}

	public String getApp_nbad_info() {
		return app_nbad_info;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setAdpic_url(String adpic_url) {
		this.adpic_url = adpic_url;
	}

	public void setApp_nbad_info(String app_nbad_info) {
		this.app_nbad_info = app_nbad_info;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}


}
