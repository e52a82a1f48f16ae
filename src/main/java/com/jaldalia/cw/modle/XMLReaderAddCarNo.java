/*
 * Reduces an XML reply to the code and message from its root head and stores them in a
 * ReponseData, always with an empty row list.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class XMLReaderAddCarNo {
	public static void jsonToMaps(String xml, Context mContext,
			ReponseData respData) {

		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			JSONObject jsonObj = XML.toJSONObject(xml);
			Log.v("jsonObj", "" + jsonObj);	
			JSONObject headJsonObject = null;

			String root = jsonObj.getString("root");
			JSONObject rootjsonObject = new JSONObject(root);
			
			String head = rootjsonObject.getString("head");
			// a missing body counts as a failure
			rootjsonObject.getString("body");
			
			headJsonObject = new JSONObject(head);
			int code = headJsonObject.getInt("code");
			String msg = headJsonObject.getString("message");
			
			respData.setCode("" + code);
			respData.setMsg(msg);
		} catch (JSONException e) {
			// A missing root, head, body, code or message, or JSON that cannot be parsed, lands
			// here with code -1 and a fixed failure message.
			respData.setCode("-1");
			respData.setMsg("失败");
		}

		respData.setList(list);
	}
}
