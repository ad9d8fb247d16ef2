/*
 * Downloads the toteboard XML and builds one LiveOddsData from it. A race element sets the track,
 * race number and post time, and each horse element appends a HorseDetail in document order.
 * Errors in the request, the XML or a horse number are thrown to the caller.
 */
package com.telnerel.preakness.util;

import android.util.Xml;

import com.telnerel.preakness.model.LiveOddsData;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the toteboard feed:
 * {@code <race track="..." number="..." post="..."><horse number="1" odds="5-2"/>...</race>}.
 */
public class XmlParser {

	public static LiveOddsData getXmlFromUrl(String url) throws XmlPullParserException, IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(conn.getInputStream(), "UTF-8");
			LiveOddsData data = new LiveOddsData();
			// Walks every event up to END_DOCUMENT. Only start tags are read, so text and end tags
			// are skipped.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				// A second race element would overwrite the first one's fields, while horses keep
				// accumulating in one list.
				if (parser.getName().equals("race")) {
					data.progName = parser.getAttributeValue(null, "track");
					data.raceNumber = parser.getAttributeValue(null, "number");
					data.post = parser.getAttributeValue(null, "post");
				} else if (parser.getName().equals("horse")) {
					LiveOddsData.HorseDetail horse = new LiveOddsData.HorseDetail();
					// parseInt throws NumberFormatException for a missing or non-numeric
					// attribute: number="7" gives 7, while "1A" fails.
					horse.hNumber = Integer.parseInt(parser.getAttributeValue(null, "number"));
					horse.odds = parser.getAttributeValue(null, "odds");
					data.hDetails.add(horse);
				}
			}
			return data;
		} finally {
			// Releases the connection both after the return and when parsing throws.
			conn.disconnect();
		}
	}
}
