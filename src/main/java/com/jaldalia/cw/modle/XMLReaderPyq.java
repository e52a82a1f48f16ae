/*
 * Fills a caller's map with two lists from a circle-of-friends XML response: ads under ADS and
 * group records under GROUPINFO. jsonToMaps reads the head's code, message and rownum, then walks
 * body.ads and body.groupinfo. It hands each entry to addAdsToMaps or addGroupInfoToMaps, which
 * append one MyMap per entry. Each walk tries the array form first and falls back to a single
 * object, since the XML conversion yields an object when an element appears once. Codes other than
 * 1 toast the head's message, and rownum 0 leaves the map untouched.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.cw.R;
import com.jaldalia.cw.bean.CircleOfFriendInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class XMLReaderPyq {

	static public void jsonToMaps(String result, Context context, Map<String, Object> map) {

		try {

			JSONObject jsonObj = XML.toJSONObject(result);

			Log.v("jsonObj", jsonObj + "");
			String root = jsonObj.getString("root");
			JSONObject allObj = new JSONObject(root);

			String head = allObj.getString("head");
			String body = allObj.getString("body");

			JSONObject headObj = new JSONObject(head);
			int code = headObj.getInt("code");
			// message is read before the code check, so a successful response without it still
			// lands in the outer catch and the generic error toast.
			String message = headObj.getString("message");

			if (code == 1) {
				int rownum = headObj.getInt("rownum");
				if (rownum == 0) {
					return;
				}
				JSONObject bodyObj = new JSONObject(body);

				String groupinfo = bodyObj.getString("groupinfo");// 群组
				JSONObject groupinfo_Obj = new JSONObject(groupinfo);

				String ads = bodyObj.getString("ads");// 广告
				JSONObject ads_Obj = new JSONObject(ads);

				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				List<Map<String, String>> list_2 = new ArrayList<Map<String, String>>();

				// Several ads sit at ads.items.detail.items. When any step of that path is missing
				// or not an array, the catch treats ads.items itself as one ad. If that also
				// fails, the JSONException leaves through the outer catch, and neither list is
				// stored.
				try {
					// 多个广告信息

					String detail = ads_Obj.getString("items");

					JSONObject detail_obj = new JSONObject(detail);

					String itemsObj = detail_obj.getString("detail");

					JSONObject itemsdetail = new JSONObject(itemsObj);

					JSONArray items_Array = itemsdetail.getJSONArray("items");

					for (int i = 0; i < items_Array.length(); i++) {

						list = addAdsToMaps(items_Array.getJSONObject(i),
								list, context);

					}

				} catch (Exception e) {
					// 一个广告信息

					list = addAdsToMaps(ads_Obj.getJSONObject("items"), list,
							context);
				}

				map.put(CircleOfFriendInfo.ADS, list);

				// If the group fallback also fails, ADS has already been stored but GROUPINFO has
				// not.
				try {

					JSONArray jsonArray = groupinfo_Obj.getJSONArray("items");

					for (int i = 0; i < jsonArray.length(); i++) {

						list_2 = addGroupInfoToMaps(jsonArray.getJSONObject(i),
								list_2, context);
					}

				} catch (Exception e) {
					// 只有一条群信息
					list_2 = addGroupInfoToMaps(
							groupinfo_Obj.getJSONObject("items"), list_2,
							context);

				}

				map.put(CircleOfFriendInfo.GROUPINFO, list_2);

			} else {

				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			Toast.makeText(context,
					context.getResources().getString(R.string.error),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	private static List<Map<String, Object>> addAdsToMaps(JSONObject itemsObj,
			List<Map<String, Object>> maps, Context ctx) throws JSONException {

		Map<String, Object> map = new MyMap<String, Object>();

		try {

			map.put(CircleOfFriendInfo.A_CONTENTID,
					itemsObj.getString(CircleOfFriendInfo.A_CONTENTID));
			map.put(CircleOfFriendInfo.A_USRID,
					itemsObj.getString(CircleOfFriendInfo.A_USRID));
			map.put(CircleOfFriendInfo.A_NAME,
					itemsObj.getString(CircleOfFriendInfo.A_NAME));
			map.put(CircleOfFriendInfo.A_IMG,
					itemsObj.getString(CircleOfFriendInfo.A_IMG));

			List arrays = new ArrayList();

			// 多个图片
			String imagarr;
			JSONArray imagarr_Array;
			// A missing imagarr throws into this method's catch. A_IMAGARR, A_DESC, A_SIG and
			// A_STATUS are then left out, while the first four fields stay.
			imagarr = itemsObj.getString("imagarr");

			JSONObject imagarr_obj = new JSONObject(imagarr);
			// The ad object is kept here because itemsObj is reused below for each image entry.
			JSONObject adObj = itemsObj;
			// Each image entry is stored as its JSON text, not as a map. A single image converts
			// to an object, which the catch handles.
			try {
				imagarr_Array = imagarr_obj.getJSONArray("items");

				for (int i = 0; i < imagarr_Array.length(); i++) {
					itemsObj = imagarr_Array.getJSONObject(i);
					arrays.add(itemsObj.toString());

				}
			} catch (Exception e) {
				// 只有一张图片

				itemsObj = imagarr_obj.getJSONObject("items");
				arrays.add(itemsObj.toString());

			}

			map.put(CircleOfFriendInfo.A_IMAGARR, arrays);

			// read from the ad object itself
			map.put(CircleOfFriendInfo.A_DESC,
					adObj.getString(CircleOfFriendInfo.A_DESC));
			map.put(CircleOfFriendInfo.A_SIG,
					adObj.getString(CircleOfFriendInfo.A_SIG));
			map.put(CircleOfFriendInfo.A_STATUS,
					adObj.getString(CircleOfFriendInfo.A_STATUS));

		} catch (Exception e) {
		}

		maps.add(map);

		return maps;
	}

	private static List<Map<String, String>> addGroupInfoToMaps(
			JSONObject itemsObj, List<Map<String, String>> maps, Context ctx)
			throws JSONException {

		Map<String, String> map = new MyMap<String, String>();

		// One try covers all nine keys, so the first missing key stops the copy, and the partial
		// map is still appended.
		try {

			map.put(CircleOfFriendInfo.G_GID,
					itemsObj.getString(CircleOfFriendInfo.G_GID));
			map.put(CircleOfFriendInfo.G_UID,
					itemsObj.getString(CircleOfFriendInfo.G_UID));
			map.put(CircleOfFriendInfo.G_NAME,
					itemsObj.getString(CircleOfFriendInfo.G_NAME));
			map.put(CircleOfFriendInfo.G_ADD_TIME,
					itemsObj.getString(CircleOfFriendInfo.G_ADD_TIME));

			map.put(CircleOfFriendInfo.G_INTRO,
					itemsObj.getString(CircleOfFriendInfo.G_INTRO));
			map.put(CircleOfFriendInfo.G_IMG,
					itemsObj.getString(CircleOfFriendInfo.G_IMG));
			map.put(CircleOfFriendInfo.G_MEMBERNUM,
					itemsObj.getString(CircleOfFriendInfo.G_MEMBERNUM));
			map.put(CircleOfFriendInfo.G_CWAPPID,
					itemsObj.getString(CircleOfFriendInfo.G_CWAPPID));

			map.put(CircleOfFriendInfo.G_UNAME,
					itemsObj.getString(CircleOfFriendInfo.G_UNAME));

		} catch (Exception e) {
		}

		maps.add(map);

		return maps;
	}

}
