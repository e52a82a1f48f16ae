/*
 * Wraps the data object of a my-groups response behind one getter.
 */
package com.jaldalia.chexing.newbean;

/**
 * 我的群(Chexin_MyGroups)返回 {code, txt, data:{result:[...]}}
 */
public class MygroupDataBean {
	private MygroupResultBean data;

	public MygroupResultBean getData() {
		return data;
	}

}
