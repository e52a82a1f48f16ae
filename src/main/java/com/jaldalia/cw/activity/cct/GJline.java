/*
 * Groups the points of a GPS track into segments around points of a given type code, and thins the
 * track down to the points where its heading turns. The caller sets tatolGpsLine first, then calls
 * doOverSpeedLine, doOverAddLine or doJianSpeedLine. Each of these walks the points in order and
 * chains together points of its own type code ("07", "12" or "13") while the distance along the
 * track since the last matching point stays within canshu. Each finished chain goes to an addTo
 * method, which trims it and appends it to the matching list field. Nothing here clears those
 * lists, so repeated calls keep adding to them. getMinLine uses the vector helpers to keep the
 * endpoints plus the points where the direction changes by more than a threshold.
 */
package com.jaldalia.cw.activity.cct;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;

/**
 * @Description: 处理轨迹超速，加速、减速线路
 */
public class GJline {
    /**
     * Input track read by all three scans and by getMinLine. The setter replaces this reference
     * rather than copying the list.
     */
    private ArrayList<PointBean> tatolGpsLine = new ArrayList<PointBean>();// 总线路
    private ArrayList<PointBean> mintatolGpsLine = new ArrayList<PointBean>();// 最小线路
    private PointBean startGps = new PointBean();// 开始点
    private PointBean endGps = new PointBean();// 结束点

    /**
     * Each inner list is one finished segment, appended by addToOverLine. The getter returns this
     * live list.
     */
    private ArrayList<ArrayList<PointBean>> overSpeedGpsLine = new ArrayList<ArrayList<PointBean>>();// 超速Gps线路
    private ArrayList<ArrayList<PointBean>> addSpeedGpsLine = new ArrayList<ArrayList<PointBean>>();// 加速Gps线路
    private ArrayList<ArrayList<PointBean>> jianSpeedGpsLine = new ArrayList<ArrayList<PointBean>>();// 减速Gps线路

    private int overspeedSize = 0;
    private int addspeedSize = 0;
    private int jianspeedSize = 0;
    // 多长距离的线路判为一条线
    private int canshu = 500;
    // 最小线路角度阀值
    private double param = 0.10d;

    /**
     * 获得总线路
     */
    public ArrayList<PointBean> getTatolGpsLine() {
        return tatolGpsLine;
    }

    /**
     * 设置总线路
     */
    public void setTatolGpsLine(ArrayList<PointBean> tatolGpsLine) {
        this.tatolGpsLine = tatolGpsLine;
    }

    /**
     * 获得开始点
     */
    public PointBean getStartGps() {
        return startGps;
    }

    /**
     * 设置开始点
     */
    public void setStartGps(PointBean startGps) {
        this.startGps = startGps;
    }

    /**
     * 获得结束点
     */
    public PointBean getEndGps() {
        return endGps;
    }

    /**
     * 设置结束点
     */
    public void setEndGps(PointBean endGps) {
        this.endGps = endGps;
    }

    /**
     * 获得超速Gps线路
     */
    public ArrayList<ArrayList<PointBean>> getOverSpeedGpsLine() {
        return overSpeedGpsLine;
    }

    /**
     * 设置超速Gps线路
     */
    public void setOverSpeedGpsLine(
            ArrayList<ArrayList<PointBean>> overSpeedGpsLine) {
        this.overSpeedGpsLine = overSpeedGpsLine;
    }

    /**
     * 获得加速Gps线路
     */
    public ArrayList<ArrayList<PointBean>> getAddSpeedGpsLine() {
        return addSpeedGpsLine;
    }

    /**
     * 设置加速Gps线路
     */
    public void setAddSpeedGpsLine(
            ArrayList<ArrayList<PointBean>> addSpeedGpsLine) {
        this.addSpeedGpsLine = addSpeedGpsLine;
    }

    /**
     * 获得减速Gps线路
     */
    public ArrayList<ArrayList<PointBean>> getJianSpeedGpsLine() {
        return jianSpeedGpsLine;
    }

