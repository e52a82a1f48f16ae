// Stand-in for the Baidu search service's place data (stubs/): a small list of places (name, city, district,
// address, category tag, phone, bd09ll point) read from places.json beside the search stand-ins, or from the file
// named by the system property baidu.places.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Places {
    public static class Place {
        public String name, city, district, addr, tag, phone;
        public double lat, lng;

        public LatLng point() {
            return new LatLng(lat, lng);
        }
    }

    private static List<Place> all;

    public static synchronized List<Place> all() {
        if (all == null) {
            try {
                String path = System.getProperty("baidu.places", "stubs/sdk/com/baidu/mapapi/search/places.json");
                String json = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
                all = new ArrayList<Place>(Arrays.asList(new Gson().fromJson(json, Place[].class)));
            } catch (Exception e) {
                all = new ArrayList<Place>();
            }
        }
        return all;
    }

    /** Whether a place lies in the city asked for ("北京" and "北京市" are the same city; no city means any). */
    public static boolean inCity(Place p, String city) {
        if (city == null || city.isEmpty()) return true;
        String c = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
        return p.city != null && p.city.startsWith(c);
    }
}
