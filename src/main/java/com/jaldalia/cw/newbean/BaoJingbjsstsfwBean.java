/*
 * Wraps one bjsstsfw string with a getter and setter. It stays null when built with the
 * no-argument constructor.
 */
package com.jaldalia.cw.newbean;

//报警声音提示范围
public class BaoJingbjsstsfwBean {
	private String bjsstsfw;

	public String getBjsstsfw() {
		return bjsstsfw;
	}

	public void setBjsstsfw(String bjsstsfw) {
		this.bjsstsfw = bjsstsfw;
	}

	public BaoJingbjsstsfwBean(String bjsstsfw) {
		super();
		this.bjsstsfw = bjsstsfw;
	}

	public BaoJingbjsstsfwBean() {
		super();
	}
}
