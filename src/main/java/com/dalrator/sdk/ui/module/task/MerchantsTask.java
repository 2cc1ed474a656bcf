/*
 * Builds one sync query per task and hands the parsed booths to a MerchantsDataListener.
 * makeRequest picks a products body or a booths body by operation and posts it as JSON. The
 * adapter set by setMerchantsDataListener turns the answer text into Merchants before calling the
 * listener.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.Merchants;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

import java.util.List;

/**
 * A sync query (/ayrest/sync) for booths or products: operation 4 asks for booths, 7 for
 * products; the filter is a sync filter or keywords, for one page (a page below 1 asks for all).
 */
public class MerchantsTask extends BaseTask {
	/**
	 * Only this value asks for products; any other operation builds a booths query.
	 */
	private static final int op_products = 7;

	/** Told the booths of an operation 4 answer. */
	public interface MerchantsDataListener {
		void onDataSucc(List<Merchants> merchants, int opTag);

		void onDataError(String error);
	}

	private final int operation;
	private final String filter;
	private final int page;

	/**
	 * transactionId is the item the query is made for; filter is the sync filter or keywords.
	 */
	public MerchantsTask(String transactionId, int operation, String filter, int page, Context context) {
		super(context);
		this.operation = operation;
		this.filter = filter;
		this.page = page;
	}

	/** The booth with this id. */
	public MerchantsTask(Context context, String boothId, int operation, String filter, int page) {
		// Example: boothId "5" gives the filter "boothIds=[5]".
		this(null, operation, "boothIds=[" + boothId + "]", page, context);
	}

	public void setMerchantsDataListener(final MerchantsDataListener listener) {
		setResponseListener(new ResponseListener() {
			public void onSuccess(String response) {
				// operation comes back as opTag, so one listener can tell several queries apart;
				// setting this listener replaces any ResponseListener set earlier.
				listener.onDataSucc(Merchants.getMerchantsInOptions(response, false), operation);
			}

			public void onFailed(String failedResponse) {
				listener.onDataError(failedResponse);
			}
		});
	}

	@Override
	protected HttpPost makeRequest(String... params) {
		JSONObject body = operation == op_products ? TaskJsonBody.json_GetProductsByFilter(filter, null, page)
				: TaskJsonBody.json_GetBoothByFilter(filter, page);
		// The body goes to serverUrl_isupdate; sendRequest adds the headers.
		HttpPost post = new HttpPost(DalratorConfSetting.serverUrl_isupdate);
		post.setEntity(makeJsonEntity(body.toString()));
		return post;
	}
}
