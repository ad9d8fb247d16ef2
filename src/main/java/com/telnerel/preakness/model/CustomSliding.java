/*
 * Holds one item of a menu or play feed as seven string properties, each with a getter and a
 * setter. Nothing is checked or derived, so each field stays null until its setter is called.
 */
package com.telnerel.preakness.model;

/**
 * One item of the sliding menu or of the scavenger hunt's play feed.
 */
public class CustomSliding {

	private String title, subtitle, url, json, type, showicontype, details;

	/**
	 * PlayViewAdapter reads this for the first line of each row.
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getShowicontype() {
		return showicontype;
	}

	public void setShowicontype(String showicontype) {
		this.showicontype = showicontype;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
}
