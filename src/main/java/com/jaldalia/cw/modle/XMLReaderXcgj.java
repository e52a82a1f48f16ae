/*
 * Turns XML responses into JSON with org.json's XML converter and reads two shapes from them.
 * jsonToMaps follows root, then body, then items, and appends one list of maps per group to the
 * caller's resultListAll. Each map holds one inner record's fields, keyed by that record's own
 * names. The outer items may be an array of groups or a single group, and inner items may be an
 * array or one object. XmlToResult reads only the head code and stores "1" or the head message in
 * rd's code.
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

public class XMLReaderXcgj {

	/**
	 * Only appends to resultListAll, so groups already in it stay. A JSONException outside the
	 * per-group handlers shows the error Toast but keeps the groups added so far.
	 */
	public static void jsonToMaps(String xml, Context mContext, List<List<Map<String, String>>> resultListAll) {
		try {
			JSONObject jsonObj = XML.toJSONObject(xml);
			Log.v("jsonObj", "" + jsonObj);

			String root = jsonObj.getString("root");
			JSONObject jsonObj2 = new JSONObject(root);

			String body = jsonObj2.getString("body");

			JSONObject dataObj = new JSONObject(body);
			// Kept as text so the fallback path can parse it as a single object when it is not an
			// array.
			String items = dataObj.getString("items");

			try{
				// 测试返回数据是否只一条记录
				JSONArray json_items = dataObj.getJSONArray("items");
				
				for (int j = 0; j < json_items.length(); j++) {
					List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
					
					JSONObject json2 = json_items.getJSONObject(j);

					// A group that fails while being read is left out; the other groups still load.
					try {
						// The XML converter gives an object for a lone child element and an array
						// for repeated ones. A lone object is therefore wrapped, so one loop
						// handles both.
						JSONArray item2 = json2.optJSONArray("items");
						if (item2 == null) {
							item2 = new JSONArray().put(json2.getJSONObject("items"));
						}
						for (int i = 0; i < item2.length(); i++) {
							JSONObject obj = item2.getJSONObject(i);
							
							resultList = XMLReaderXcgj.addToMaps(obj, resultList, mContext);
						}
						resultListAll.add(resultList);
					} catch (Exception e) {
						
					}
				}
				
			} catch (Exception e){
				// 返回数据不包含多条记录
				List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
				
				// If items is neither an array nor an object, this throws and the outer catch
				// shows the error Toast.
				JSONObject json2 = new JSONObject(items);

				try {
					JSONArray item2 = json2.optJSONArray("items");
					if (item2 == null) {
						item2 = new JSONArray().put(json2.getJSONObject("items"));
					}
					for (int i = 0; i < item2.length(); i++) {
						JSONObject obj = item2.getJSONObject(i);
						
						resultList = XMLReaderXcgj.addToMaps(obj, resultList, mContext);
					}
					resultListAll.add(resultList);
				} catch (Exception e2) {
					
				}
			}

		} catch (JSONException e2) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error), 0).show();
			e2.printStackTrace();
		}
		
	}
	
	/**
	 * Copies each top-level name of obj with getString into a new map, appends the map to maps and
	 * returns the same list. A value that getString rejects throws, and the caller then drops the
	 * whole group.
	 */
	private static List<Map<String, String>> addToMaps(JSONObject obj, List<Map<String, String>> maps, Context mContext) throws JSONException {
		Map<String, String> map2 = new MyMap<String, String>();
		String keys2[] = analyzeJsonToArray(obj, "key");
		for (String s : keys2) {
			map2.put(s, obj.getString(s));
		}
		maps.add(map2);
		return maps;
	}
	
	/**
	 * Code 1 becomes "1" and other codes become the head message. Any parse failure is swallowed
	 * and leaves rd's code as the empty string.
	 */
	public static void XmlToResult(String xml, Context mContext, ReponseData rd){
		String msg="";
		int code=0;
		try {
			JSONObject jsonObj = XML.toJSONObject(xml);
			
			String root = jsonObj.getString("root");
			JSONObject jsonObj2 = new JSONObject(root);

			String head = jsonObj2.getString("head");

			JSONObject headObj = new JSONObject(head);
			code = headObj.getInt("code");
            if(code == 1){
            	msg=""+code;
            }else{
            	msg = headObj.getString("message");
            }
		} catch (JSONException e) {
		}
		rd.setCode(msg);
	}
	
	/**
	 * Keys come from the object's names. Values are found by stripping braces and quotes, then
	 * splitting on commas and colons, so "value" only works on flat objects whose keys and values
	 * hold none of , : { } ". Example: {"a":"1","b":"2"} gives keys a, b.
	 * Any type besides "key" or "value" returns null.
	 */
	private static String[] analyzeJsonToArray(JSONObject obj, String type) {
		String data1 = obj.toString();
		data1 = data1.replace("}", "");
		data1 = data1.replace("{", "");
		data1 = data1.replace("\"", "");
		String array[] = data1.split(",");
		
		if (type.equals("key")) {
			JSONArray names = obj.names();
			// names() is null for an object with no keys, which gives an empty array and so an
			// empty map in addToMaps.
			String keys[] = new String[names == null ? 0 : names.length()];
			for (int i = 0; i < keys.length; i++) {
				keys[i] = names.optString(i);
			}
			return keys;//例如 {"expenseTypeName":"汽油","$":"2"}取得的key值为"expenseTypeName"和"$"
		}
		if (type.equals("value")) {
			String values[] = new String[array.length];
			for (int i = 0; i < array.length; i++) {
				String s[] = array[i].split(":");
				String value = s[1];
				values[i] = value;
			}
			return values;//例如 {"expenseTypeName":"汽油","$":"2"}当使用:来分割时就成了"expenseTypeName"和"汽油" 这样就方便取得"汽油"的值
		}
		return null;
	}
	
}
