/*
 * Runs one HTTP POST per task off the main thread and reports back on the main thread. execute
 * shows the dialog, has makeRequest build the request on the ThreadEngine worker and sends it
 * through sendRequest. It then posts the result to finish on the main looper, which closes the
 * dialog, unregisters the task and calls the listener. executeFirst also files the task in
 * tasksByTag so that deleteTaskByTag can cancel it; cancel aborts the running request and mutes
 * the listener. The static helpers for headers, bodies and the blocking send can be used on their
 * own.
 */
package com.dalrator.sdk.ui.module.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ServiceEngine;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.thread.ThreadEngine;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.ui.module.login.UploadFile;

import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request that runs on the ThreadEngine and tells its listener on the main thread. A progress
 * dialog is shown while it runs unless hideDialog(true) was called. An answer with an errcode goes
 * to onFailed with the whole body; so does the reason when the server can't be reached.
 */
public abstract class BaseTask {

	/**
	 * onSuccess gets the response body. onFailed gets the body of a refused answer or, when
	 * nothing came back, the exception message.
	 */
	public interface ResponseListener {
		void onSuccess(String response);

		void onFailed(String failedResponse);
	}

	/** activity taskTag -> the tasks it started with executeFirst */
	private static final Map<String, List<BaseTask>> tasksByTag = new HashMap<String, List<BaseTask>>();

	protected Context context;
	private ResponseListener responseListener;
	private boolean hideDialog = false;
	private ProgressDialog progressDialog;
	private String tag;
	/**
	 * Set by cancel and read by finish on the main thread; it is volatile because deleteTaskByTag
	 * may run on any thread.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Written on the worker and read by cancel on another thread, hence volatile; it stays null
	 * until makeRequest returns.
	 */
	private volatile HttpPost runningRequest;
	/**
	 * Bound to the main looper, so finish and the listener run on the main thread whichever thread
	 * called execute.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public BaseTask(Context context) {
		this.context = context;
	}

	/**
	 * The request to send; built on the worker thread.
	 */
	protected abstract HttpPost makeRequest(String... params);

	/**
	 * Which answers go to onSuccess.
	 */
	protected boolean isSuccess(AyResponse response) {
		// resultCode is 0 only for HTTP 200 with no error code found in the body, so by default
		// both kinds of refusal go to onFailed.
		return response.getResultCode() == 0;
	}

	public void hideDialog(boolean hide) {
		hideDialog = hide;
	}

