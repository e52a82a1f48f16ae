/*
 * Turns an XML response into JSON with org.json's XML converter, reads root, then head and body,
 * and writes the outcome into the caller's ReponseData. The head code and message go into rd
 * first. A code of 1 with a non-blank body copies the body fields into one map keyed by Logininfo
 * constants. Any other code shows the head message in a Toast, and a JSONException shows the error
 * string resource instead.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.cw.R;
import com.jaldalia.cw.bean.Logininfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class XMLReaderUpdatePwd {

	public static void jsonToMaps(String xml, Context mContext, ReponseData rd) {
		List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		try {
			JSONObject jsonObj = XML.toJSONObject(xml);
			Log.v("jsonObj", "" + jsonObj);

			String root = jsonObj.getString("root");
			JSONObject jsonObj2 = new JSONObject(root);

			String head = jsonObj2.getString("head");
			String body = jsonObj2.getString("body");

			JSONObject headObj = new JSONObject(head);
			int code = headObj.getInt("code");
			String msg = headObj.getString("message");

			// Stored before the body is read, so rd keeps code and message even if a later step
			// throws.
			rd.setCode(code + "");
			rd.setMsg(msg);

			if (code == 1 && body != null) {
				// A blank body with code 1 leaves the list empty and shows no Toast.
				if (!"".equals(body.trim())) {
					JSONObject dataObj = new JSONObject(body);
					Map<String, String> map = new MyMap<String, String>();
					// Each field has its own try, so a missing key drops only that entry; a body
					// of {"uid":"7"} yields a map holding just the UID key.
					try {
						map.put(Logininfo.USERNAME, dataObj.getString("nickname"));
					} catch (Exception e) {
					}
					try {
						map.put("message", dataObj.getString("message"));
					} catch (Exception e) {
					}
					try {
						map.put(Logininfo.UID, dataObj.getString("uid"));
					} catch (Exception e) {
					}
					try {
						map.put(Logininfo.CWAPPID, dataObj.getString("cwappid"));
					} catch (Exception e) {
					}
					
					try {
						map.put(Logininfo.HEADURL, dataObj.getString("picUrl"));
					} catch (Exception e) {
					}
					
					try {
						map.put(Logininfo.PHONE, dataObj.getString("telephone"));
					} catch (Exception e) {
					}
					
					
					try {
						map.put(Logininfo.SIGN, dataObj.getString("sign"));
					} catch (Exception e) {
					}
					
					try {
						map.put(Logininfo.EMAIL, dataObj.getString("mail"));
					} catch (Exception e) {
					}
					
					try {
						map.put(Logininfo.SEX, dataObj.getString("sex"));
					} catch (Exception e) {
					}
					
					try {
						map.put(Logininfo.City, dataObj.getString("city"));
					} catch (Exception e) {
					}
					
					try {
						map.put(Logininfo.ADDR, dataObj.getString("addr"));
					} catch (Exception e) {
					}
					maps.add(map);
				}
			} else {
				// The duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(mContext, headObj.getString("message"), 0).show();
			}

		} catch (JSONException e2) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error), 0).show();
			e2.printStackTrace();
		}
		// Also reached after a JSONException, when rd gets an empty list.
		rd.setList(maps);
	}

}
