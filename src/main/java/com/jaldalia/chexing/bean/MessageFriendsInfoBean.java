/*
 * Mutable record of one friend entry in a message listing, holding 31 String fields. It shares
 * most of its fields with GroupMemberInfoBean, but it adds Aid and friend_time and drops intime
 * and iscreater. MessageBean keeps these records in its friends list. It does not implement
 * Serializable, unlike GroupMemberInfoBean and SearchFriendBean, so it cannot go anywhere that
 * requires Java object serialization. Values come in through the positional constructor or the
 * setters and come back out through the getters unchanged.
 */
package com.jaldalia.chexing.bean;

public class MessageFriendsInfoBean {
	/**
	 * Every field is a String, times and flags included, so callers must parse values before
	 * comparing or computing with them.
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
	/**
	 * Only field whose name starts in upper case; bean introspection maps getAid and setAid to a
	 * property named aid, so anything matching by field name sees Aid, while anything matching by
	 * accessor sees aid.
	 */
	private String Aid;
	private String avator;
	private String friend_time;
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
	 * All 31 arguments are Strings bound by position, so swapped values compile silently; aid is
	 * the 14th argument and friend_time the 16th, between avator and jczl_status.
	 */
	public MessageFriendsInfoBean(String is_online, String phone, String remark,
			String password, String regist_time, String apikey, String id,
			String username, String qq_access_token, String login_time,
			String api, String question, String head, String aid,
			String avator, String friend_time, String jczl_status,
			String status, String nickname, String register_ip, String answer,
			String job, String cyfw_status, String qq_openid, String login_ip,
			String sina_access_token, String cysq_status, String cysc_status,
			String email, String sina_openid, String salt) {
		super();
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
		// Works without this. because the parameter aid differs from the field Aid in case, and
		// Java names are case sensitive; naming the parameter Aid would make this line assign the
		// parameter to itself and leave the field null.
		Aid = aid;
		this.avator = avator;
		this.friend_time = friend_time;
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
	}
	/**
	 * Leaves every field null until the setters run.
	 */
	public MessageFriendsInfoBean() {
		super();
	}
	public String getIs_online() {
		return is_online;
	}
	/**
	 * This setter and every setter below store the argument without validation, so null and empty
	 * strings pass straight through.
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
	public String getAid() {
		return Aid;
	}
	/**
	 * Same case-difference assignment as in the constructor; a parameter named Aid would shadow
	 * the field and turn this line into a no-op.
	 */
	public void setAid(String aid) {
		Aid = aid;
	}
	public String getAvator() {
		return avator;
	}
	public void setAvator(String avator) {
		this.avator = avator;
	}
	public String getFriend_time() {
		return friend_time;
	}
	public void setFriend_time(String friend_time) {
		this.friend_time = friend_time;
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
