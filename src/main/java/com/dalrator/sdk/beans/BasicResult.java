/*
 * Wraps a JSON answer and reads its "result" value with opt, so an absent key gives null.
 */
package com.dalrator.sdk.beans;

import org.json.JSONObject;

/**
 * A server answer of the form {"result": ...}.
 */
public class BasicResult {
	private JSONObject answer;

	public BasicResult(JSONObject answer) {
		this.answer = answer;
	}

	public Object getResult() {
		return answer.opt("result");
	}
}
