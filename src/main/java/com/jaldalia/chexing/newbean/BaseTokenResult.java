/*
 * Wraps a list of BaseTokenResultInfo entries, each holding one token string. The list is null
 * until it is passed in or set.
 */
package com.jaldalia.chexing.newbean;

import java.util.List;

public class BaseTokenResult {

	private List<BaseTokenResultInfo> result;

	public BaseTokenResult(List<BaseTokenResultInfo> result) {
		super();
		this.result = result;
	}

	public BaseTokenResult() {
		super();
	}

	public List<BaseTokenResultInfo> getResult() {
		return result;
	}

	public void setResult(List<BaseTokenResultInfo> result) {
		this.result = result;
	}

}
