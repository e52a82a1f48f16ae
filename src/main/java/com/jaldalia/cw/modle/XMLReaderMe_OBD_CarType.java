/*
 * Turns an XML response into a ReponseData holding the head's code and a list of one-key maps,
 * each with one item's content text. jsonToMaps unwraps root, head and body. On code 1 it passes
 * every items entry to addToMaps, which appends a new MyMap to the shared list. Other codes toast
 * the server message.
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

public class XMLReaderMe_OBD_CarType {
	static public void jsonToMaps(String result, Context context,
			ReponseData res) {

		ArrayList<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		try {

			JSONObject jsonObj = XML.toJSONObject(result);

			Log.v("jsonObj", jsonObj + "");
			String root = jsonObj.getString("root");
			JSONObject allObj = new JSONObject(root);

			String head = allObj.getString("head");
			String body = allObj.getString("body");

			JSONObject headObj = new JSONObject(head);
			int code = headObj.getInt("code");

			res.setCode(code + "");
			if (code == 1) {

				if (!"".equals(body)) {
					JSONObject bodyObj = new JSONObject(body);
					JSONArray items;

					// items converts to a JSONArray when it repeats, but a single entry converts
					// to a JSONObject, so getJSONArray throws and the catch reads the object form.
					try {
						items = bodyObj.getJSONArray("items");

						if (items != null) {

							for (int i = 0; i < items.length(); i++) {

								maps = (ArrayList<Map<String, String>>) addToMaps(
										items.getJSONObject(i), maps, context);
							}
						}
					} catch (Exception e) {
						try {

							JSONObject items_s = bodyObj.getJSONObject("items");
							maps = (ArrayList<Map<String, String>>) addToMaps(
									items_s, maps, context);
						} catch (Exception e2) {
						}

					}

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
		// This runs after both the success and error paths, so the list is set even when parsing
		// failed partway.
		res.setList(maps);
	}

	private static List<Map<String, String>> addToMaps(JSONObject itemsObj,
			List<Map<String, String>> maps, Context ctx) throws JSONException {

		Map<String, String> map = new MyMap<String, String>();

		try {

			// If content is missing, the catch leaves this map empty, but it is still appended.
			map.put("content", itemsObj.getString("content"));

		} catch (Exception e) {
		}

		maps.add(map);

		return maps;
	}
}