	public void setResponseListener(ResponseListener responseListener) {
		this.responseListener = responseListener;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Runs the task under the tag set by setTag.
	 */
	public void executeFirst() {
		executeFirst(tag);
	}

	/**
	 * Runs the task under the activity's tag, so that BaseTask.deleteTaskByTag(tag) stops it when
	 * the activity goes away.
	 */
	public void executeFirst(String tag) {
		// Kept so that finish can take the task out of the same list; a null tag only runs the
		// task.
		this.tag = tag;
		if (tag != null) {
			synchronized (tasksByTag) {
				List<BaseTask> tasks = tasksByTag.get(tag);
				if (tasks == null) {
					tasks = new ArrayList<BaseTask>();
					tasksByTag.put(tag, tasks);
				}
				tasks.add(this);
			}
		}
		// Called with no params, so makeRequest gets an empty array.
		execute();
	}

	public void execute(final String... params) {
		if (!hideDialog)
			progressDialog = showProgressDialog(context);
		ThreadEngine.getTe().postRunnable(new Runnable() {

			@Override
			public void run() {
				AyResponse response;
				try {
					// makeRequest runs on the worker, so it may block; it also leaves
					// runningRequest set for cancel to abort.
					runningRequest = makeRequest(params);
					response = sendRequest(runningRequest, context);
				} catch (IllegalArgumentException e) {
					// a url that is no URI
					response = new AyResponse(-1, String.valueOf(e.getMessage()), false);
				}
				final AyResponse result = response;
				// The result reaches the main thread only through the handler.
				handler.post(new Runnable() {

					@Override
					public void run() {
						finish(result);
					}
				});
			}
		});
	}

	private void finish(AyResponse response) {
		// The dialog is closed and the task unregistered first, so a cancelled task or one with no
		// listener still cleans up.
		dismissProgressDialog(progressDialog);
		removeFromTag();
		if (cancelled || responseListener == null)
			return;
		if (isSuccess(response))
			responseListener.onSuccess(response.getContent());
		else
			responseListener.onFailed(response.getContent());
	}

	private void cancel() {
		cancelled = true;
		// Read once into a local so the null check and the abort use the same request. Aborting
		// makes client.execute throw on the worker, which yields a -1 result that finish then
		// drops because cancelled is set.
		HttpPost request = runningRequest;
		if (request != null)
			request.abort();
		dismissProgressDialog(progressDialog);
	}

	private void removeFromTag() {
		if (tag == null)
			return;
		synchronized (tasksByTag) {
			List<BaseTask> tasks = tasksByTag.get(tag);
			if (tasks != null) {
				tasks.remove(this);
				if (tasks.isEmpty())
					tasksByTag.remove(tag);
			}
		}
	}

	/**
	 * Stops every task started under this tag; their listeners are not called any more.
	 */
	public static void deleteTaskByTag(String tag) {
		List<BaseTask> tasks;
		synchronized (tasksByTag) {
			// The list is taken out under the lock and cancelled outside it; finish later finds no
			// list and has nothing to remove.
			tasks = tasksByTag.remove(tag);
		}
		if (tasks == null)
			return;
		for (BaseTask task : tasks) {
			task.cancel();
		}
	}

	/**
	 * Shown only over an activity that is still open; null otherwise.
	 */
	public static ProgressDialog showProgressDialog(Context context) {
		// ProgressDialog needs an open activity window; a plain context or a finishing activity
		// gets null, which dismissProgressDialog accepts.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing())
			return null;
		return ProgressDialog.show(context, "", "加载中,请稍候...");
	}

	public static void dismissProgressDialog(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	/**
	 * The headers every request to the server carries. Aytoken only once a user is logged in.
	 */
	public static Map<String, String> getHeaders() {
		// LinkedHashMap keeps the headers in the order they were added, so requests send them in
		// this order.
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put(DalratorConfSetting.Header_SECRETKEY, SpotLiveEngine.SecretKey);
		headers.put(DalratorConfSetting.LANG_key, DalratorConfSetting.LANG_value);
		headers.put(DalratorConfSetting.DeviceKey, ServiceEngine.getPhoneMac());
		headers.put(DalratorConfSetting.AYMAGICKKEY, DalratorConfSetting.AYMAGICKEYVALUE);
		String token = DalratorLoginAdapter.getToken();
		if (token != null)
			headers.put("Aytoken", token);
		return headers;
	}

	/**
	 * Sets the headers, replacing any earlier value, so a request may pass here more than once.
	 */
	public static void addHeaders(HttpPost request) {
		for (Map.Entry<String, String> header : getHeaders().entrySet()) {
			request.setHeader(header.getKey(), header.getValue());
		}
	}

	public static void addHeaders(HttpURLConnection connection) {
		for (Map.Entry<String, String> header : getHeaders().entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
	}

	public static StringEntity makeJsonEntity(String json) {
		// The body goes out as application/json with charset UTF-8.
		return new StringEntity(json, ContentType.create("application/json", Consts.UTF_8));
	}

	public static UrlEncodedFormEntity makeFormEntity(Map<String, String> map) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (map != null) {
			Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		// A null map gives an empty form body.
		return new UrlEncodedFormEntity(pairs, Consts.UTF_8);
	}

	/**
	 * The map as form fields; with files, a multipart body that also carries each file that can be
	 * read, under its field name.
	 */
	public static HttpEntity makeUploadEntity(Map<String, String> map, List files) {
		// Without files the body stays url-encoded and carries the same fields as the multipart
		// form would.
		if (files == null || files.isEmpty())
			return makeFormEntity(map);
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		ContentType text = ContentType.create("text/plain", Consts.UTF_8);
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				builder.addTextBody(entry.getKey(), entry.getValue(), text);
			}
		}
		for (int i = 0; i < files.size(); i++) {
			UploadFile file = (UploadFile) files.get(i);
			// A file whose path is null or names no regular file is left out without error; the
			// other fields are still sent.
			if (file.filePath != null && new File(file.filePath).isFile())
				builder.addBinaryBody(file.fileName, new File(file.filePath));
		}
		return builder.build();
	}

	/**
	 * Sends the request and waits for the answer; call it off the main thread. A url that starts
	 * with "/" goes to the current host. The answer may come gzipped.
	 */
	public static AyResponse sendRequest(HttpPost post, Context context) {
		String url = post.getURI().toString();
		// Example: "/ayrest/sync" becomes fixedUrl + "/ayrest/sync"; a full url is sent unchanged.
		if (url.startsWith("/"))
			post.setURI(URI.create(DalratorConfSetting.fixedUrl + url));
		addHeaders(post);
		// Asks the server for gzip; readContent unpacks the answer when its Content-Encoding says
		// so.
		post.setHeader(DalratorConfSetting.GzipCompression_key, DalratorConfSetting.GzipCompression_value);

		HttpParams params = new BasicHttpParams();
		// postTimeOut bounds both the connect and each wait for data.
		HttpConnectionParams.setConnectionTimeout(params, DalratorConfSetting.postTimeOut);
		HttpConnectionParams.setSoTimeout(params, DalratorConfSetting.postTimeOut);
		DefaultHttpClient client = new DefaultHttpClient(params);
		try {
			HttpResponse response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			String content = readContent(response.getEntity());
			// Examples: HTTP 200 with a clean body gives 0; HTTP 404 gives 404; HTTP 200 with a
			// body in which AyResponseTool finds an error gives that error code.
			int resultCode = status == HttpStatus.SC_OK ? 0 : status;
			if (AyResponseTool.hasError(content))
				resultCode = AyResponseTool.getErrorCode(content);
			return new AyResponse(resultCode, content, status == HttpStatus.SC_OK);
		} catch (Exception e) {
			e.printStackTrace();
			// Some exceptions carry no message; toString still names the exception class.
			String reason = e.getMessage() != null ? e.getMessage() : e.toString();
			return new AyResponse(-1, reason, false);
		} finally {
			// Every call builds its own client; the body is read before this runs, so shutting the
			// client down only frees the connection.
			client.getConnectionManager().shutdown();
		}
	}

	private static String readContent(HttpEntity entity) throws Exception {
		if (entity == null)
			return "";
		Header encoding = entity.getContentEncoding();
		// The check ignores case and also matches a value such as "GZIP" or one that lists gzip
		// among others.
		if (encoding != null && encoding.getValue().toLowerCase().contains("gzip"))
			entity = new GzipDecompressingEntity(entity);
		// UTF-8 applies only when the answer names no charset of its own.
		return EntityUtils.toString(entity, "UTF-8");
	}
}
