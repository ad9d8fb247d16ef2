/*
 * One detail line of a feed item, filled through setters. Only the title and the detail text have
 * getters; the other fields are written but never read back.
 */
package com.telnerel.preakness.model;

/**
 * One detail line of a feed item.
 */
public class Details {

	private String title, detailText, type, eventName, eventDetailText, length;
	/**
	 * Stays 0 until setSortOrder is called.
	 */
	private int sortOrder;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetailText() {
		return detailText;
	}

	public void setDetailText(String detailText) {
		this.detailText = detailText;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public void setEventDetailText(String eventDetailText) {
		this.eventDetailText = eventDetailText;
	}

	public void setLength(String length) {
		this.length = length;
	}
}
