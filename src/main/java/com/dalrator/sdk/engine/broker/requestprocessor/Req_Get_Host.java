/*
 * Adds the shared headers to the host-lookup POST and nothing else; the id argument is ignored.
 */
package com.dalrator.sdk.engine.broker.requestprocessor;

import com.dalrator.sdk.ui.module.task.BaseTask;

import org.apache.http.client.methods.HttpPost;

/**
 * The pop.php host lookup: the app name is already in the url, so only the headers are added.
 */
public class Req_Get_Host {

	public void processHttpParams(HttpPost request, Long id) {
		BaseTask.addHeaders(request);
	}
}
