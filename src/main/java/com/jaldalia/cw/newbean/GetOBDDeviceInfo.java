/*
 * Holds one OBD device's settings for a plate: a speed-limit status and value, two on/off
 * switches, and for each dashboard item (voltage, rotating, temperature, speedup, speeddown,
 * longdrive) a display flag paired with its current reading, plus the set_speed and set_pull
 * flags. Every field is a String that is stored and returned unchanged, and nothing here parses,
 * validates or derives a value. It implements Serializable, and because every field is a String
 * the whole object serializes in its default form.
 */
package com.jaldalia.cw.newbean;

import java.io.Serializable;

//obd是否周边配置是否显示数据接口
public class GetOBDDeviceInfo implements Serializable {
	//obd设备id
	private String device_id;//obd设备id
	private String hphm;//车牌号码
	private String top_speed_status;//限速状态:1开启2关闭
	/**
	 * top_speed is a String and is never compared with top_speed_status here; any pairing of the
	 * two is up to the caller.
	 */
	private String top_speed;//限速
	private String is_warning;//开机语音时间播送 0是关闭，1是开启
	private String is_pushroad;//紧急状况 的实时路况  0是关闭，1是开启
	private String set_speed;//数据显示-速度 0是关闭，1是开启
	private String set_voltage;//数据显示-电压 0是关闭，1是开启
	/**
	 * Each set_X flag has a matching reading field, such as set_voltage with voltage. The two are
	 * independent here, so turning a flag off leaves the reading in place.
	 */
	private String voltage;//当前电压
	private String set_rotating;//数据显示-转速 0是关闭，1是开启
	private String rotating;//当前转速
	private String set_temperature;//数据显示-温度 0是关闭，1是开启
	private String temperature;//当前温度
	private String set_speedup;//急加速 0是关闭，1是开启
	private String speedup;//当前急加速
	private String set_speeddown;//急减速 0是关闭，1是开启
	private String speeddown;//当前急减速
	private String set_longdrive;//长时间驾驶  0是关闭，1是开启
	private String longdrive;//当前长时间驾驶
	private String set_pull; //是否数据其他配置  0是关闭，1是开启

	/**
	 * Leaves every field null until callers fill it through the setters, so a getter called before
	 * its setter returns null.
	 */
	public GetOBDDeviceInfo() {
	}

	/**
	 * Assigns all twenty arguments in field declaration order with no checks. Every parameter is a
	 * String, so a call that passes two of them swapped still compiles. Keep call sites matched to
	 * this order when fields are added.
	 */
	public GetOBDDeviceInfo(String device_id, String hphm, String top_speed_status, String top_speed, String is_warning, String is_pushroad, String set_speed, String set_voltage, String voltage, String set_rotating, String rotating, String set_temperature, String temperature, String set_speedup, String speedup, String set_speeddown, String speeddown, String set_longdrive, String longdrive, String set_pull) {
		this.device_id = device_id;
		this.hphm = hphm;
		this.top_speed_status = top_speed_status;
		this.top_speed = top_speed;
		this.is_warning = is_warning;
		this.is_pushroad = is_pushroad;
		this.set_speed = set_speed;
		this.set_voltage = set_voltage;
		this.voltage = voltage;
		this.set_rotating = set_rotating;
		this.rotating = rotating;
		this.set_temperature = set_temperature;
		this.temperature = temperature;
		this.set_speedup = set_speedup;
		this.speedup = speedup;
		this.set_speeddown = set_speeddown;
		this.speeddown = speeddown;
		this.set_longdrive = set_longdrive;
		this.longdrive = longdrive;
		this.set_pull = set_pull;
	}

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

	/**
	 * set_speed has no companion reading field in this class; the speed limit itself is held in
	 * top_speed.
	 */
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
