/*
 * Holds a single jxttsxxfw string. The empty constructor leaves it null, and the other constructor
 * stores the given value.
 */
package com.jaldalia.cw.newbean;

/*通讯录交信通提示消息范围*/
public class BaoJingjxttsxxfw {
	private String jxttsxxfw;

	public BaoJingjxttsxxfw(String jxttsxxfw) {
		super();
		this.jxttsxxfw = jxttsxxfw;
	}

	public BaoJingjxttsxxfw() {
		super();
	}

	public String getJxttsxxfw() {
		return jxttsxxfw;
	}

	public void setJxttsxxfw(String jxttsxxfw) {
		this.jxttsxxfw = jxttsxxfw;
	}
}
