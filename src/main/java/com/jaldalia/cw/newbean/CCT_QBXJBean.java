/*
 * Response whose code and message sit behind getters and setters, while the data list of QBXJBean
 * records is a public field. Each record holds fifteen private string fields, and every one of
 * them has its own getter and setter. Nothing here parses or checks values; the class only carries
 * them between a parser and its callers.
 */
package com.jaldalia.cw.newbean;

import java.util.ArrayList;

public class CCT_QBXJBean {
	private String code;
	/**
	 * Public, unlike code and message, and null until assigned.
	 */
	public ArrayList<QBXJBean> data;
	private String message;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * QBXJBean is a non-static inner class, so creating one directly in Java code needs an
	 * enclosing CCT_QBXJBean instance.
	 */
	public  class QBXJBean{
	/**
	 * Every value is kept as a string, so callers that need numbers must parse them and handle
	 * null or malformed text themselves.
	 */
	private String driverLong;
	private String waiteLong;
	private String stopLong;
	private String routeLong;
	private String mileage;
	private String oil;
	private String averageYh;
	private String avgDriverSpeed;
	private String avgHotSpeed;
	private String highSpeed;
	private String brakeTimes;
	private String speedUpTimes;
	private String speedDownTimes;
	private String turnTimes;
	private String count;
	public String getDriverLong() {
		return driverLong;
	}
	public void setDriverLong(String driverLong) {
		this.driverLong = driverLong;
	}
	public String getWaiteLong() {
		return waiteLong;
	}
	public void setWaiteLong(String waiteLong) {
		this.waiteLong = waiteLong;
	}
	public String getStopLong() {
		return stopLong;
	}
	public void setStopLong(String stopLong) {
		this.stopLong = stopLong;
	}
	public String getRouteLong() {
		return routeLong;
	}
	public void setRouteLong(String routeLong) {
		this.routeLong = routeLong;
	}
	public String getMileage() {
		return mileage;
	}
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	public String getOil() {
		return oil;
	}
	public void setOil(String oil) {
		this.oil = oil;
	}
	public String getAverageYh() {
		return averageYh;
	}
	public void setAverageYh(String averageYh) {
		this.averageYh = averageYh;
	}
	public String getAvgDriverSpeed() {
		return avgDriverSpeed;
	}
	public void setAvgDriverSpeed(String avgDriverSpeed) {
		this.avgDriverSpeed = avgDriverSpeed;
	}
	public String getAvgHotSpeed() {
		return avgHotSpeed;
	}
	public void setAvgHotSpeed(String avgHotSpeed) {
		this.avgHotSpeed = avgHotSpeed;
	}
	public String getHighSpeed() {
		return highSpeed;
	}
	public void setHighSpeed(String highSpeed) {
		this.highSpeed = highSpeed;
	}
	public String getBrakeTimes() {
		return brakeTimes;
	}
	public void setBrakeTimes(String brakeTimes) {
		this.brakeTimes = brakeTimes;
	}
	public String getSpeedUpTimes() {
		return speedUpTimes;
	}
	public void setSpeedUpTimes(String speedUpTimes) {
		this.speedUpTimes = speedUpTimes;
	}
	public String getSpeedDownTimes() {
		return speedDownTimes;
	}
	public void setSpeedDownTimes(String speedDownTimes) {
		this.speedDownTimes = speedDownTimes;
	}
	public String getTurnTimes() {
		return turnTimes;
	}
	public void setTurnTimes(String turnTimes) {
		this.turnTimes = turnTimes;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	
	}
}