    /**
     * 设置减速Gps线路
     */
    public void setJianSpeedGpsLine(
            ArrayList<ArrayList<PointBean>> jianSpeedGpsLine) {
        this.jianSpeedGpsLine = jianSpeedGpsLine;
    }

    /**
     * 获得超速段的数量
     */
    public int getOverspeedSize() {
        return overspeedSize;
    }

    /**
     * 设置超速段的数量
     */
    public void setOverspeedSize(int overspeedSize) {
        this.overspeedSize = overspeedSize;
    }

    /**
     * 获得加速段数量
     */
    public int getAddspeedSize() {
        return addspeedSize;
    }

    /**
     * 设置加速段数量
     */
    public void setAddspeedSize(int addspeedSize) {
        this.addspeedSize = addspeedSize;
    }

    /**
     * 获得减速段数量
     */
    public int getJianspeedSize() {
        return jianspeedSize;
    }

    /**
     * 设置减速段数量
     */
    public void setJianspeedSize(int jianspeedSize) {
        this.jianspeedSize = jianspeedSize;
    }

    /**
     * 获得参数
     */
    public int getCanshu() {
        return canshu;
    }

    /**
     * 设置参数
     */
    public void setCanshu(int canshu) {
        this.canshu = canshu;
    }

    /**
     * @Description: 计算超速线路
     */
    public void doOverSpeedLine() {
        // An empty or null track leaves overSpeedGpsLine unchanged. Example with canshu 500:
        // A("07"), then B 200 away, C("07") 200 further, D 300 further, E 300 further. Start [A].
        // B: length 200, appended. C: length 400, appended, lastIndex 2, length reset. D: length
        // 300, appended. E: length 600 exceeds 500, so [A,B,C] is saved, D is trimmed off and E is
        // dropped.
        if (tatolGpsLine != null && tatolGpsLine.size() > 0) {

            ArrayList<PointBean> lineData = new ArrayList<PointBean>();

            // Null means no segment is open, and points are skipped until one with type "07"
            // starts a segment. Non-null means points are being collected into lineData.
            PointBean endcg = null;
            // 当前点在线路中的下标
            int endIndex = 0;
            // 距上一个超速点的累计距离
            int length = 0;
            // 最后一个超速点在线路中的下标
            int lastIndex = 0;

            for (int kk = 0; kk < tatolGpsLine.size(); kk++) {
                PointBean ptb = tatolGpsLine.get(kk);
                if (endcg == null) {
                    if (!"07".equals(ptb.getType())) {
                        continue;
                    }
                    // 添加新的线路
                    lineData.clear();
                    lineData.add(ptb);
                    endcg = ptb;
                } else {
                    // Every point that reaches a continue is appended to lineData, and the counter
                    // is zeroed whenever a segment starts. So endIndex equals the position in
                    // lineData of the point now being judged.
                    endIndex = endIndex + 1;
                    // 累计当前点和上一个点的距离
                    length = length + jiSuanJvLi(
                            ptb.getPt(),
                            tatolGpsLine.get(kk - 1).getPt());
                    Log.i("lmj", "" + length);
                    if (!"07".equals(ptb.getType())) {
                        // length is the distance along the track since the last "07" point, not a
                        // straight line. A gap this small keeps the ordinary point in the segment
                        // in case another "07" point follows.
                        if (length <= canshu) {
                            lineData.add(ptb);
                            continue;
                        }
                        // 距离上一个超速点超过canshu，保存当前线路
                        Log.i("lmj", "--------添加--------");
                        // The segment is cut at lastIndex, so ordinary points collected after the
                        // last "07" point are dropped. The current point is not carried into any
                        // segment.
                        addToOverLine(lineData, lastIndex);
                        lineData.clear();
                        endcg = null;
                    } else {
                        if (length <= canshu) {// 当出现超速点时,如果距离上一个超速点的距离不大于canshu,那么将其归为一条线路，否则另起一条线路
                            lineData.add(ptb);
                            // Records where the segment would end if it were closed now. Resetting
                            // length makes the next gap measure from this point.
                            lastIndex = endIndex;
                            endcg = ptb;
                            length = 0;
                            continue;
                        }
                        // 将其保存成为当前的线路数据
                        Log.i("lmj", "--------添加--------");
                        // An "07" point more than canshu past the previous one closes the old
                        // segment, trimmed to its last "07" point, and starts a new segment of its
                        // own.
                        addToOverLine(lineData, lastIndex);
                        // 从当前点重新生成一条线路
                        lineData.clear();
                        lineData.add(ptb);
                        endcg = ptb;
                    }
                }
                // Reached only after a segment was opened or closed. The counters restart so the
                // new segment's first point sits at index 0 with no accumulated distance.
                endIndex = 0;
                length = 0;
                lastIndex = 0;
            }
            // Flushes the segment still open when the track ends, trimmed at lastIndex like the
            // others.
            if (lineData.size() > 0) {
                addToOverLine(lineData, lastIndex);
            }

        }

    }

