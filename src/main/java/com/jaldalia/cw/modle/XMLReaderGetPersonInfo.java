/*
 * Reads a user profile from an XML response into a ReponseData. The head code and message are
 * stored before the code is checked, and setList runs at the end, so the caller gets a list even
 * after a failure. On code 1 with non-empty body text, the profile is reached through
 * body.ads.items.detail.items and copied field by field into one map. Other codes and parse errors
 * show a toast and leave the list empty.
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

/**
 * Xml读取类
 */
public class XMLReaderGetPersonInfo {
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
            // The code is stored as text, so a head code of 1 becomes "1".
            data.setCode(code+"");
            data.setMsg(msg);
            if (code == 1) {
                // Empty body text means nothing is read, so the list stays empty even though the
                // code was 1.
                if (!"".equals(body)) {
                    JSONObject temp = new JSONObject(body);
                    // Each step reads the nested value as text and parses it again; a missing
                    // level throws JSONException, which shows the error toast and leaves the list
                    // empty.
                    mid = temp.getString("ads");
                    temp = new JSONObject(mid);
                    mid = temp.getString("items");
                    temp = new JSONObject(mid);
                    mid = temp.getString("detail");
                    temp = new JSONObject(mid);
                    mid = temp.getString("items");
                    temp = new JSONObject(mid);
                    json = temp;
                    Map<String, String> map = new MyMap<String, String>();

                    // Each field has its own try, so a missing field leaves out only that key.
                    // Server names differ from the map keys: nickname, picUrl, telephone and mail
                    // are stored under USERNAME, HEADURL, PHONE and EMAIL.
                    try {
                        map.put(Logininfo.USERNAME, json.getString("nickname"));
                    } catch (Exception e) {

                    }
                    try {
                        map.put(Logininfo.UID, json.getString("uid"));
                    } catch (Exception e) {

                    }
                    try {
                        map.put(Logininfo.CWAPPID, json.getString("cwappid"));
                    } catch (Exception e) {

                    }
                    try {
                        map.put(Logininfo.HEADURL, json.getString("picUrl"));
                    } catch (Exception e) {

                    }
                    try {
                        map.put(Logininfo.PHONE, json.getString("telephone"));
                    } catch (Exception e) {

                    }
                    try {
                        map.put(Logininfo.SIGN, json.getString("sign"));
                    } catch (Exception e) {

                    }
                    try {
                        map.put(Logininfo.EMAIL, json.getString("mail"));
                    } catch (Exception e) {

                    }
                    try {
                        map.put(Logininfo.SEX, json.getString("sex"));
                    } catch (Exception e) {

                    }
                    try {
                        map.put(Logininfo.City, json.getString("city"));
                    } catch (Exception e) {

                    }
                    try {
                        map.put(Logininfo.ADDR, json.getString("addr"));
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
        // Runs after either branch and after the JSONException catch, so the list is set whether
        // parsing succeeded or not.
        data.setList(list);
    }
}
