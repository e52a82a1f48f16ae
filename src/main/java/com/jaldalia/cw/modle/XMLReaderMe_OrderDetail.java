/*
 * Reads an order-detail XML response into a ReponseData whose list holds three maps in fixed
 * order: goods fields, order detail fields, then an invoice flag. jsonToMaps unwraps root, head
 * and body. Only when code is 1, body is not empty and rownum is 1 does it call addToMaps for
 * body.good and addToMaps2 for body.detail, then add the fapiao map. Each field copy has its own
 * try, so a missing key drops just that key. Other codes toast the server message.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.cw.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class XMLReaderMe_OrderDetail {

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
			// rownum is read before the success check, so a response lacking it fails as a JSON
			// error and shows the generic error toast even when code is not 1.
			int rownum = headObj.getInt("rownum");
			res.setCode(code + "");
			if (code == 1) {
				if (!"".equals(body)) {

					JSONObject bodyObj = new JSONObject(body);

					if (rownum == 1) {
						// A missing good or detail object throws JSONException to the outer catch,
						// so the list may end with only the maps added before that point.
						maps = (ArrayList<Map<String, String>>) addToMaps(
								bodyObj.getJSONObject("good"), maps, context);
						maps = (ArrayList<Map<String, String>>) addToMaps2(
								bodyObj.getJSONObject("detail"), maps, context);

						// 发票
						try {
							// Only the presence of invoice matters here, and its contents are
							// never read. When it is absent, the catch records the other fapiao
							// label.
							JSONObject jsoninvoice = bodyObj
									.getJSONObject("invoice");
							
							
							Map<String, String> map = new MyMap<String, String>();

							map.put("fapiao", "普通发票");

							maps.add(map);
						} catch (Exception e) {
							
							Map<String, String> map = new MyMap<String, String>();

							map.put("fapiao", "否");
							
							maps.add(map);
							e.printStackTrace();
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
		// The list is set on every path, including after an error, so callers always receive one.
		res.setList(maps);
	}

	private static List<Map<String, String>> addToMaps(JSONObject itemsObj,
			List<Map<String, String>> maps, Context ctx) throws JSONException {

		Map<String, String> map = new MyMap<String, String>();

		try {
			map.put("gid", itemsObj.getString("gid"));
		} catch (Exception e) {
		}
		
		try {
			map.put("name", itemsObj.getString("name"));
		} catch (Exception e) {
		}
		
		try {
			map.put("img", itemsObj.getString("img"));
		} catch (Exception e) {
		}
		
		try {
			map.put("content", itemsObj.getString("content"));
		} catch (Exception e) {
		}
		
		try {
			map.put("parameter", itemsObj.getString("parameter"));
		} catch (Exception e) {
		}
		
		try {
			map.put("brief", itemsObj.getString("brief"));
		} catch (Exception e) {
		}

		maps.add(map);

		return maps;
	}

	private static List<Map<String, String>> addToMaps2(JSONObject itemsObj,
			List<Map<String, String>> maps, Context ctx) throws JSONException {

		Map<String, String> map = new MyMap<String, String>();
		
		try {
			map.put("create_time", itemsObj.getString("create_time"));
		} catch (Exception e) {
		}
		
		try {
			map.put("status", itemsObj.getString("status"));
		} catch (Exception e) {
		}
		
		try {
			map.put("price", itemsObj.getString("price"));
		} catch (Exception e) {
		}
		
		try {
			map.put("pay_time", itemsObj.getString("pay_time"));
		} catch (Exception e) {
		}
		
		try {
			map.put("count", itemsObj.getString("count"));
		} catch (Exception e) {
		}
		
		try {
			map.put("username", itemsObj.getString("username"));
		} catch (Exception e) {
		}

		try {
			map.put("phone", itemsObj.getString("phone"));
		} catch (Exception e) {
		}
		
		try {
			map.put("address", itemsObj.getString("address"));
		} catch (Exception e) {
		}
		
		
		try {
			map.put("code", itemsObj.getString("code"));
		} catch (Exception e) {
		}
		
		maps.add(map);

		return maps;
	}
}
