// Stand-in for the Baidu Map SDK's MKOfflineMap (stubs/): the cities and their package sizes come from a small data file
// (offline_cities.txt beside this file, or the file the system property baidu.offline.cities names). Nothing is fetched:
// a started city "downloads" one at a time on the main looper, its ratio rising by 10 every 300 ms, and each step is
// reported to the listener as type 0 (progress) with the city's id.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
    /** the element states that the app reads */
    static final int DOWNLOADING = 1, WAITING = 2, SUSPENDED = 3, FINISHED = 4;
    static final int TYPE_DOWNLOAD_UPDATE = 0;
    static final long STEP_MS = 300;

    private MKOfflineMapListener listener;
    private final ArrayList<String[]> cities = new ArrayList<String[]>();
    private final Map<Integer, MKOLUpdateElement> local = new LinkedHashMap<Integer, MKOLUpdateElement>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            MKOLUpdateElement e = downloading();
            if (e == null) return;
            e.ratio = Math.min(100, e.ratio + 10);
            if (e.ratio == 100) {
                e.status = FINISHED;
                for (MKOLUpdateElement w : local.values())
                    if (w.status == WAITING) {
                        w.status = DOWNLOADING;
                        break;
                    }
            }
            if (downloading() != null) handler.postDelayed(this, STEP_MS);
            if (listener != null) listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, e.cityID);
        }
    };

    public MKOfflineMap() {
        String path = System.getProperty("baidu.offline.cities", "stubs/sdk/com/baidu/mapapi/map/offline/offline_cities.txt");
        try {
            for (String line : Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                cities.add(line.trim().split("\\|"));
            }
        } catch (IOException e) {
            // no data file: no city is offered
        }
    }

    public void init(MKOfflineMapListener listener) {
        this.listener = listener;
    }

    private MKOLSearchRecord record(String[] c) {
        MKOLSearchRecord r = new MKOLSearchRecord();
        r.cityID = Integer.parseInt(c[0]);
        r.cityName = c[1];
        r.size = Integer.parseInt(c[2]);
        return r;
    }

    private String[] city(int cityID) {
        for (String[] c : cities) if (Integer.parseInt(c[0]) == cityID) return c;
        return null;
    }

    private MKOLUpdateElement downloading() {
        for (MKOLUpdateElement e : local.values()) if (e.status == DOWNLOADING) return e;
        return null;
    }

    public ArrayList<MKOLSearchRecord> getHotCityList() {
        ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
        for (String[] c : cities) if ("1".equals(c[3])) list.add(record(c));
        return list;
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
        for (String[] c : cities) list.add(record(c));
        return list;
    }

    /** the cities of that name (with or without the trailing 市) */
    public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
        ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
        String name = cityName == null ? "" : cityName.trim();
        if (name.isEmpty()) return list;
        for (String[] c : cities) if (c[1].equals(name) || c[1].equals(name + "市")) list.add(record(c));
        return list;
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return new ArrayList<MKOLUpdateElement>(local.values());
    }

    /** the downloaded or downloading city with that id, or null */
    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return local.get(cityID);
    }

    /** Starts (or continues) a city's download; another city that is downloading waits. */
    public boolean start(int cityID) {
        String[] c = city(cityID);
        if (c == null) return false;
        MKOLUpdateElement e = local.get(cityID);
        if (e == null) {
            e = new MKOLUpdateElement();
            e.cityID = cityID;
            e.cityName = c[1];
            e.size = Integer.parseInt(c[2]);
            e.geoPt = new LatLng(Double.parseDouble(c[5]), Double.parseDouble(c[4]));
            local.put(cityID, e);
        }
        if (e.ratio == 100 || e.status == DOWNLOADING) return true;
        MKOLUpdateElement other = downloading();
        if (other != null) other.status = WAITING;
        e.status = DOWNLOADING;
        handler.removeCallbacks(step);
        handler.postDelayed(step, STEP_MS);
        return true;
    }

    public boolean pause(int cityID) {
        MKOLUpdateElement e = local.get(cityID);
        if (e == null || e.ratio == 100) return false;
        e.status = SUSPENDED;
        return true;
    }

    public boolean remove(int cityID) {
        return local.remove(cityID) != null;
    }

    /** Number of offline packages imported from the SD card: there is no card here, so none. */
    public int importOfflineData() {
        return 0;
    }

    public void destroy() {
        handler.removeCallbacks(step);
        listener = null;
    }
}
