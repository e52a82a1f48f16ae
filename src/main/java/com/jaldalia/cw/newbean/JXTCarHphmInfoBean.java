/*
 * Holds one vehicle record: ids, plate, the type in both code and text form, a contact number,
 * identification and file numbers, an avatar and nickname, and several flag strings. Every field
 * is a private String reached only through its getter and setter, which store and return values as
 * given with no parsing or checks.
 */
package com.jaldalia.cw.newbean;

//基层台的车牌信息
public class JXTCarHphmInfoBean {
    private String id;      // 车ID
    private String driverliscense;  // 驾驶证号码
    private String carnumber;       // 车牌号
    private String cartype;         // 车的类型
    private String bizmobile;       // 商务电话
    private String status;          // 前方有无设备 0无 1有  OBD可用  0不可用   废除
    private String clsbdh;          // 车辆识别代号
    private String dabh;            // 档案编号
    private String avatar;          // 头像
    private String nickname;        // 昵称
    /**
     * flag is kept as text; nothing here converts it to a number or limits it to the listed codes.
     */
    private String flag;            // 1代表有OBD , 2代表GPS终端 ,3代表网约车 4代表货车
    /**
     * remark is set independently of flag, and this class neither clears nor requires it based on
     * flag's value.
     */
    private String remark;          // flag等于3时,网约车说明
    /**
     * Like the other yes/no fields, isgive holds whatever raw string it was given.
     */
    private String isgive;          // 是否赠送设备 1是0不是
    /**
     * cartypec is stored separately from cartype, so updating one does not update the other.
     */
    private String cartypec;        // 车的类型中文
    private String isobdjxt;        // 是否是基层台  1是 0不是

    /**
     * Leaves all fifteen fields null until the setters fill them.
     */
    public JXTCarHphmInfoBean() {
    }

    /**
     * Assigns the fifteen arguments in field order. All of them are Strings, so a swapped argument
     * compiles silently and lands in the wrong field.
     */
    public JXTCarHphmInfoBean(String id, String driverliscense, String carnumber, String cartype, String bizmobile, String status, String clsbdh, String dabh, String avatar, String nickname, String flag, String remark, String isgive, String cartypec, String isobdjxt) {
        this.id = id;
        this.driverliscense = driverliscense;
        this.carnumber = carnumber;
        this.cartype = cartype;
        this.bizmobile = bizmobile;
        this.status = status;
        this.clsbdh = clsbdh;
        this.dabh = dabh;
        this.avatar = avatar;
        this.nickname = nickname;
        this.flag = flag;
        this.remark = remark;
        this.isgive = isgive;
        this.cartypec = cartypec;
        this.isobdjxt = isobdjxt;
    }

    /**
     * The isobdjxt and cartypec accessors come first but behave like the rest: a plain read and a
     * plain replace.
     */
    public String getIsobdjxt() {
        return isobdjxt;
    }

    public void setIsobdjxt(String isobdjxt) {
        this.isobdjxt = isobdjxt;
    }

    public String getCartypec() {
        return cartypec;
    }

    public void setCartypec(String cartypec) {
        this.cartypec = cartypec;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDriverliscense() {
        return driverliscense;
    }

    public void setDriverliscense(String driverliscense) {
        this.driverliscense = driverliscense;
    }

    public String getCarnumber() {
        return carnumber;
    }

    public void setCarnumber(String carnumber) {
        this.carnumber = carnumber;
    }

    public String getCartype() {
        return cartype;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }

    public String getBizmobile() {
        return bizmobile;
    }

    public void setBizmobile(String bizmobile) {
        this.bizmobile = bizmobile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getClsbdh() {
        return clsbdh;
    }

    public void setClsbdh(String clsbdh) {
        this.clsbdh = clsbdh;
    }

    public String getDabh() {
        return dabh;
    }

    public void setDabh(String dabh) {
        this.dabh = dabh;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIsgive() {
        return isgive;
    }

    public void setIsgive(String isgive) {
        this.isgive = isgive;
    }
}