    /**
     * @Description: 计算加速线路
     */
    public void doOverAddLine() {
        // Same procedure as doOverSpeedLine with type code "12". Segments go to addSpeedGpsLine
        // through addToAddLine.
        if (tatolGpsLine != null && tatolGpsLine.size() > 0) {

            ArrayList<PointBean> lineData = new ArrayList<PointBean>();

            PointBean endcg = null;
            // 当前点在线路中的下标
            int endIndex = 0;
            // 距上一个加速点的累计距离
            int length = 0;
            // 最后一个加速点在线路中的下标
            int lastIndex = 0;

            for (int kk = 0; kk < tatolGpsLine.size(); kk++) {
                PointBean ptb = tatolGpsLine.get(kk);
                if (endcg == null) {
                    if (!"12".equals(ptb.getType())) {
                        continue;
                    }
                    // 添加新的线路
                    lineData.clear();
                    lineData.add(ptb);
                    endcg = ptb;
                } else {
                    endIndex = endIndex + 1;
                    // 累计当前点和上一个点的距离
                    length = length + jiSuanJvLi(
                            ptb.getPt(),
                            tatolGpsLine.get(kk - 1).getPt());
                    Log.i("lmj", "" + length);
                    if (!"12".equals(ptb.getType())) {
                        if (length <= canshu) {
                            lineData.add(ptb);
                            continue;
                        }
                        // 距离上一个加速点超过canshu，保存当前线路
                        Log.i("lmj", "--------2--------");
                        addToAddLine(lineData, lastIndex);
                        lineData.clear();
                        endcg = null;
                    } else {
                        if (length <= canshu) {// 当出现加速点时,如果距离上一个加速点的距离不大于canshu,那么将其归为一条线路，否则另起一条线路
                            Log.i("lmj", "--------报警点-------");
                            lineData.add(ptb);
                            lastIndex = endIndex;
                            endcg = ptb;
                            length = 0;
                            continue;
                        }
                        // 将其保存成为当前的线路数据
                        Log.i("lmj", "----------------");
                        addToAddLine(lineData, lastIndex);
                        // 从当前点重新生成一条线路
                        lineData.clear();
                        lineData.add(ptb);
                        endcg = ptb;
                    }
                }
                endIndex = 0;
                length = 0;
                lastIndex = 0;
            }
            if (lineData.size() > 0) {
                addToAddLine(lineData, lastIndex);
            }
        }

    }

