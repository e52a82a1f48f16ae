/*
 * Turns an XML reply into JSON with org.json's XML converter, then walks root, head and body. It
 * fills the caller's result map only when head.code is 1 and head.rownum is not 0, storing a list
 * of ad maps under CYSCInfo.ADS. Each ad item passes through addAdsToMaps, which appends a map of
 * content and link URL to a shared list. A code other than 1 shows the head message as a toast. A
 * JSONException shows the generic error string and leaves the result map without the ADS key.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.cw.R;
import com.jaldalia.cw.bean.CYSCInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class XMLReaderIndexAds {

	public static void jsonToMaps(String json,Context context,Map<String, Object> result) {
		try {
			// The converter makes repeated sibling elements into a JSONArray but a lone element
			// into a JSONObject, which is why "items" is tried both ways below.
			JSONObject jsonObj = XML.toJSONObject(json);
			Log.v("jsonObj", jsonObj + "");
			// 解析root
			String json_root = jsonObj.getString("root");
			// getString returns the nested object's JSON text, so it is parsed again here to walk
			// into head and body.
			JSONObject jsonObj_root = new JSONObject(json_root);
			String root_head = jsonObj_root.getString("head");
			String root_body = jsonObj_root.getString("body");
			// 解析head
			JSONObject jsonObj_head = new JSONObject(root_head);
			int code = jsonObj_head.getInt("code");
			String message = jsonObj_head.getString("message");
			if (code == 1) {
				// 关键字："rownum"
				int rownum = jsonObj_head.getInt("rownum");
				// Returning here leaves the result map untouched, so callers see no ADS key rather
				// than an empty list.
				if (rownum == 0) {
					return;
				}
				// 解析body
				String ads = new JSONObject(root_body).getString("ads");
				// 解析ads
				JSONObject jsonObjGoods = new JSONObject(ads);
				List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
				try {
					JSONArray items = jsonObjGoods.getJSONArray("items");
					for (int i = 0; i < items.length(); i++) {
						// The same list is passed in and returned, so every item appends to one
						// list in order.
						maps = addAdsToMaps(items.getJSONObject(i), maps, context);
					}
				} catch (Exception e) {
					// a single item is not wrapped in an array
					JSONObject item = jsonObjGoods.getJSONObject("items");
					maps = addAdsToMaps(item, maps, context);
				}
				// If "items" is neither an array nor an object, the fallback throws JSONException
				// and this put is skipped.
				result.put(CYSCInfo.ADS, maps);
			} else {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(context, context.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	private static List<Map<String, String>> addAdsToMaps(JSONObject item,List<Map<String, String>> maps,Context context) throws JSONException {
		Map<String, String> map = new MyMap<String, String>();
		try {
			// Reading stops at the first missing key, so a missing content leaves the map empty
			// and a missing link URL leaves only content, but the map is still added.
			map.put(CYSCInfo.CONTENT, item.getString(CYSCInfo.CONTENT));
			map.put(CYSCInfo.LINKURL, item.getString(CYSCInfo.LINKURL));
		} catch (Exception e) {
		}
		maps.add(map);
		return maps;
	}
	/**
	 * Copies eleven goods fields in order; the first missing one stops the copy, and the partly
	 * filled map is still appended to the shared list.
	 */
	private static List<Map<String, String>> addGoodsToMaps(JSONObject item,List<Map<String, String>> maps,Context context) throws JSONException {
		Map<String, String> map = new MyMap<String, String>();
		try {
			map.put(CYSCInfo.GID, item.getString(CYSCInfo.GID));
			map.put(CYSCInfo.NAME, item.getString(CYSCInfo.NAME));
			map.put(CYSCInfo.BRIEF, item.getString(CYSCInfo.BRIEF));
			map.put(CYSCInfo.DETAIL, item.getString(CYSCInfo.DETAIL));
			map.put(CYSCInfo.PARAMETER, item.getString(CYSCInfo.PARAMETER));
			map.put(CYSCInfo.COLOR, item.getString(CYSCInfo.COLOR));
			map.put(CYSCInfo.TAG, item.getString(CYSCInfo.TAG));
			map.put(CYSCInfo.ORIGIN_PRICE, item.getString(CYSCInfo.ORIGIN_PRICE));
			map.put(CYSCInfo.PROMOTE_PRICE, item.getString(CYSCInfo.PROMOTE_PRICE));
			map.put(CYSCInfo.IMG_URL, item.getString(CYSCInfo.IMG_URL));
			map.put(CYSCInfo.MARK, item.getString(CYSCInfo.MARK));
		} catch (Exception e) {
		}
		maps.add(map);
		return maps;
	}
}
