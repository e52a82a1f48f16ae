/*
 * Turns an XML response into a list of string maps, one per device item, and puts it with the
 * result code into a ReponseData. jsonToMaps converts the XML with org.json and unwraps root, head
 * and body. On code 1 it hands each item to addToMaps, which copies fixed fields into a new MyMap
 * and appends it to the shared list. Other codes toast the head's message, and JSON errors toast
 * the app's error string.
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

public class XMLReaderMe_OBD_BindDevice {
	static public void jsonToMaps(String result,
			Context context, ReponseData res) {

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

			// The code is stored before the success check, so callers see failure codes too.
			res.setCode(code + "");
			if (code == 1) {

				if (!"".equals(body)) {
					JSONObject bodyObj = new JSONObject(body);
					JSONArray items;

					// The XML conversion yields a JSONArray when items repeats and a single
					// JSONObject when it appears once, so getJSONArray throws for one device and
					// the catch reads the object form instead. If neither form is present, the
					// inner catch drops the error and the list stays empty.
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
		res.setList(maps);
	}

	private static List<Map<String, String>> addToMaps(JSONObject itemsObj,
			List<Map<String, String>> maps, Context ctx) throws JSONException {

		Map<String, String> map = new MyMap<String, String>();

		// One try covers all twenty fields, so the first missing key stops the copy. For example,
		// if set_voltage is absent, the map keeps only the seven keys before it and is still
		// appended.
		try {
			map.put("device_id", itemsObj.getString("device_id"));
			map.put("hphm", itemsObj.getString("hphm"));
			map.put("top_speed_status", itemsObj.getString("top_speed_status"));
			map.put("top_speed", itemsObj.getString("top_speed"));
			map.put("set_speed", itemsObj.getString("set_speed"));
			map.put("is_warning", itemsObj.getString("is_warning"));
			map.put("is_pushroad", itemsObj.getString("is_pushroad"));
			map.put("set_voltage", itemsObj.getString("set_voltage"));
			map.put("voltage", itemsObj.getString("voltage"));
			map.put("set_rotating", itemsObj.getString("set_rotating"));
			map.put("rotating", itemsObj.getString("rotating"));
			map.put("set_temperature", itemsObj.getString("set_temperature"));
			map.put("temperature", itemsObj.getString("temperature"));
			map.put("set_speedup", itemsObj.getString("set_speedup"));
			map.put("speedup", itemsObj.getString("speedup"));
			map.put("set_speeddown", itemsObj.getString("set_speeddown"));
			map.put("speeddown", itemsObj.getString("speeddown"));
			map.put("set_longdrive", itemsObj.getString("set_longdrive"));
			map.put("longdrive", itemsObj.getString("longdrive"));
			map.put("set_pull", itemsObj.getString("set_pull"));
		} catch (Exception e) {
		}

		maps.add(map);

		return maps;
	}
}
