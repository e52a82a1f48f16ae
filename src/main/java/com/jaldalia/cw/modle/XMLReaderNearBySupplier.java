/*
 * Parses a nearby-supplier XML response straight into a caller's list, one raw Map per supplier.
 * jsonToMaps checks the head's code and rownum, then sends body.items, as one object or an array,
 * to addToMaps. addToMaps copies location, contact and distance strings under NearBySupplierInfo
 * keys. It also adds two nested lists: goods maps with gid, name and buy count, and the content
 * values of serviceInfo. The caller sees results only through the entries added to its list.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.cw.R;
import com.jaldalia.cw.bean.NearBySupplierInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class XMLReaderNearBySupplier {
	static public void jsonToMaps(String result, Context context, List list) {

		try {

			JSONObject jsonObj = XML.toJSONObject(result);

			Log.v("jsonObj", jsonObj + "");
			String root = jsonObj.getString("root");
			JSONObject allObj = new JSONObject(root);

			String head = allObj.getString("head");
			String body = allObj.getString("body");

			JSONObject headObj = new JSONObject(head);
			int code = headObj.getInt("code");

			if (code == 1) {
				int rownum = headObj.getInt("rownum");
				// rownum 0 ends parsing without touching the list or reading body.
				if (rownum == 0) {
					return;
				}
				JSONObject bodyObj = new JSONObject(body);

				// rownum 1 means items is a single object; any other value reads it as an array.
				// Results reach the caller because addToMaps adds to the same list it was given.
				if (rownum == 1) {
					// one supplier
					list = addToMaps(bodyObj.getJSONObject("items"), list,
							context);

				} else {
					// several suppliers
					JSONArray jsonArray = bodyObj.getJSONArray("items");

					for (int i = 0; i < jsonArray.length(); i++) {

						list = addToMaps(jsonArray.getJSONObject(i), list,
								context);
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
	}

	private static List<Map<String, String>> addToMaps(JSONObject itemsObj,
			List<Map<String, String>> maps, Context ctx) throws JSONException {
		// A raw Map is needed because the values mix strings with the GOODSLIST and SERVICEINFO
		// lists.
		@SuppressWarnings("unchecked")
		Map map = new MyMap<String, String>();

		try {

			map.put(NearBySupplierInfo.LAT, itemsObj.getString("lat"));
			map.put(NearBySupplierInfo.LNG, itemsObj.getString("lng"));
			map.put(NearBySupplierInfo.SUPPLIER_ADDR,
					itemsObj.getString("supplier_addr"));

			map.put(NearBySupplierInfo.SID, itemsObj.getString("sid"));
			map.put(NearBySupplierInfo.NAME, itemsObj.getString("name"));
			map.put(NearBySupplierInfo.PHONE, itemsObj.getString("phone"));
			map.put(NearBySupplierInfo.LOGO, itemsObj.getString("logo"));
			map.put(NearBySupplierInfo.DISTANCE,
					itemsObj.getString("distance"));

			String serviceinfoString = "";
			JSONArray itemsArray;

			// goodslist
			String goodslistobj = "";
			// A missing or malformed goodslist is dropped by this catch, which leaves GOODSLIST
			// unset while the supplier's other fields remain.
			try {
				goodslistobj = itemsObj.getString("goodslist");

				JSONObject goodslist = new JSONObject(goodslistobj);

				itemsArray = goodslist.optJSONArray("items");
				if (itemsArray == null) {
					// Single good: items is an object, not an array.
					itemsArray = new JSONArray().put(goodslist.getJSONObject("items"));
				}

				int count = itemsArray.length();// gid name buy_count
				List goodlist = new ArrayList();

				for (int i = 0; i < count; i++) {
					Map<String, String> goodmap = new MyMap<String, String>();

					JSONObject obj = itemsArray.getJSONObject(i);

					goodmap.put(NearBySupplierInfo.GOODSLIST_GID,
							obj.getString("gid"));
					goodmap.put(NearBySupplierInfo.GOODSLIST_NAME,
							obj.getString("name"));
					goodmap.put(NearBySupplierInfo.GOODSLIST_BUY_COUNT,
							obj.getString("buy_count"));

					goodlist.add(goodmap);

				}
				map.put(NearBySupplierInfo.GOODSLIST, goodlist);
			} catch (Exception e) {
			}

			// serviceInfo
			serviceinfoString = itemsObj.getString("serviceInfo");
			JSONObject serviceInfo_Json = new JSONObject(serviceinfoString);
			List serviceinfoList = new ArrayList();
			// serviceInfo.items is an array for several entries and a single object for one. In
			// the single case getJSONArray throws, and the catch reads that object's content. If
			// serviceInfo itself is missing, the outer catch stops here and the map is added
			// without SERVICEINFO.
			try {

				itemsArray = serviceInfo_Json.getJSONArray("items");

				int count = itemsArray.length();
				for (int i = 0; i < count; i++) {
					serviceinfoList.add(itemsArray.getJSONObject(i).get(
							"content"));
				}

			} catch (Exception e) {

				serviceinfoString = serviceInfo_Json.getString("items");

				JSONObject serviceInfo_flag = new JSONObject(serviceinfoString);

				serviceinfoList.add(serviceInfo_flag.get("content"));
			}

			map.put(NearBySupplierInfo.SERVICEINFO, serviceinfoList);

		} catch (Exception e) {

		}

		maps.add(map);
		return maps;
	}
}
