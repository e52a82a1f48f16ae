/*
 * Converts an XML response to JSON with org.json and stores its code, message and rows in a
 * ReponseData. jsonToMaps reads code, message and data from the converted object. On success it
 * turns the items held in data into one MyMap per row through addToMaps, which takes its keys from
 * analyzeJsonToArray. XmlToResult only reduces the root head to a single code string.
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

public class XMLReader {

	public void jsonToMaps(String xml, Context mContext, ReponseData respData) {

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		JSONObject jsonObj = null;
		try {
			try {
				jsonObj = XML.toJSONObject(xml);
			} catch (JSONException e) {
				throw e;
			}
			Log.v("jsonObj", "" + jsonObj);
			int code;
			String msg;
			String items;
			int rownum;
			try {
				code = jsonObj.getInt("code");
				msg = jsonObj.getString("message");
				items = jsonObj.getString("data");
			} catch (JSONException e) {
				throw e;
			}
			respData.setCode("" + code);
			respData.setMsg(msg);
			// Only code 1 carries rows; any other code stores an empty list and stops. A rownum of
			// 0 stores the empty list early, but processing goes on.
			if (code == 1) {
				rownum = jsonObj.getInt("rownum");
				if (rownum == 0) {
					respData.setList(list);
				}
			} else {
				respData.setList(list);
				return;
			}
			if ("".equals(items)) {
				respData.setList(list);
				return;
			}

			jsonObj = new JSONObject(items);
			// A rownum of 1 means items is a single object; any other count reads it as an array.
			if (rownum == 1) {
				list = addToMaps(jsonObj.getJSONObject("items"), list, mContext);
			} else {
				JSONArray jsonArray = jsonObj.getJSONArray("items");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObj = jsonArray.getJSONObject(i);
					list = addToMaps(jsonObj, list, mContext);
				}

			}
		} catch (JSONException e) {
			try {
				// fall back to reading "items" as an array from the last parsed object
				JSONArray jsonArray = jsonObj.getJSONArray("items");
				JSONObject item = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					item = jsonArray.getJSONObject(i);
					list = addToMaps(item, list, mContext);
				}

			} catch (Exception e1) {
				// If the fallback also fails, an error toast is shown and any rows already added
				// stay in the list.
				Toast.makeText(mContext, mContext.getResources().getString(R.string.error), 0).show();
				e1.printStackTrace();
			}

		}

		respData.setList(list);
	}
	
	public void XmlToResult(String xml, Context mContext, ReponseData respData) {
		JSONObject items = null;
		String code = "";
		try {
			items = new JSONObject(XML.toJSONObject(xml).getString("root"));
			JSONObject result = new JSONObject(items.getString("head"));
			// The stored code is "1" on success and the message text otherwise, and it stays empty
			// if any part is missing or malformed.
			if(result.getInt("code") == 1){
				code = result.getInt("code") + "";
			}else{
				code = result.getString("message");
			}
		} catch (JSONException e) {
			
		}
		respData.setCode(code);
	}

	private List<Map<String, String>> addToMaps(JSONObject jsonObj,
			List<Map<String, String>> list, Context mContext)
					throws JSONException {

		Map<String, String> map = new MyMap<String, String>();
		String[] allFiled = analyzeJsonToArray(jsonObj, "key");
		for (String filed : allFiled) {
			try {
				if (filed.equals("id")) {
					// Takes the second entry of the id array. If id is not such an array, the
					// exception is swallowed and id is left out of the row.
					map.put(filed, jsonObj.getJSONArray("id").get(1).toString());
				} else
					map.put(filed, jsonObj.getString(filed));
			} catch (Exception e) {
			}
		}
		list.add(map);
		return list;
	}

	private String[] analyzeJsonToArray(JSONObject json, String type) {
		String jsonStr = json.toString().replace("}", "").replace("{", "")
				.replace("\"", "");

		// Keys are found by splitting text: {"a":"1","b":"2"} becomes a:1,b:2 and then the keys a
		// and b. Pieces that are not real keys fail getString in addToMaps and are dropped.
		String[] data = jsonStr.split(",");

		if (type.equals("key")) {
			String[] fileds = new String[data.length];
			for (int i = 0; i < data.length; i++) {
				fileds[i] = data[i].split(":")[0];
			}
			return fileds;
		} else if (type.equals("value")) {
			String[] values = new String[data.length];
			for (int i = 0; i < data.length; i++) {
				values[i] = data[i].split(":")[1];
			}
			return values;
		}
		return null;
	}
}