    /**
     * @Description: 计算减速线路
     */
    public void doJianSpeedLine() {
        // Same procedure as doOverSpeedLine with type code "13" and no logging. Segments go to
        // jianSpeedGpsLine through addToJianLine.
        if (tatolGpsLine != null && tatolGpsLine.size() > 0) {

            ArrayList<PointBean> lineData = new ArrayList<PointBean>();

            PointBean endcg = null;
            // 当前点在线路中的下标
            int endIndex = 0;
            // 距上一个减速点的累计距离
            int length = 0;
            // 最后一个减速点在线路中的下标
            int lastIndex = 0;

            for (int kk = 0; kk < tatolGpsLine.size(); kk++) {
                PointBean ptb = tatolGpsLine.get(kk);
                if (endcg == null) {
                    if (!"13".equals(ptb.getType())) {
                        continue;
                    }
                    // 添加新的线路
                    lineData.clear();
                    lineData.add(ptb);
                    endcg = ptb;
                } else {
                    endIndex = endIndex + 1;
                    // 累计当前点和上一个点的距离
                    length = length + jiSuanJvLi(
                            ptb.getPt(),
                            tatolGpsLine.get(kk - 1).getPt());
                    if (!"13".equals(ptb.getType())) {
                        if (length <= canshu) {
                            lineData.add(ptb);
                            continue;
                        }
                        // 距离上一个减速点超过canshu，保存当前线路
                        addToJianLine(lineData, lastIndex);
                        lineData.clear();
                        endcg = null;
                    } else {
                        if (length <= canshu) {// 当出现减速点时,如果距离上一个减速点的距离不大于canshu,那么将其归为一条线路，否则另起一条线路
                            lineData.add(ptb);
                            lastIndex = endIndex;
                            endcg = ptb;
                            length = 0;
                            continue;
                        }
                        // 将其保存成为当前的线路数据
                        addToJianLine(lineData, lastIndex);
                        // 从当前点重新生成一条线路
                        lineData.clear();
                        lineData.add(ptb);
                        endcg = ptb;
                    }
                }
                endIndex = 0;
                length = 0;
                lastIndex = 0;
            }
            if (lineData.size() > 0) {
                addToJianLine(lineData, lastIndex);
            }
        }

    }

    /**
     * @Description: 将超速数据添加到overSpeedGpsLine
     */
    public void addToOverLine(ArrayList<PointBean> lineData, int endIndex) {

        // Copies positions 0 through endIndex into a new list, because the caller clears and
        // reuses lineData right after this call. An endIndex at or past the list size appends
        // nothing.
        if (endIndex < lineData.size()) {
            ArrayList<PointBean> pb = new ArrayList<>();
            for (int j = 0; j <= endIndex; j++) {
                pb.add(lineData.get(j));
            }
            overSpeedGpsLine.add(pb);
        }

    }

    /**
     * @Description: 将加速数据添加到addSpeedGpsLine
     */
    public void addToAddLine(ArrayList<PointBean> lineData, int endIndex) {
        // Same copy-and-append as addToOverLine, targeting addSpeedGpsLine.
        if (endIndex < lineData.size()) {
            ArrayList<PointBean> pb = new ArrayList<>();
            for (int j = 0; j <= endIndex; j++) {
                pb.add(lineData.get(j));
            }
            addSpeedGpsLine.add(pb);
        }

    }

    /**
     * @Description: 将减速数据添加到jianSpeedGpsLine
     */
    public void addToJianLine(ArrayList<PointBean> lineData, int endIndex) {
        // Same copy-and-append as addToOverLine, targeting jianSpeedGpsLine.
        if (endIndex < lineData.size()) {
            ArrayList<PointBean> pb = new ArrayList<>();
            for (int j = 0; j <= endIndex; j++) {
                pb.add(lineData.get(j));
            }
            jianSpeedGpsLine.add(pb);
        }

    }


    /**
     * @Description: 计算距离
     */
    public int jiSuanJvLi(LatLng start, LatLng entity) {
        // The fractional part of the distance is truncated, so every segment gap is summed and
        // compared with canshu in whole units.
        return (int) DistanceUtil.getDistance(start, entity);
    }

