/*
 * Writes a form-encoded POST body carrying one item id onto an HttpURLConnection, after the common
 * headers are added.
 */
package com.dalrator.sdk.engine.broker.requestprocessor;

import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ui.module.task.BaseTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * An image request: POSTs the image's item id as the form field item_id, with the headers.
 */
public class Req_LoadImage_2 {
	/**
	 * The id to send comes to processHttpParams, already read from the state.
	 */
	public Req_LoadImage_2(PostImageState state) {
	}

	public void processHttpParams(HttpURLConnection connection, Long id) throws IOException {
		BaseTask.addHeaders(connection);
		// The method and doOutput must be set before getOutputStream opens the connection, because
		// they can no longer be changed after that.
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		// For id 42 the body is the ten bytes item_id=42; the value is not URL-encoded, and a Long
		// never needs it.
		out.write(("item_id=" + id).getBytes("UTF-8"));
		out.close();
	}
}
