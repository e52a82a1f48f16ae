/*
 * Parses one product's detail from an XML response into the caller's map. jsonToMaps unwraps root,
 * head and body, checks the head code and rownum, and hands the body object to addToMap. addToMap
 * copies its fields under CYSCInfo keys. A missing required field ends in the generic error toast,
 * while a small group of optional fields may be absent.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.cw.R;
import com.jaldalia.cw.bean.CYSCInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Xml读取类
 */
public class XMLReaderGoodDetail {
    /**
     * Instance method; a zero rownum returns with the map unchanged.
     */
    public void jsonToMaps(String in, Context context,
            Map<String, String> map) {
        String mes = "";
        try {
            String code = "";
            JSONObject json = XML.toJSONObject(in);
            Log.v("jsonObj", "" + json);
            String mid = json.getString("root");
            json = new JSONObject(mid);
            mid = json.getString("head");
            String body = json.getString("body");
            json = new JSONObject(mid);
            code = json.getInt("code") + "";
            json.getString("message");
            if (code.equals("1")) {
                int rownum = json.getInt("rownum");
                if (rownum == 0) {
                    return;
                }
                json = new JSONObject(body);
               addToMap(json,map,context);
            } else {
                mes = json.getString("message");
                Toast.makeText(context, mes, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e1) {
            mes = context.getResources().getString(R.string.error);
            Toast.makeText(context, mes, Toast.LENGTH_SHORT).show();
            e1.printStackTrace();
        }
    }


    /**
     * Required fields are copied in order, and a missing one is rethrown as JSONException, which
     * leaves the earlier fields already in the map. The goods id is read from the GID_ key but
     * stored under GID. Returns the map it was given.
     */
    private Map<String,String> addToMap(JSONObject good,Map<String,String>map,Context context)throws JSONException 
	{
		try {
			map.put(CYSCInfo.GID, good.getString(CYSCInfo.GID_));
			map.put(CYSCInfo.NAME, good.getString(CYSCInfo.NAME));
			map.put(CYSCInfo.DETAIL, good.getString(CYSCInfo.DETAIL));
			// optional fields
			try {
				// The optional group stops at its first missing field: without a parameter, color
				// and tag are skipped even if present, while the required fields after the group
				// are still copied.
				map.put(CYSCInfo.BRIEF, good.getString(CYSCInfo.BRIEF));
				map.put(CYSCInfo.PARAMETER,
						good.getString(CYSCInfo.PARAMETER));
				map.put(CYSCInfo.COLOR, good.getString(CYSCInfo.COLOR));
				map.put(CYSCInfo.TAG, good.getString(CYSCInfo.TAG));
			} catch (Exception e) {
			}
			map.put(CYSCInfo.SEO_KEYWORD,
					good.getString(CYSCInfo.SEO_KEYWORD));
			map.put(CYSCInfo.ORIGIN_PRICE,
					good.getString(CYSCInfo.ORIGIN_PRICE));
			map.put(CYSCInfo.PROMOTE_PRICE,
					good.getString(CYSCInfo.PROMOTE_PRICE));
			map.put(CYSCInfo.SOLD, good.getString(CYSCInfo.SOLD));
			map.put(CYSCInfo.IMG_URL, good.getString(CYSCInfo.IMG_URL));
			map.put(CYSCInfo.MARK, good.getString(CYSCInfo.MARK));
			map.put(CYSCInfo.STOCK, good.getString(CYSCInfo.STOCK));
			map.put(CYSCInfo.PHONE, good.getString(CYSCInfo.PHONE));

		} catch (JSONException e) {
			throw e;
		} catch (Exception e) {
		}
		return map;
	}
}
