/*
 * Parses an XML shop response into the caller's map. The XML is first converted with org.json's
 * XML.toJSONObject. Then root, head and body are each read as text and parsed again. The head's
 * code decides the path: on 1 with a nonzero rownum, the body's good-driver value goes into the
 * map, along with two lists of string maps, one built by addAdsToMaps and one by addGoodsToMaps.
 * Other codes and any JSONException show a toast and leave the map unchanged or partly filled.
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

/**
 * Xml读取类
 */
public class XMLReaderCYSC {
    /**
     * Fills map in place and returns nothing, so a caller can tell the outcome only from which
     * keys are present; the context is needed for the toasts.
     */
    public static void jsonToMaps(String in, Context context,
            Map<String, Object> map) {
        String mes = "";
        try {
            String code = "";
            JSONObject json = XML.toJSONObject(in);
            Log.v("jsonObj", "" + json);
            // Each level comes back as JSON text, so it is wrapped in a new JSONObject before the
            // next lookup; a missing root, head or body throws and ends in the error toast below.
            String mid = json.getString("root");
            json = new JSONObject(mid);
            mid = json.getString("head");
            String body = json.getString("body");
            json = new JSONObject(mid);
            // The integer code is compared as text, so a head code of 1 takes the success branch
            // and any other value shows the server's message.
            code = json.getInt("code") + "";
            // Reading the message here makes it required: a head without one throws before either
            // branch runs.
            json.getString("message");
            if (code.equals("1")) {
                int rownum = json.getInt("rownum");
                // A zero rownum returns before anything is put, so the caller's map keeps whatever
                // it already held.
                if (rownum == 0) {
                    return;
                }
                json = new JSONObject(body);
                // A missing good-driver, ads or goodList key throws JSONException and ends in the
                // error toast, but any value put before that stays in the map.
                map.put(CYSCInfo.GOOD_DRIVER, json.getString(CYSCInfo.GOOD_DRIVER));
                mid = json.getString("ads");
                JSONObject jsonad = new JSONObject(mid);
                mid = json.getString("goodList");
                JSONObject jsongood = new JSONObject(mid);
                List<Map<String, String>> adlist = new ArrayList<Map<String, String>>();
                List<Map<String, String>> goodlist = new ArrayList<Map<String, String>>();
                // "items" is an array for several entries, a single object otherwise
                try {
                    JSONArray ar_item = jsonad.getJSONArray("items");
                    for (int i = 0; i < ar_item.length(); i++) {
                        adlist = addAdsToMaps(ar_item.getJSONObject(i), adlist,
                                context);
                    }
                } catch (Exception e) {
                    adlist = addAdsToMaps(jsonad.getJSONObject("items"),
                            adlist, context);
                }
                // The ads list is put only after every ad item is read; if the fallback
                // single-object lookup also fails, its JSONException skips this put and the whole
                // goods part.
                map.put(CYSCInfo.ADS, adlist);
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
                map.put(CYSCInfo.GOODSLIST, goodlist);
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
     * Builds one map from an ad item's content and link URL and appends it, returning the same
     * list it was given. A missing key stops the copy, but the map is still appended, so a broken
     * item yields an entry with fewer keys or none.
     */
    private static List<Map<String, String>> addAdsToMaps(JSONObject json,
            List<Map<String, String>> list, Context context)
            throws JSONException {
        Map<String, String> map = new MyMap<String, String>();
        try {
            map.put(CYSCInfo.CONTENT, json.getString(CYSCInfo.CONTENT));
            map.put(CYSCInfo.LINKURL, json.getString(CYSCInfo.LINKURL));
        } catch (Exception e) {

        }

        list.add(map);
        return list;
    }

    /**
     * Goods fields are copied in a fixed order, and the first missing one ends the copy, so every
     * later field is absent too. For example, an item without a tag keeps gid through color but
     * has no prices, image URL or mark; the partial map is still appended.
     */
    private static List<Map<String, String>> addGoodsToMaps(JSONObject json,
            List<Map<String, String>> list, Context context)
            throws JSONException {
        Map<String, String> map = new MyMap<String, String>();
        try {
            map.put(CYSCInfo.GID, json.getString(CYSCInfo.GID));
            map.put(CYSCInfo.NAME, json.getString(CYSCInfo.NAME));
            map.put(CYSCInfo.BRIEF, json.getString(CYSCInfo.BRIEF));
            map.put(CYSCInfo.DETAIL, json.getString(CYSCInfo.DETAIL));
            map.put(CYSCInfo.PARAMETER, json.getString(CYSCInfo.PARAMETER));
            map.put(CYSCInfo.COLOR, json.getString(CYSCInfo.COLOR));
            map.put(CYSCInfo.TAG, json.getString(CYSCInfo.TAG));
            map.put(CYSCInfo.ORIGIN_PRICE, json.getString(CYSCInfo.ORIGIN_PRICE));
            map.put(CYSCInfo.PROMOTE_PRICE, json.getString(CYSCInfo.PROMOTE_PRICE));
            map.put(CYSCInfo.IMG_URL, json.getString(CYSCInfo.IMG_URL));
            map.put(CYSCInfo.MARK, json.getString(CYSCInfo.MARK));
        } catch (Exception e) {

        }

        list.add(map);
        return list;
    }
}