    /**
     * @Description: 向量相加
     */
    public LatLng add(LatLng start, LatLng end) {
        return new LatLng(start.latitude + end.latitude, start.longitude
                + end.longitude);
    }


    /**
     * @Description: 向量相减
     */
    public LatLng dec(LatLng start, LatLng end) {
        // Returns end minus start, so vector(send, to) points from send toward to.
        return new LatLng(end.latitude - start.latitude, end.longitude
                - start.longitude);
    }

    /**
     * @Description: 向量相乘
     */
    public LatLng mul(LatLng vector, double num) {
        return new LatLng(vector.latitude * num, vector.longitude * num);
    }

    /**
     * @Description: 计算两点之间的距离
     */
    public double dis(LatLng start, LatLng end) {
        // Plain Euclidean distance in degrees of latitude and longitude. It is only used to scale
        // a difference to unit length, not as a ground distance.
        return Math.sqrt((end.longitude - start.longitude)
                * (end.longitude - start.longitude)
                + (end.latitude - start.latitude)
                * (end.latitude - start.latitude));
    }

    /**
     * @Description: 计算两点之间的单位向量
     */
    public LatLng unitvector(LatLng vector, double length) {

        // Turns the length into a reciprocal multiplier. If the two points coincide, the length is
        // 0, the multiplier becomes Infinity and both components come out NaN.
        length = 1 / length;

        return new LatLng(vector.latitude * length, length * vector.longitude);

    }

    /**
     * @Description: 计算两点之间的单位向量 send-> to
     */
    public LatLng unitvector(LatLng send, LatLng to) {

        // Because dis is measured between the same two points, the result has length 1 in degree
        // space.
        LatLng vector = vector(send, to);

        return unitvector(vector, dis(send, to));

    }

    /**
     * @Description: 计算两点之间的向量(用起止点相减表示)
     */
    public LatLng vector(LatLng send, LatLng to) {
        return dec(send, to);
    }

    /**
     * @Description: 计算加角
     */
    public double jiajiao(LatLng vector1, LatLng vector2) {

        LatLng vector3 = dec(vector1, vector2);

        // Computes the L1 distance between two unit vectors, so it grows with the turn angle. Same
        // direction gives 0. For (1,0) against (0,1), a right angle, it gives 2. A NaN input makes
        // the result NaN, and NaN never exceeds param.
        return Math.abs(vector3.latitude) + Math.abs(vector3.longitude);

    }

    /**
     * @Description: 获得最小线路
     */
    public ArrayList<PointBean> getMinLine(double param) {

        // lv and lastlv hold the last two points passed. Each point is tested by the turn between
        // lv→lastlv and lastlv→point. The argument param shadows the field of the same name.
        ArrayList<PointBean> pca = new ArrayList<PointBean>();

        PointBean lv = null;
        PointBean lastlv = null;

        for (int jk = 0; jk < tatolGpsLine.size(); jk++) {

            PointBean point = tatolGpsLine.get(jk);

            // Checked before jk == 0, so a one-point track is added once. An empty track returns
            // an empty list.
            if (jk == tatolGpsLine.size() - 1) {// 最后一个点肯定要进去
                pca.add(point);
                lv = point;
                lastlv = point;

            } else if (jk == 0) {// 第一个点肯定要进去
                pca.add(point);
                lv = point;
                lastlv = point;
            } else if (jk < 2) {
                lv = lastlv;
                lastlv = point;
            } else {

                LatLng uv1 = unitvector(lv.getPt(), lastlv.getPt());
                LatLng uv2 = unitvector(lastlv.getPt(), point.getPt());

                double jiajiao = jiajiao(uv1, uv2);

                if (jiajiao > param) {// 点加入
                    // Keeps the middle point, where the heading changed. Only lastlv advances
                    // here, so the next test still measures from the same lv.
                    pca.add(lastlv);
                    lastlv = point;

                } else {
                    lv = lastlv;
                    lastlv = point;
                }
            }

        }

        return pca;
    }

}
