/*
 * Reads a response whose body holds a TnNumber into a ReponseData. The head code and message are
 * stored first. On code 1 a one-entry list with the TnNumber key is built, and the list, possibly
 * empty, is set at the end, including after a JSONException.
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

/**
 * Xml读取类
 */
public class XMLReaderGetTN {
    public static void jsonToMaps(String in, Context context,
            ReponseData data) {
        String mes = "";
        List<Map<String, String>> list= new ArrayList<Map<String, String>>();
        try {
            String mid = "";
            int code = 0;
            JSONObject json = XML.toJSONObject(in);
            Log.v("jsonObj", json + "");
            mid = json.getString("root");
            json = new JSONObject(mid);
            mid = json.getString("head");
            String body = json.getString("body");
            json = new JSONObject(mid);
            code = json.getInt("code");
            String msg = json.getString("message");
            data.setCode(code+"");
            data.setMsg(msg);
            if (code == 1) {
                // With empty body text no map is added; when TnNumber is missing, a map with no
                // keys is still added.
                if (!"".equals(body)) {
                    JSONObject temp = new JSONObject(body);
                    json = temp;
                    Map<String, String> map = new MyMap<String, String>();

                    try {
                        map.put("TnNumber", json.getString("TnNumber"));
                    } catch (Exception e) {

                    }
                    list.add(map);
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
        data.setList(list);
    }
}
