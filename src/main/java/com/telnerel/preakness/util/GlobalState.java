package com.telnerel.preakness.util;

import com.telnerel.preakness.model.RootItems;

import java.util.ArrayList;

/**
 * The feed items last listed, which the details screen reads by position.
 */
public class GlobalState {
	public static ArrayList<RootItems> rootMenuItems = new ArrayList<RootItems>();
}
