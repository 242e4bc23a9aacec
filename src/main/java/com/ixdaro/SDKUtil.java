/*
 * Converts between string maps and JSON object text, so map data can travel as one string to the
 * game and back.
 */
package com.ixdaro;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class SDKUtil {
	public static String mapToStr(HashMap<String, String> map) {
		return new JSONObject(map).toString();
	}

	public static HashMap<String, String> strToMap(String str) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject(str);
			Iterator<String> keys = json.keys();
			while(keys.hasNext()) {
				String key = keys.next();
				// Any JSONException, from text that is not a JSON object or from a value getString
				// rejects, ends the loop and returns only the entries read so far. For example,
				// "not json" gives an empty map.
				map.put(key, json.getString(key));
			}
		} catch(JSONException e) {
		}
		return map;
	}
}
