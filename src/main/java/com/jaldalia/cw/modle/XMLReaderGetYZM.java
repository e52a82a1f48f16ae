/*
 * Reads a verification response into a ReponseData. The head code and message are stored first. On
 * code 1, the body's fields are copied into one map, mostly under their server names. The list is
 * set at the end, even when nothing was read.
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
public class XMLReaderGetYZM {
    public static void jsonToMaps(String in, Context context,
            ReponseData data) {
        String mes = "";
        List<Map<String, String>> list= new ArrayList<Map<String, String>>();
        try {
            int code = 0;
            JSONObject json = XML.toJSONObject(in);
            Log.v("jsonObj", json + "");
            String mid = json.getString("root");
            json = new JSONObject(mid);
            mid = json.getString("head");
            String body = json.getString("body");
            json = new JSONObject(mid);
            code = json.getInt("code");
            String msg = json.getString("message");
            data.setCode(code+"");
            data.setMsg(msg);
            if (code == 1) {
                // This inner try swallows every failure in the body, including body text that is
                // not valid JSON, so such a response ends with code 1, an empty list and no toast.
                try {
                    if (!"".equals(body)) {
                        JSONObject temp = new JSONObject(body);
                        json = temp;
                        Map<String, String> map = new MyMap<String, String>();

                        try {
                            // The server's passwd value is stored under the key yzm; the other
                            // fields keep their server names.
                            map.put("yzm", json.getString("passwd"));
                        } catch (Exception e) {

                        }
                        // Each field has its own try, so a missing field leaves out only that key.
                        try {
                            map.put("name", json.getString("name"));
                        } catch (Exception e) {

                        }
                        try {
                            map.put("uid", json.getString("uid"));
                        } catch (Exception e) {

                        }
                        try {
                            map.put("cwappid", json.getString("cwappid"));
                        } catch (Exception e) {

                        }
                        try {
                            map.put("headurl", json.getString("headurl"));
                        } catch (Exception e) {

                        }
                        try {
                            map.put("phone", json.getString("phone"));
                        } catch (Exception e) {

                        }
                        try {
                            map.put("sign", json.getString("sign"));
                        } catch (Exception e) {

                        }
                        try {
                            map.put("addr", json.getString("addr"));
                        } catch (Exception e) {

                        }

                        list.add(map);
                    }
                } catch (Exception e) {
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
        // Runs on success, on a failing code and after a JSONException alike.
        data.setList(list);
    }
}
