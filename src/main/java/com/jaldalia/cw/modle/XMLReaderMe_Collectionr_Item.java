/*
 * Parses an XML collection-list reply into a list of item maps for ReponseData. When head.code is
 * 1 and the body is not empty, rownum picks the shape: 1 reads body.items as one object, values
 * above 1 read it as an array, and 0 adds nothing. Any other code shows a fixed text toast. A
 * JSONException shows the generic error string. The list is stored after both cases.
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

public class XMLReaderMe_Collectionr_Item {

	public static void jsonToMaps(String json, Context context,
			ReponseData reponseData) {
		ArrayList<Map<String, String>> arrayList = new ArrayList<Map<String,String>>();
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
			// rownum is read before code is checked, so a missing rownum triggers the error toast
			// even when the code is not 1.
			int rownum = jsonObj_head.getInt("rownum");
			reponseData.setCode(code+"");
			if (code == 1) {
				if (!"".equals(root_body))
				{
					// 解析body
					JSONObject jsonObj_body = new JSONObject(root_body);
					// A single collected item arrives as an object rather than a one-element
					// array, so it is read directly.
					if (rownum == 1) {
						JSONObject items = jsonObj_body.getJSONObject("items");
						arrayList = addToMaps(items, arrayList,context);
					} else if (rownum > 1) {
						JSONArray items = jsonObj_body.getJSONArray("items");
						for(int i=0;i<items.length();i++){
							arrayList = addToMaps(items.getJSONObject(i), arrayList,context);
						}
					}
				}
			} else {
				Toast.makeText(context, "没有更多", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(context,
					context.getResources().getString(R.string.error),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		reponseData.setList(arrayList);
	}

	/**
	 * Copies five item fields in order; the first missing one stops the copy, and the partly
	 * filled map is still appended to the shared list.
	 */
	private static ArrayList<Map<String, String>> addToMaps(JSONObject items, ArrayList<Map<String,String>> maps,
			Context context)  throws JSONException {

		Map<String, String> map = new MyMap<String, String>();
		try {
			map.put("gname", items.getString("gname"));
			map.put("gid", items.getString("gid"));
			map.put("price", items.getString("price"));
			map.put("status", items.getString("status"));
			map.put("img_url", items.getString("img_url"));
		} catch (Exception e) {
		}
		maps.add(map);
		return maps;
	}
}
