/*
 * Parses an XML check-history reply into a flat list of string maps for ReponseData. When
 * head.code is 1 and the body is not empty, the list holds, in order, a "carnumber" map, a "time"
 * map, a "fault" map, a "maintian" map, then the merchant maps. When there is exactly one
 * merchant, a blank merchant map follows it. The code is stored first and the list last, even
 * after a JSONException. A code other than 1 shows the head message as a toast.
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

public class XMLReaderJXT_CKTX_CheckItem_History {
	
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
				if (!"".equals(root_body))
				{
					// 解析body
					JSONObject jsonObj_body = new JSONObject(root_body);
					// 取出merchants
					JSONObject jsonObj_merchants = jsonObj_body.getJSONObject("merchants");
					// merchants.items is required; a single object is taken as a one-item array. If
					// it is missing, the JSONException ends parsing before any entry is added.
					JSONArray jsonArr_items_merchants = jsonObj_merchants.optJSONArray("items");
					if (jsonArr_items_merchants == null) {
						jsonArr_items_merchants = new JSONArray().put(jsonObj_merchants.getJSONObject("items"));
					}
					// The carnumber entry is always added, with an empty value if hphm is missing.
					// This guarantees the list is non-empty before the fault handling below
					// inspects its last element.
					try {
						String hphm = jsonObj_body.getString("hphm");
						Map<String, String> jsonObj_carnumber = new MyMap<String, String>();
						jsonObj_carnumber.put("carnumber", hphm);
						maps.add(jsonObj_carnumber);
					} catch (Exception e2) {
						e2.printStackTrace();
						Map<String, String> jsonObj_carnumber = new MyMap<String, String>();
						jsonObj_carnumber.put("carnumber", "");
						maps.add(jsonObj_carnumber);
					}
					// 取出fault
					try {
						// fault.items is read as one object holding both the time and the code
						// list.
						JSONObject fault_items = jsonObj_body.getJSONObject("fault").getJSONObject("items");
						if (fault_items != null) {
							// 取出fault_time
							try {
								String fault_time = fault_items.getString("time");
								Map<String, String> jsonObj_fault_time = new MyMap<String, String>();
								jsonObj_fault_time.put("time", fault_time);
								// The time entry is added before the faults are read, so it
								// survives if reading the faults fails.
								maps.add(jsonObj_fault_time);
							} catch (Exception e2) {
								e2.printStackTrace();
								Map<String, String> jsonObj_fault_time = new MyMap<String, String>();
								jsonObj_fault_time.put("time", "");
								maps.add(jsonObj_fault_time);
							}
							// 取出故障
							JSONArray jsonObj_fault = fault_items.getJSONObject("code").getJSONArray("items");
							String fault = "";
							for (int i = 0; i < jsonObj_fault.length(); i++) {
								if (i == 0) {
									fault += 1 + "、" + jsonObj_fault.getJSONObject(i).getString("info") + "\n";
								} else {
									fault += (i + 1) + "、" + jsonObj_fault.getJSONObject(i).getString("info") + "\n";
								}
							}
							Map<String, String> jsonObj_fault2 = new MyMap<String, String>();
							// "".endsWith(fault) is true only for zero faults. Otherwise the count
							// is appended, so two infos "A" and "B" give "1、A\n2、B\n;2".
							jsonObj_fault2.put("fault", "".endsWith(fault) ? fault : (fault + ";" + jsonObj_fault.length()));
							maps.add(jsonObj_fault2);
						}
					} catch (Exception e) {
						try {
							JSONObject fault_item = jsonObj_body.getJSONObject("fault").getJSONObject("items");
							if (fault_item != null) {
								// Handles a single fault object under code.items and stores its
								// info bare, without numbering or a count.
								JSONObject jsonObj_fault = fault_item.getJSONObject("code").getJSONObject("items");
								Map<String, String> jsonObj_fault2 = new MyMap<String, String>();
								jsonObj_fault2.put("fault", jsonObj_fault.getString("info"));
								maps.add(jsonObj_fault2);
							}
						} catch (Exception e2e) {
							e.printStackTrace();
							// If the failure came before a time entry was added, for example when
							// fault is missing, an empty time is added first. maps is never empty
							// here because the carnumber entry always precedes it.
							if (!maps.get(maps.size() - 1).containsKey("time")) {
								Map<String, String> jsonObj_fault_time = new MyMap<String, String>();
								jsonObj_fault_time.put("time", "");
								maps.add(jsonObj_fault_time);
							}
							Map<String, String> jsonObj_fault = new MyMap<String, String>();
							jsonObj_fault.put("fault", "");
							maps.add(jsonObj_fault);
							e.printStackTrace();
						}
					}
					// 取出 maintian
					try {
						// The array case reads maintian.items as an array, while the fallback
						// reads maintian.items as one object.
						JSONArray maintian_items = jsonObj_body.getJSONObject("maintian").getJSONArray("items");
						String maintian = "";
						for (int i = 0; i < maintian_items.length(); i++) {
							if (i == 0) {
								// Numbered like faults, but with no count suffix.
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
							jsonObj_maintian.put("maintian", item.getString("content"));
							maps.add(jsonObj_maintian);
						} catch (Exception e2) {
							e.printStackTrace();
							Map<String, String> jsonObj_maintian = new MyMap<String, String>();
							jsonObj_maintian.put("maintian", "");
							// An empty value keeps the maintian entry present when both shapes
							// fail.
							maps.add(jsonObj_maintian);
						}
					}
					
					// 取出merchants 列表
					JSONObject item = jsonObj_body;
					for (int i = 0; i < jsonArr_items_merchants.length(); i++) {
						item = jsonArr_items_merchants.getJSONObject(i);
						maps = addToMaps(item, maps, context);
					}
					// A lone merchant is followed by a blank merchant map, so two merchant entries
					// follow maintian in that case.
					if (jsonArr_items_merchants.length() == 1) {
						Map<String, String> map = new MyMap<String, String>();
						map.put("supplier_name", "");
						map.put("easemob_id", "");
						map.put("user_img", "");
						map.put("supplier_id", "");
						map.put("user_name", "");
						maps.add(map);
					}
					if (jsonArr_items_merchants == null || jsonArr_items_merchants.length() == 0) {
						Map<String, String> map = new MyMap<String, String>();
						map.put("supplier_name", item.getString(""));
						map.put("easemob_id", item.getString(""));
						map.put("user_img", item.getString(""));
						map.put("supplier_id", item.getString(""));
						map.put("user_name", item.getString(""));
						Map<String, String> map2 = new MyMap<String, String>();
						map2.put("supplier_name", item.getString(""));
						map2.put("easemob_id", item.getString(""));
						map2.put("user_img", item.getString(""));
						map2.put("supplier_id", item.getString(""));
						map2.put("user_name", item.getString(""));
						maps.add(map2);
						maps.add(map);
					}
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
	 * When any of the five fields is missing, all five are redone with optString, which gives ""
	 * for missing keys. As a result, every merchant map carries all five keys.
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
			map.put("supplier_name", item.optString("supplier_name"));
			map.put("easemob_id", item.optString("easemob_id"));
			map.put("user_img", item.optString("user_img"));
			map.put("supplier_id", item.optString("supplier_id"));
			map.put("user_name", item.optString("user_name"));
		}
		maps.add(map);
		return maps;
	}
}
