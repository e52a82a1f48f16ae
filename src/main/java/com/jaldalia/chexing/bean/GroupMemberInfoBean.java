/*
 * Mutable record of one group member's account and profile values, each kept as a String. It is
 * filled either all at once through the 31-argument constructor or field by field through the
 * no-argument constructor and the setters, and it is read back through the getters. No method
 * validates a value, converts it or links one field to another. It implements Serializable but
 * declares no serialVersionUID, so the runtime derives one from the class structure. Adding,
 * removing or retyping a field therefore makes copies serialized before the change unreadable.
 */
package com.jaldalia.chexing.bean;

import java.io.Serializable;

public class GroupMemberInfoBean implements Serializable{

	/**
	 * All 31 fields are Strings, including times, flags and IP addresses, so callers must parse
	 * them before comparing or computing; compared as text, "9" sorts after "10".
	 */
	private String is_online;
	private String phone;
	private String remark;
	private String password;
	private String regist_time;
	private String apikey;
	private String id;
	private String username;
	private String qq_access_token;
	private String login_time;
	private String api;
	private String question;
	private String head;
	private String intime;
	private String avator;
	private String jczl_status;
	private String status;
	private String nickname;
	private String register_ip;
	private String answer;
	private String job;
	private String cyfw_status;
	private String qq_openid;
	private String login_ip;
	private String sina_access_token;
	private String cysq_status;
	private String cysc_status;
	private String email;
	private String sina_openid;
	private String salt;
	/**
	 * Its accessors sit apart from the rest, but like them they only store and return the value,
	 * null included.
	 */
	private String iscreater;
	public String getIscreater() {
		return iscreater;
	}
	public void setIscreater(String iscreater) {
		this.iscreater = iscreater;
	}
	/**
	 * Arguments are assigned purely by position and all share the type String, so the compiler
	 * cannot catch two swapped values; callers must follow this exact order, which ends with salt
	 * and then iscreater.
	 */
	public GroupMemberInfoBean(String is_online, String phone, String remark,
			String password, String regist_time, String apikey, String id,
			String username, String qq_access_token, String login_time,
			String api, String question, String head, String intime,
			String avator, String jczl_status, String status, String nickname,
			String register_ip, String answer, String job,
			String cyfw_status, String qq_openid, String login_ip,
			String sina_access_token, String cysq_status, String cysc_status,
			String email, String sina_openid, String salt,String iscreater) {
		super();
		// Each parameter is copied into the field of the same name; a new field must be added both
		// to the parameter list and here, or this constructor leaves it null.
		this.is_online = is_online;
		this.phone = phone;
		this.remark = remark;
		this.password = password;
		this.regist_time = regist_time;
		this.apikey = apikey;
		this.id = id;
		this.username = username;
		this.qq_access_token = qq_access_token;
		this.login_time = login_time;
		this.api = api;
		this.question = question;
		this.head = head;
		this.intime = intime;
		this.avator = avator;
		this.jczl_status = jczl_status;
		this.status = status;
		this.nickname = nickname;
		this.register_ip = register_ip;
		this.answer = answer;
		this.job = job;
		this.cyfw_status = cyfw_status;
		this.qq_openid = qq_openid;
		this.login_ip = login_ip;
		this.sina_access_token = sina_access_token;
		this.cysq_status = cysq_status;
		this.cysc_status = cysc_status;
		this.email = email;
		this.sina_openid = sina_openid;
		this.salt = salt;
		this.iscreater = iscreater;
	}
	/**
	 * Leaves every field null, so an instance can be created first and filled later through the
	 * setters.
	 */
	public GroupMemberInfoBean() {
		super();
	}
	public String getIs_online() {
		return is_online;
	}
	/**
	 * This setter and every setter below overwrite the field without checks, so null or empty
	 * strings are stored exactly as given.
	 */
	public void setIs_online(String is_online) {
		this.is_online = is_online;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * Returned exactly as stored; this class applies no hashing or masking of its own, and the
	 * same holds for salt and the token fields.
	 */
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getRegist_time() {
		return regist_time;
	}
	public void setRegist_time(String regist_time) {
		this.regist_time = regist_time;
	}
	public String getApikey() {
		return apikey;
	}
	public void setApikey(String apikey) {
		this.apikey = apikey;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getQq_access_token() {
		return qq_access_token;
	}
	public void setQq_access_token(String qq_access_token) {
		this.qq_access_token = qq_access_token;
	}
	public String getLogin_time() {
		return login_time;
	}
	public void setLogin_time(String login_time) {
		this.login_time = login_time;
	}
	public String getApi() {
		return api;
	}
	public void setApi(String api) {
		this.api = api;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getIntime() {
		return intime;
	}
	public void setIntime(String intime) {
		this.intime = intime;
	}
	public String getAvator() {
		return avator;
	}
	public void setAvator(String avator) {
		this.avator = avator;
	}
	public String getJczl_status() {
		return jczl_status;
	}
	public void setJczl_status(String jczl_status) {
		this.jczl_status = jczl_status;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getRegister_ip() {
		return register_ip;
	}
	public void setRegister_ip(String register_ip) {
		this.register_ip = register_ip;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getJob() {
		return job;
	}
	public void setJob(String job) {
		this.job = job;
	}
	public String getCyfw_status() {
		return cyfw_status;
	}
	public void setCyfw_status(String cyfw_status) {
		this.cyfw_status = cyfw_status;
	}
	public String getQq_openid() {
		return qq_openid;
	}
	public void setQq_openid(String qq_openid) {
		this.qq_openid = qq_openid;
	}
	public String getLogin_ip() {
		return login_ip;
	}
	public void setLogin_ip(String login_ip) {
		this.login_ip = login_ip;
	}
	public String getSina_access_token() {
		return sina_access_token;
	}
	public void setSina_access_token(String sina_access_token) {
		this.sina_access_token = sina_access_token;
	}
	public String getCysq_status() {
		return cysq_status;
	}
	public void setCysq_status(String cysq_status) {
		this.cysq_status = cysq_status;
	}
	public String getCysc_status() {
		return cysc_status;
	}
	public void setCysc_status(String cysc_status) {
		this.cysc_status = cysc_status;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getSina_openid() {
		return sina_openid;
	}
	public void setSina_openid(String sina_openid) {
		this.sina_openid = sina_openid;
	}
	public String getSalt() {
		return salt;
	}
	public void setSalt(String salt) {
		this.salt = salt;
	}
	
}
