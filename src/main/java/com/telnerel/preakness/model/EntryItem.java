package com.telnerel.preakness.model;

import java.io.Serializable;

/**
 * One menu row as the feeds give it: Title, Subtitle, Tag, Type, Url and ShowIconType.
 */
public class EntryItem implements Item, Serializable {

	public final String title;
	public final String subtitle;
	public final String tag;
	public final String type;
	public final String url;
	public final String iconImageName;

	public EntryItem(String title, String subtitle, String tag, String type, String url,
			String iconImageName) {
		this.title = title;
		this.subtitle = subtitle;
		this.tag = tag;
		this.type = type;
		this.url = url;
		this.iconImageName = iconImageName;
	}

	/** The drawer shows a row by its title. */
	@Override
	public String toString() {
		return title;
	}
}
