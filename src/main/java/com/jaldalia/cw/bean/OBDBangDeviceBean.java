/*
 * Alert settings of one bound OBD device, held as strings: device id and plate, a speed-limit
 * switch and notification flags, and switch/value pairs for voltage, engine speed, water
 * temperature, hard acceleration, hard braking and fatigue driving. Every field starts as an empty
 * string, so getters return "" rather than null until a setter stores something else. Being
 * Serializable, an instance can travel as one object in an Intent extra or Bundle.
 */
package com.jaldalia.cw.bean;

import java.io.Serializable;

public class OBDBangDeviceBean implements Serializable{
	/**
	 * Leaves every field at its empty-string default; values arrive only through the setters.
	 */
	public OBDBangDeviceBean() {
		super();
	}
	/*
		成功返回
		{
		code:200,
		msg:"ok",
		data:{device_id:"",
			hphm:"",
			top_speed_status:"1",
			top_speed:"",
			is_warning:"1",
			is_pushroad:"1",
			set_speed:"",
			set_voltage:"",
			voltage:"",
			set_rotating:"",
			rotating:"",
			set_temperature:"",
			temperature:"",
			set_speedup:"",
			speedup:"",
			set_speeddown:"",
			speeddown:"",
			set_longdrive:"",
			longdrive:"",
			set_pull:""}}*/

	private   String device_id="";     //设备ID
	private   String hphm="";          //车牌号
	/**
	 * This flag uses 1 for on and 2 for off, while is_warning and is_pushroad use 1 and 0, so
	 * compare each against its own encoding.
	 */
	private   String top_speed_status="";  //是否开启限速状态 1 开 2 不开
	private   String top_speed="";       //最高车速
	private   String is_warning="";      //是否开启短信报警 1是 0否
	private   String is_pushroad="";     //是否开启推送路况 1是 0否
	private   String set_speed="";       //最大速度开关
	private   String set_voltage="";     //低电压值 开/关
	private   String voltage="";         //低电压值
	private   String set_rotating="";    //发动机最高转速 开 关
	private   String rotating="";        //发动机最高转速
	private   String set_temperature=""; //发动机最高水温 开 关
	private   String temperature="";     //发动机最高水温
	private   String set_speedup="";     //急加速 开 关
	private   String speedup="";			    //急加速
	private   String set_speeddown="";   //急减速 开 关
	private   String speeddown="";			  //急减速
	private   String set_longdrive="";   //疲劳驾驶时间
	private   String longdrive="";        //疲劳驾驶时间
	/**
	 * set_pull has no value partner, unlike the set_ fields above.
	 */
	private   String set_pull="";		    //怠速报警最高转速
	/**
	 * Accessors store and return strings as given, with no parsing or checks, so thresholds stay
	 * text.
	 */
	public String getDevice_id() {
		return device_id;
	}
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
	public String getHphm() {
		return hphm;
	}
	public void setHphm(String hphm) {
		this.hphm = hphm;
	}
	public String getTop_speed_status() {
		return top_speed_status;
	}
	public void setTop_speed_status(String top_speed_status) {
		this.top_speed_status = top_speed_status;
	}
	public String getTop_speed() {
		return top_speed;
	}
	public void setTop_speed(String top_speed) {
		this.top_speed = top_speed;
	}
	public String getIs_warning() {
		return is_warning;
	}
	public void setIs_warning(String is_warning) {
		this.is_warning = is_warning;
	}
	public String getIs_pushroad() {
		return is_pushroad;
	}
	public void setIs_pushroad(String is_pushroad) {
		this.is_pushroad = is_pushroad;
	}
	public String getSet_speed() {
		return set_speed;
	}
	public void setSet_speed(String set_speed) {
		this.set_speed = set_speed;
	}
	public String getSet_voltage() {
		return set_voltage;
	}
	public void setSet_voltage(String set_voltage) {
		this.set_voltage = set_voltage;
	}
	public String getVoltage() {
		return voltage;
	}
	public void setVoltage(String voltage) {
		this.voltage = voltage;
	}
	public String getSet_rotating() {
		return set_rotating;
	}
	public void setSet_rotating(String set_rotating) {
		this.set_rotating = set_rotating;
	}
	public String getRotating() {
		return rotating;
	}
	public void setRotating(String rotating) {
		this.rotating = rotating;
	}
	public String getSet_temperature() {
		return set_temperature;
	}
	public void setSet_temperature(String set_temperature) {
		this.set_temperature = set_temperature;
	}
	public String getTemperature() {
		return temperature;
	}
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
	public String getSet_speedup() {
		return set_speedup;
	}
	public void setSet_speedup(String set_speedup) {
		this.set_speedup = set_speedup;
	}
	public String getSpeedup() {
		return speedup;
	}
	public void setSpeedup(String speedup) {
		this.speedup = speedup;
	}
	public String getSet_speeddown() {
		return set_speeddown;
	}
	public void setSet_speeddown(String set_speeddown) {
		this.set_speeddown = set_speeddown;
	}
	public String getSpeeddown() {
		return speeddown;
	}
	public void setSpeeddown(String speeddown) {
		this.speeddown = speeddown;
	}
	public String getSet_longdrive() {
		return set_longdrive;
	}
	public void setSet_longdrive(String set_longdrive) {
		this.set_longdrive = set_longdrive;
	}
	public String getLongdrive() {
		return longdrive;
	}
	public void setLongdrive(String longdrive) {
		this.longdrive = longdrive;
	}
	public String getSet_pull() {
		return set_pull;
	}
	public void setSet_pull(String set_pull) {
		this.set_pull = set_pull;
	}
	
}
