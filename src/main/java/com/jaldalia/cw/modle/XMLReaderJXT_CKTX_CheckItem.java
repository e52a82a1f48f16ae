/*
 * Parses an XML check-item reply into one flat list of string maps handed to ReponseData. When
 * head.code is 1 and the body is not empty, the list holds, in order, one "fault" map, one
 * "maintian" map, one map per merchant from addToMaps, and a closing "mal_contents" map. The code
 * is always stored first. The list is always stored last, even after a JSONException, and then
 * holds only the entries added before the failure. A code other than 1 shows the head message as a
 * toast and leaves the list empty.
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

public class XMLReaderJXT_CKTX_CheckItem {

	public static void jsonToMaps(String json, Context context, ReponseData reponseData) {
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
			reponseData.setCode(code + "");
			if (code == 1) {
				// An empty body string means there is nothing to parse, so the list stays empty
				// while the code is still 1.
				if (!"".equals(root_body))
				{
					// 解析body
					JSONObject jsonObj_body = new JSONObject(root_body);
					// 取出merchants
					JSONObject jsonObj_merchants = jsonObj_body.getJSONObject("merchants");
					// optJSONArray gives null when a single merchant arrives as an object, so it
					// is wrapped into a one-element array. If "items" is missing, getJSONObject
					// throws before any entry exists and the list ends up empty.
					JSONArray jsonArr_items_merchants = jsonObj_merchants.optJSONArray("items");
					if (jsonArr_items_merchants == null) {
						jsonArr_items_merchants = new JSONArray().put(jsonObj_merchants.getJSONObject("items"));
					}
					// The mal_content entries sit two levels deep at list.list. This path is
					// required, and its absence ends parsing through the outer catch.
					JSONObject jsonObj_list = jsonObj_body.getJSONObject("list").getJSONObject("list");
					JSONArray items = jsonObj_list.optJSONArray("items");
					if (items == null) {
						items = new JSONArray().put(jsonObj_list.getJSONObject("items"));
					}
					// 取出fault
					try {
						// getJSONArray throws when a single fault arrives as an object, which
						// moves control to the catch that reads it as one object.
						JSONArray fault_items = jsonObj_body.getJSONObject("fault_list").getJSONArray("items");
						if (fault_items != null) {
							String fault = "";
							for (int i = 0; i < fault_items.length(); i++) {
								if (i == 0) {
									// The i == 0 branch yields the same text as the else branch.
									// Infos "A" and "B" give "1、A\n2、B\n".
									fault += 1 + "、" + fault_items.getJSONObject(i).getString("info") + "\n";
								} else {
									fault += (i + 1) + "、" + fault_items.getJSONObject(i).getString("info") + "\n";
								}
							}
							Map<String, String> jsonObj_fault = new MyMap<String, String>();
							// "".endsWith(fault) is true only when fault is empty, meaning there
							// are no items. Otherwise the count is appended, so "1、A\n2、B\n"
							// becomes "1、A\n2、B\n;2".
							jsonObj_fault.put("fault", "".endsWith(fault) ? fault : (fault + ";" + fault_items.length()));
							
							maps.add(jsonObj_fault);
						}
					} catch (Exception e) {
						try {
							JSONObject item = jsonObj_body.getJSONObject("fault_list").getJSONObject("items");
							Map<String, String> jsonObj_fault = new MyMap<String, String>();
							// A single fault is stored as its bare info, without numbering or a
							// count suffix.
							jsonObj_fault.put("fault", item.getString("info"));
							maps.add(jsonObj_fault);
						} catch (Exception e2e) {
							e.printStackTrace();
							Map<String, String> jsonObj_fault = new MyMap<String, String>();
							// Storing an empty fault keeps the fault entry present when fault_list
							// or its items are missing.
							jsonObj_fault.put("fault", "");
							maps.add(jsonObj_fault);
							e.printStackTrace();
						}
					}
					// 取出 maintian
					try {
						// Both the array case and the single-item fallback read maintian.items.
						JSONArray maintian_items = jsonObj_body.getJSONObject("maintian").getJSONArray("items");
						String maintian = "";
						for (int i = 0; i < maintian_items.length(); i++) {
							if (i == 0) {
								// Numbered the same way as faults, but with no count suffix.
								maintian += 1 + "、" + maintian_items.getJSONObject(i).getString("content") + "\n";
							} else {
								maintian += (i + 1) + "、" + maintian_items.getJSONObject(i).getString("content") + "\n";
							}
						}
						Map<String, String> jsonObj_maintian = new MyMap<String, String>();
						jsonObj_maintian.put("maintian", maintian);
						maps.add(jsonObj_maintian);
					} catch (Exception e) {
						e.printStackTrace();
						try {
							JSONObject  item = jsonObj_body.getJSONObject("maintian").getJSONObject("items");
							Map<String, String> jsonObj_maintian = new MyMap<String, String>();
							// A single maintian item is stored as its bare content, without
							// numbering.
							jsonObj_maintian.put("maintian", item.getString("content"));
							maps.add(jsonObj_maintian);
						} catch (Exception e2) {
							e.printStackTrace();
							Map<String, String> jsonObj_maintian = new MyMap<String, String>();
							// An empty value keeps the maintian entry present when maintian or its
							// items are missing.
							jsonObj_maintian.put("maintian", "");
							maps.add(jsonObj_maintian);
						}
					}
					
					// 取出merchants 列表
					for (int i = 0; i < jsonArr_items_merchants.length(); i++) {
						// One map is appended per merchant, after the fault and maintian entries.
						maps = addToMaps(jsonArr_items_merchants.getJSONObject(i), maps, context);
					}
					String mal_contents = "";
					// Joins every mal_content with commas, so "x" and "y" give "x,y". A missing
					// mal_content throws to the outer catch, dropping this map but keeping the
					// earlier entries.
					for (int i = 0; i < items.length(); i++) {
						if (0 == i) {
							mal_contents += items.getJSONObject(i).getString("mal_content");
						} else {
							mal_contents += "," + items.getJSONObject(i).getString("mal_content");
						}
					}
					Map<String, String> map = new MyMap<String, String>();
					map.put("mal_contents", mal_contents);
					maps.add(map);
				}
			} else {
				Toast.makeText(context, jsonObj_head.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(context, context.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		// Placed after the catch so a partly built list still reaches the caller.
		reponseData.setList(maps);
	}
	/**
	 * Copies five merchant fields in order; the first missing one stops the copy, and the map is
	 * still appended with the keys read so far.
	 */
	private static List<Map<String, String>> addToMaps(JSONObject item,
			List<Map<String, String>> maps,Context context) throws JSONException {
		Map<String, String> map = new MyMap<String, String>();
		try {
			map.put("supplier_name", item.getString("supplier_name"));
			map.put("easemob_id", item.getString("easemob_id"));
			map.put("user_img", item.getString("user_img"));
			map.put("supplier_id", item.getString("supplier_id"));
			map.put("user_name", item.getString("user_name"));
		} catch (Exception e) {
		}
		maps.add(map);
		return maps;
	}
}
