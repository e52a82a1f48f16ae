/*
 * Parses an XML login reply. It stores head.code and head.message on ReponseData, and when the
 * code is 1 it builds user maps through addToMaps. With rownum 1 the body itself is the user; with
 * other counts, users are read from the body.item array. A JSONException is only printed, with no
 * toast, and the list is stored afterward with whatever was added.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class XMLReaderLogin {

	public static void jsonToMaps(String json,Context context,ReponseData reponseData) {
		List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		try {
			JSONObject jsonObj = XML.toJSONObject(json);
			Log.v("jsonObj", jsonObj + "");
			// 解析root
			String json_root = jsonObj.getString("root");
			JSONObject jsonObj_root = new JSONObject(json_root);
			String root_head = jsonObj_root.getString("head");
			String root_body = jsonObj_root.getString("body");
			// 解析head
			JSONObject jsonObj_head = new JSONObject(root_head);
			int code = jsonObj_head.getInt("code");
			reponseData.setCode(code+"");
			// The message is read before branching, so a missing message ends parsing and leaves
			// the list empty.
			reponseData.setMsg(jsonObj_head.getString("message"));
			if (code == 1) {
				// 关键字："rownum"
				int rownum = jsonObj_head.getInt("rownum");
				if (rownum == 0) {
					reponseData.setList(maps);
				}
				// 解析body
				JSONObject jsonObj_body = new JSONObject(root_body);
				// With one row the user fields sit directly in the body rather than under an item
				// array.
				if (rownum == 1) {
					JSONObject item = jsonObj_body;
					maps = addToMaps(item, maps, context);
				}else {
					JSONArray items = jsonObj_body.getJSONArray("item");
					for (int i = 0; i < items.length(); i++) {
						maps = addToMaps(items.getJSONObject(i), maps, context);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		reponseData.setList(maps);
	}
	/**
	 * Copies the user fields in order. The first missing key stops the copy, so hphms and
	 * distance_id are also skipped, but the partial map is still appended.
	 */
	private static List<Map<String, String>> addToMaps(JSONObject item,List<Map<String, String>> maps,Context context) throws JSONException {
		Map<String, String> map = new MyMap<String, String>();
		try {
			map.put("headurl", item.getString("headurl"));
			map.put("phone", item.getString("phone"));
			map.put("email", item.getString("email"));
			map.put("passwd", item.getString("passwd"));
			map.put("name", item.getString("name"));
			map.put("uid", item.getString("uid"));
			map.put("sign", item.getString("sign"));
			map.put("addr", item.getString("addr"));
			map.put("cwappid", item.getString("cwappid"));
			map.put("isjxt", item.getString("isjxt"));
			map.put("password", item.getString("password"));
			map.put("lottery_status", item.getString("lottery_status"));
			map.put("cb", item.getString("cb"));
			
			String json_hphms = item.getString("hphms");
			// hphms holds nested plate entries. Their contents are joined with commas, so "A1" and
			// "B2" give "A1,B2".
			JSONObject jsonObj_hphms = new JSONObject(json_hphms);
			String hphms = "";
			try {
				JSONArray items = jsonObj_hphms.getJSONArray("items");
				for (int i = 0, j = items.length(); i < j; i++) {
					JSONObject hphm = items.getJSONObject(i);
					if (0 == i) {
						hphms += hphm.getString("content");
					}else {
						hphms += "," + hphm.getString("content");
					}
				}
			} catch (Exception e) {
				// a single plate is not wrapped in an array
				JSONObject item2 = jsonObj_hphms.getJSONObject("items");
				// A single plate is stored as its bare content.
				hphms = item2.getString("content");
			}
			map.put("hphms", hphms);
			
			// Read last, so any failure in the plate parsing above leaves distance_id out.
			map.put("distance_id", item.getString("distance_id"));
		} catch (Exception e) {
		}
		maps.add(map);
		return maps;
	}

}
