/*
 * Turns a vehicle check response into two section maps and a supplier list owned by the caller.
 * The public jsonToMaps reads JSON with Gson into CCT_TJ_AllCheckResult. It copies the malfunction
 * and result lists of four sections into two maps keyed by section name, and adds one string map
 * per recommended supplier. The other helpers work on org.json objects converted from XML:
 * XmlToResult stores a head code or message in a ReponseData, readByType gathers content strings
 * for one section, and addToMaps with analyzeJsonToArray copies an object's top-level keys into a
 * map.
 */
package com.jaldalia.cw.modle;

import android.content.Context;
import android.widget.Toast;

import com.jaldalia.cw.newbean.CCT_TJ_AllCheckResult;
import com.jaldalia.cw.newbean.CCT_TJ_AllCheckResultItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Xml读取类
 */
public class XMLReaderCarDoctor {
    /**
     * Returns the data item's type, or an empty string in three cases: parsing fails, the code is
     * not 1 (after a toast with the server message), or the result carries no data. The three
     * collections are filled in place.
     */
    public static String jsonToMaps(String in, Context context,
            Map<String, List<String>> malfunctionMap,
            Map<String, List<String>> resultMap,
            List<Map<String, String>> supplierList) {
        CCT_TJ_AllCheckResultItem dataItem;
        String type;
        try {
            Gson gson = new Gson();
            CCT_TJ_AllCheckResult result = gson.fromJson(in,
                    CCT_TJ_AllCheckResult.class);
            dataItem = result.getData();
            // A null code throws here, and null data throws on the type read below; the catch
            // turns either into an empty string with no toast.
            if(!result.getCode().equals("1")){
            	Toast.makeText(context,
                        result.getMessage(),
                        Toast.LENGTH_SHORT).show();
            	return "";
            }
            type = dataItem.type;
        } catch (Exception e) {
            return "";
        }
        // Sections are copied in a fixed order inside one try, so a null section stops the
        // copying. For example, if dipan is null, only the dongli entries reach the maps and no
        // suppliers are added, yet the type is still returned.
        try {
            malfunctionMap.put("dongli", dataItem.dongli.malfunction);
            resultMap.put("dongli", dataItem.dongli.result);
            malfunctionMap.put("dipan", dataItem.dipan.malfunction);
            resultMap.put("dipan", dataItem.dipan.result);
            malfunctionMap.put("cheshen", dataItem.cheshen.malfunction);
            resultMap.put("cheshen", dataItem.cheshen.result);
            malfunctionMap.put("shebei", dataItem.shebei.malfunction);
            resultMap.put("shebei", dataItem.shebei.result);
            ArrayList<CCT_TJ_AllCheckResultItem.TuiJianItem> tuijianList = dataItem.tuijian;
            // Each recommendation becomes its own HashMap with six string keys, appended after any
            // entries the caller's list already had.
            for(int i=0;i<tuijianList.size();i++){
            	HashMap<String, String> map = new HashMap<String, String>();
            	map.put("supplier_name", tuijianList.get(i).supplier_name);
            	map.put("easemob_id", tuijianList.get(i).easemob_id);
            	map.put("user_img", tuijianList.get(i).user_img);
            	map.put("supplier_id", tuijianList.get(i).supplier_id);
            	map.put("user_name", tuijianList.get(i).user_name);
            	map.put("supplier_phone", tuijianList.get(i).supplier_phone);
            	supplierList.add(map);
            }
        } catch (Exception e) {
        }
        return type;
    }

