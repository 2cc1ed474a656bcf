/*
 * Immutable holder for one request's outcome: a result code, the body text and an HTTP-200 flag,
 * all set in the constructor and only read afterwards.
 */
package com.dalrator.sdk.engine.levelhandler;

/**
 * The outcome of one request. resultCode is 0 when the server answered HTTP 200 with a body that
 * is no error answer; otherwise it is the answer's errcode, the HTTP status, or -1 when the server
 * could not be reached. content is the body, or the reason when there is none.
 */
public class AyResponse {
	private int resultCode;
	private String content;
	/**
	 * This can be true while resultCode is non-zero, which happens when a 200 answer carried an
	 * error body.
	 */
	private boolean staus;

	public AyResponse(int resultCode, String content, boolean staus) {
		this.resultCode = resultCode;
		this.content = content;
		this.staus = staus;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getContent() {
		return content;
	}

	/**
	 * True when the server answered HTTP 200, whatever the body says.
	 */
	public boolean isStaus() {
		return staus;
	}
}
