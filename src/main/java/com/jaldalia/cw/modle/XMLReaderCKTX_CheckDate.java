/*
 * Turns an XML reply into date rows for a ReponseData. The root head gives the code and the row
 * count, and each entry in the body's items becomes one MyMap holding only a date taken from
 * content. A code other than 1 shows a fixed notice toast, and JSON errors show the error toast;
 * the list is stored in every case.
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

public class XMLReaderCKTX_CheckDate {
    public static void jsonToMaps(String xml, Context mContext, ReponseData respData) {
        List<Map<String, String>> list = new ArrayList<>();
        try {
            JSONObject jsonObj;
            try {
                jsonObj = XML.toJSONObject(xml);
            } catch (JSONException e) {
                throw e;
            }
            Log.v("jsonObj", "" + jsonObj);

            String root = jsonObj.getString("root");
            JSONObject rootjsonObject = new JSONObject(root);
            JSONObject headJsonObject;

            String head = rootjsonObject.getString("head");
            String body = rootjsonObject.getString("body");
            headJsonObject = new JSONObject(head);
            int code = headJsonObject.getInt("code");
            // rownum is read before the code is checked, so a head without it fails as a JSON
            // error even when the code is not 1.
            int rownum = headJsonObject.getInt("rownum");
            respData.setCode("" + code);
            if (code == 1) {
                // An empty body means no rows, and the body is not parsed.
                if (!"".equals(body)) {
                    JSONObject bodyJsonObject = new JSONObject(body);
                    // Counts of 0 or below add nothing; 1 means items is one object, and a larger
                    // count means an array.
                    if (rownum == 0) {

                    } else if (rownum == 1) {
                        list = addToMaps(bodyJsonObject.getJSONObject("items"), list, mContext);
                    } else if (rownum > 1) {
                        JSONArray jsonArray = bodyJsonObject.getJSONArray("items");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list = addToMaps(jsonArray.getJSONObject(i), list, mContext);
                        }
                    }
                }
            } else {
                Toast.makeText(mContext, "没有更多", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            Toast.makeText(mContext,mContext.getResources().getString(R.string.error) , Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        respData.setList(list);
    }

    private static List<Map<String, String>> addToMaps(JSONObject jsonObj, List<Map<String, String>> list, Context mContext) throws JSONException {

        Map<String, String> map = new MyMap<>();

        try {
            // If content is missing the map stays empty. It is still added, and MyMap then returns
            // an empty date.
            map.put("date", jsonObj.getString("content"));
        } catch (Exception ignored) {
        }
        list.add(map);
        return list;
    }
}