    /**
     * Reads the section named by type, where items may be an array of objects or a single object,
     * and collects each item's content string.
     */
    private static void readByType(JSONObject json,
            Map<String, List<String>> malfunctionMap,
            Map<String, List<String>> resultMap, String type)
            throws JSONException {
        JSONObject json_dongli = (JSONObject) json.get(type);
        JSONObject json_dongcontent = json_dongli.get("malfunction") == null ? null
                : (JSONObject) json_dongli.get("malfunction");
        // Malfunctions are gathered only when a map was passed, and a list is stored only when it
        // holds at least one string.
        if (malfunctionMap != null) {
            List<String> content = new ArrayList<String>();
            try {
                JSONArray ar_item = json_dongcontent.getJSONArray("items");
                for (int i = 0; i < ar_item.length(); i++) {
                    JSONObject ob_item = ar_item.getJSONObject(i);
                    content.add(ob_item.getString("content"));
                }
            } catch (Exception e) {
                JSONObject ob_item = (JSONObject) json_dongcontent.get("items");
                content.add(ob_item.getString("content"));
            }
            if (content.size() > 0)
                malfunctionMap.put(type, content);
        }

        JSONObject json_donResult = null;
        // The result part is optional: any failure while reading it leaves the reference null and
        // the result map untouched.
        try {
            json_donResult = json_dongli.get("result") == null ? null
                    : (JSONObject) json_dongli.get("result");
        } catch (Exception e) {

        }
        // For example, a result whose items are [{content:A},{content:B}] stores [A, B] under the
        // type key; a single item object stores a one-element list.
        if (json_donResult != null && !"".equals(json_donResult.toString())) {
            List<String> content = new ArrayList<String>();
            try {
                JSONArray ar_item = json_donResult.getJSONArray("items");
                for (int i = 0; i < ar_item.length(); i++) {
                    JSONObject ob_item = ar_item.getJSONObject(i);
                    content.add(ob_item.getString("content"));
                }
            } catch (Exception e) {
                JSONObject ob_item = json_donResult.getJSONObject("items");
                content.add(ob_item.getString("content"));
            }
            if (content.size() > 0)
                resultMap.put(type, content);
        }
    }
    
    private static void readByType(CCT_TJ_AllCheckResultItem dataItem,
            Map<String, List<String>> malfunctionMap,
            Map<String, List<String>> resultMap, String type){
        
    }

    /**
     * Instance method, unlike the static readers. setCode receives "1" on success, the head
     * message for any other code, and an empty string when the XML or head cannot be read.
     */
    public void XmlToResult(String in, Context context, ReponseData data) {
        int code = 0;
        String msg = "";
        try {
            JSONObject json = XML.toJSONObject(in);
            String mid = json.getString("root");
            json = new JSONObject(mid);
            mid = json.getString("head");
            json = new JSONObject(mid);
            code = json.getInt("code");
            if (code == 1) {
                msg = code + "";
            } else
                msg = json.getString("message");
        } catch (JSONException e) {
        }
        data.setCode(msg);

    }

    /**
     * Copies each top-level key of the item into a new map, then appends the map to the list and
     * returns the list. Key names come from analyzeJsonToArray. For id, the value is the element
     * at index 1 of the id array, as text. A key whose lookup fails is skipped, and the remaining
     * keys are still copied.
     */
    private static List<Map<String, String>> addToMaps(JSONObject json,
            List<Map<String, String>> list, Context context)
            throws JSONException {
        Map<String, String> map = new MyMap<String, String>();
        for (String key : analyzeJsonToArray(json, "key")) {
            try {
                if (key.equals("id")) {
                    map.put(key, json.getJSONArray("id").get(1).toString());
                } else {
                    map.put(key, json.getString(key));
                }
            } catch (Exception e) {

            }
        }

        list.add(map);
        return list;
    }

    /**
     * 将json转换成一个String类型的数组，存储所选形式的值
     * 
     * @param json
     *            传入的解析后的json对象
     * @param par
     *            解析形式 ------par="key"返回所有的key---par="value"返回所有的value
     */
    private static String[] analyzeJsonToArray(JSONObject json, String par) {
        String[] out;
        // Strips braces and quotes from the JSON text, then splits on commas and, per entry, on
        // the first colon side chosen. For {"a":"1","b":"2"} the text becomes a:1,b:2, giving keys
        // [a, b] and values [1, 2] in text order. Any par other than key or value returns null.
        String[] item = json.toString().replace("}", "").replace("{", "")
                .replace("\"", "").split(",");
        if (par.equals("key")) {
            out = new String[item.length];
            for (int i = 0; i < item.length; i++) {
                out[i] = item[i].split(":")[0];
            }
            return out;
        } else if (par.equals("value")) {
            out = new String[item.length];
            for (int i = 0; i < item.length; i++) {
                out[i] = item[i].split(":")[1];
            }
            return out;
        }
        return null;
    }
}
