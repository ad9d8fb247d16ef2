package com.telnerel.preakness.model;

/**
 * One category tab of a tabbed screen; url is the feed of its list.
 */
public class AroundBaltimore {

	public String title, subtitle, tag, type, url, icon;

	public AroundBaltimore(String title, String subtitle, String tag, String type, String url,
			String icon) {
		this.title = title;
		this.subtitle = subtitle;
		this.tag = tag;
		this.type = type;
		this.url = url;
		this.icon = icon;
	}
}
