/*
 * Parses an XML goods response into the caller's list of string maps. After XML.toJSONObject,
 * root, head and body are each read as text and parsed again, and the head code decides whether
 * body.goodList items are read. On success, addGoodsToMaps appends each item straight to the list
 * passed in. Other codes show the server message, and parse errors show a generic error toast.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.cw.R;
import com.jaldalia.cw.bean.CYSCInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Xml读取类
 */
public class XMLReaderCwService {
    /**
     * Appends to list in place and never clears it, so entries from earlier calls stay.
     */
    public static void jsonToMaps(String in, Context context,
            List<Map<String, String>> list) {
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
            // The message must exist even on success; a missing one throws into the error toast.
            json.getString("message");
            if (code.equals("1")) {
                int rownum = json.getInt("rownum");
                // A zero rownum returns with the list unchanged.
                if (rownum == 0) {
                    return;
                }
                json = new JSONObject(body);
                mid = json.getString("goodList");
                JSONObject jsongood = new JSONObject(mid);
                // goodlist is the caller's list itself, so each item is visible to the caller as
                // soon as it is appended, and earlier items remain if a later lookup throws.
                List<Map<String, String>> goodlist = list;
                // "items" is an array for several entries, a single object otherwise
                try {
                    JSONArray ar_item = jsongood.getJSONArray("items");
                    for (int i = 0; i < ar_item.length(); i++) {
                        goodlist = addGoodsToMaps(ar_item.getJSONObject(i),
                                goodlist, context);
                    }
                } catch (Exception e) {
                	goodlist = addGoodsToMaps(jsongood.getJSONObject("items"),
                            goodlist, context);
                }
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
     * Copies ten fields in order; the first missing one ends the copy, but the partly filled map
     * is still appended. For example, an item with no detail keeps only gid, name and supplier.
     */
    private static List<Map<String, String>> addGoodsToMaps(JSONObject json,
            List<Map<String, String>> list, Context context)
            throws JSONException {
        Map<String, String> map = new MyMap<String, String>();
        try {
            map.put(CYSCInfo.GID, json.getString(CYSCInfo.GID));
            map.put(CYSCInfo.NAME, json.getString(CYSCInfo.NAME));
            map.put(CYSCInfo.SUPPLIER, json.getString(CYSCInfo.SUPPLIER));
            map.put(CYSCInfo.DETAIL, json.getString(CYSCInfo.DETAIL));
            map.put(CYSCInfo.ORIGIN_PRICE, json.getString(CYSCInfo.ORIGIN_PRICE));
            map.put(CYSCInfo.PROMOTE_PRICE, json.getString(CYSCInfo.PROMOTE_PRICE));
            map.put(CYSCInfo.IMG_URL, json.getString(CYSCInfo.IMG_URL));
            map.put(CYSCInfo.SOLD, json.getString(CYSCInfo.SOLD));
            map.put(CYSCInfo.STOCK, json.getString(CYSCInfo.STOCK));
            map.put(CYSCInfo.SEO_KEYWORD, json.getString(CYSCInfo.SEO_KEYWORD));
        } catch (Exception e) {

        }

        list.add(map);
        return list;
    }
}
