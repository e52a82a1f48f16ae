/*
 * Reads a submit-order XML response into a ReponseData carrying the head's code, message and at
 * most one map. addToMaps uses no fixed keys. It takes every top-level key of body, found by
 * analyzeJsonToArray from the object's JSON text, and copies each value as a string. The id value
 * is taken from the second element of its array.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.cw.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class XMLReaderSubmitOreder {
	static public void jsonToMaps(String result, Context context,
			ReponseData res) {

		List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		try {

			JSONObject jsonObj = XML.toJSONObject(result);

			Log.v("jsonObj", jsonObj + "");
			String root = jsonObj.getString("root");
			JSONObject allObj = new JSONObject(root);

			String head = allObj.getString("head");
			String body = allObj.getString("body");

			JSONObject headObj = new JSONObject(head);
			int code = headObj.getInt("code");

			String msg = headObj.getString("message");
			res.setCode(code + "");
			res.setMsg(msg);

			if (code == 1) {
				int rownum = headObj.getInt("rownum");
				// An empty result has no body to read, so the list is set here and parsing ends.
				if (rownum == 0) {
					res.setList(maps);
					return;
				}

				JSONObject bodyObj = new JSONObject(body);

				// Only rownum 1 adds a map; larger counts leave the list empty.
				if (rownum == 1) {
					maps = (ArrayList<Map<String, String>>) addToMaps(bodyObj,
							maps, context);
				}

			} else {
				String message = headObj.getString("message");
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			Toast.makeText(context,
					context.getResources().getString(R.string.error),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

		res.setList(maps);
	}

	private static List<Map<String, String>> addToMaps(JSONObject itemsObj,
			List<Map<String, String>> maps, Context ctx) throws JSONException {

		Map<String, String> map = new MyMap<String, String>();

		String[] key = analyzeJsonToArray(itemsObj, "key");
		for (String t : key) {

			try {

				if (t.equals("id")) {
					JSONArray array = itemsObj.getJSONArray("id");
					// This takes index 1 of the id array; an array with fewer than two elements
					// throws, and the catch leaves id out.
					map.put(t, array.get(1).toString());

				} else {
					map.put(t, itemsObj.getString(t));
				}

			} catch (Exception e) {

			}

		}

		maps.add(map);

		return maps;
	}

	/**
	 * This works on text, not structure. {"name":"a","total":"5"} loses its braces and quotes to
	 * become name:a,total:5, which splits on commas into name:a and total:5. The key flag keeps
	 * the part before each colon, giving name and total. A value containing a comma yields
	 * fragments that are not keys; getString throws for them and addToMaps's catch skips them. Any
	 * flag other than key or value returns null.
	 */
	static private String[] analyzeJsonToArray(JSONObject json, String flag) {
		String string = json.toString();
		String string2 = string.replace("}", "").replace("{", "")
				.replace("\"", "");
		String[] array = string2.split(",");

		if (flag.equals("key")) {
			String[] array_key = new String[array.length];
			for (int i = 0; i < array.length; i++) {

				String string3 = array[i];

				String[] array1 = string3.split(":");
				String log = array1[0];

				array_key[i] = log;
			}

			return array_key;
		}

		if (flag.equals("value")) {
			String[] array_value = new String[array.length];

			for (int i = 0; i < array.length; i++) {

				String string3 = array[i];

				String[] array1 = string3.split(":");
				String log = array1[1];

				array_value[i] = log;
			}

			return array_value;
		}
		return null;
	}

}
