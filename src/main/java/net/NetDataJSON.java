/*
 * Sends JSON text with an access key, using the int slot of NetDataIntegerString for the key and
 * its string slot for the text.
 */
package net;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * this data contains some JSON data
 * also access key is sent with it
 */
public class NetDataJSON extends NetDataIntegerString {
	
	public NetDataJSON(final int id) {
		this(id, 0, null);
	}
	public NetDataJSON(final int id, final int extraAccessKey, final String jsonData) {
		
		super(id, extraAccessKey, jsonData);
	}
	
	public int getAccessKey() {
		return mInteger;
	}
	
	/**
	 * Parses on each call and returns null if the text is not a JSON object; the default {} gives
	 * an empty object.
	 */
	public JSONObject getJSON() {
		JSONObject jo;
		try {
			jo = new JSONObject(mString);
		} catch (JSONException e) {
			if (DEBUG)
				Log.e("NetDataJSON", "Something wrong with the JSON string.", e);
			jo = null;
		}
		
		return jo;
	}

}
