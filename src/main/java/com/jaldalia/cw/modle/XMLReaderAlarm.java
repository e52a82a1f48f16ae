/*
 * Converts an XML reply to JSON with org.json and fills a ReponseData from the head and body of
 * its root. jsonToMaps stores the code and message. On code 1 it flattens the whole body into a
 * single MyMap row through addToMaps and analyzeJsonToArray, and any other code shows the message
 * as a toast. XmlToResult keeps just one code string.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jaldalia.cw.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class XMLReaderAlarm {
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
            // body is required even when the code reports failure; without it the error toast
            // shows and the code and message stay unset.
            String body = rootjsonObject.getString("body");
            headJsonObject = new JSONObject(head);
            int code = headJsonObject.getInt("code");
            String msg = headJsonObject.getString("message");

            respData.setCode("" + code);
            respData.setMsg(msg);
            if (code == 1) {
                int rownum = headJsonObject.getInt("rownum");
                // A rownum of 0 stores the list early, and the body is still parsed afterwards; an
                // empty body string makes that parse throw and shows the error toast.
                if (rownum == 0)
                    respData.setList(list);

                JSONObject bodyJsonObject = new JSONObject(body);
                // Only rownum 1 builds a row, taken from the body object itself rather than from
                // an items entry; any other count leaves the list empty.
                if (rownum == 1) {
                    list = addToMaps(bodyJsonObject, list,mContext);
                }
            }else{
                Toast.makeText(mContext,headJsonObject.getString("message") , Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            Toast.makeText(mContext,mContext.getResources().getString(R.string.error) , Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        respData.setList(list);
    }

    public static void XmlToResult(String xml, Context mContext, ReponseData respData) {
        JSONObject items;
        String code = "";

        try {
            items = new JSONObject(XML.toJSONObject(xml).getString("root"));
            JSONObject result = new JSONObject(items.getString("head"));
            // Gives "1" on success, the message for other codes, and an empty string if parsing
            // fails.
            if (result.getInt("code") == 1) {
                code = result.getInt("code") + "";
            } else {
                code = result.getString("message");
            }
        } catch (JSONException ignored) {

        }
        respData.setCode(code);
    }

    private static List<Map<String, String>> addToMaps(JSONObject jsonObj, List<Map<String, String>> list,Context mContext) throws JSONException {

        Map<String, String> map = new MyMap<>();

        String[] allFiled = analyzeJsonToArray(jsonObj, "key");
        for (String filed : allFiled) {
            try {
            	if(filed.equals("id")) {
               	 // Uses the second entry of the id array; if there is none, the field is skipped.
               	 map.put(filed, jsonObj.getJSONArray("id").get(1).toString());
                } else
                    map.put(filed, jsonObj.getString(filed)); 
            } catch (Exception ignored) {
            }
        }
        list.add(map);

        return list;
    }

    private static String[] analyzeJsonToArray(JSONObject json, String type) {
        String jsonStr = json.toString().replace("}", "").replace("{", "")
                .replace("\"", "");

        // Splits the stripped JSON text on commas: {"k":"v","n":"2"} gives k:v and n:2, and the
        // text before each first colon becomes a key.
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
