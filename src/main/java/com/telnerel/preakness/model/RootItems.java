/*
 * One feed item with its texts, image names and link, plus the list of Details shown when the item
 * is opened. GlobalState keeps a list of these, which the details screen reads by position.
 */
package com.telnerel.preakness.model;

import java.util.ArrayList;

/**
 * One item of a feed, with the details shown when it is opened.
 */
public class RootItems {

	private String title, sub_title, image_icon, image_thumb, url;
	/**
	 * Starts empty rather than null. getDetails returns this same list, so changes made through
	 * the getter show up here.
	 */
	private ArrayList<Details> details = new ArrayList<Details>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public String getImage_icon() {
		return image_icon;
	}

	public void setImage_icon(String image_icon) {
		this.image_icon = image_icon;
	}

	public void setImage_thumb(String image_thumb) {
		this.image_thumb = image_thumb;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ArrayList<Details> getDetails() {
		return details;
	}

	public void setDetails(ArrayList<Details> details) {
		this.details = details;
	}
}
