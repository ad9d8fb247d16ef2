/*
 * One contest entry as read from its feed: an id, two texts, and a thumbnail and a full image.
 */
package com.telnerel.preakness.model;

/**
 * One entry of the contest feed.
 */
public class BikiniItem {

	public String id, title, subtitle, thumb, image;

	public BikiniItem(String id, String title, String subtitle, String thumb, String image) {
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.thumb = thumb;
		this.image = image;
	}
}
