package com.telnerel.preakness.model;

import java.util.ArrayList;

/**
 * The toteboard of one race: track, race number, post time and each horse's odds.
 */
public class LiveOddsData {

	public String progName, raceNumber, post;
	public ArrayList<HorseDetail> hDetails = new ArrayList<HorseDetail>();

	public static class HorseDetail {
		public int hNumber;
		public String odds;
	}
}
