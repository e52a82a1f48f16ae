/*
 * Reads an order-list XML response into a ReponseData: the head's code plus one string map per
 * order item. Each map holds the order number, time, status, price, deal name, aid and cate.
 * jsonToMaps picks the item form by rownum and appends each item through addToMaps to the shared
 * list.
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

public class XMLReaderMe_OrderManger_Item {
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
			int rownum = headObj.getInt("rownum");
			res.setCode(code + "");
			if (code == 1) {
				if (!"".equals(body)) {

					JSONObject bodyObj = new JSONObject(body);

					// rownum 1 means items converted as a single object, and larger counts mean an
					// array; rownum 0 or below adds nothing.
					if (rownum == 1) {
						maps = (ArrayList<Map<String, String>>) addToMaps(
								bodyObj.getJSONObject("items"), maps, context);
					} else if (rownum > 1) {
						JSONArray jsonArray = bodyObj.getJSONArray("items");
						for (int i = 0; i < jsonArray.length(); i++) {

							maps = (ArrayList<Map<String, String>>) addToMaps(
									jsonArray.getJSONObject(i), maps, context);
						}

					}
				}

			} else {
				// Any code other than 1 shows this fixed text rather than the head's message,
				// which is never read here.
				Toast.makeText(context, "没有更多", Toast.LENGTH_SHORT).show();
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

		// One try covers all seven keys, so a missing one stops the copy, and the partial map is
		// still appended.
		try {
			map.put("order_sn", itemsObj.getString("order_sn"));
			map.put("create_time", itemsObj.getString("create_time"));
			map.put("status", itemsObj.getString("status"));
			map.put("price", itemsObj.getString("price"));
			map.put("deal_name", itemsObj.getString("deal_name"));
			map.put("aid", itemsObj.getString("aid"));
			map.put("cate", itemsObj.getString("cate"));

		} catch (Exception e) {
		}

		maps.add(map);

		return maps;
	}
}
