/*
 * Builds and sends one HTTP call with OkHttp and reports it through a RequestListener. The caller
 * fills params and headers, sets a listener, then calls execute to use a new thread or run to use
 * the current one. run adds the signature and builds a GET query or a POST form. It sends through
 * a single shared client and posts each outcome to the main thread as a ListenerTask. Subclasses
 * reach the params map through onPrepare and getParams, so anything they add there is sent and
 * signed too.
 */
package com.bralaro.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bralaro.util.LogUtil;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * One call to the game server over OkHttp 2: the URL is baseUrl + path, params go out form
 * encoded ("post") or in the query ("get"). execute() sends on a worker thread; the listener
 * hears requestDidStart, then requestDidSuccess with the body (HTTP 2xx) or requestDidFailed,
 * all on the main thread.
 */
public class ApiRequest implements Runnable {

	/**
	 * Shared by all requests; getClient makes it on the first send.
	 */
	private static OkHttpClient client;
	/**
	 * The main-thread handler, made when the first outcome is posted. Every ListenerTask goes
	 * through it.
	 */
	private static Handler mainHandler;

	private final String method;
	private final String baseUrl;
	private final String path;
	/**
	 * A LinkedHashMap keeps insertion order, so the query or form lists params in the order they
	 * were added. A key that is added again keeps its first position and takes the new value.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	/**
	 * The keys last set by addIntParam. addParam removes a key again, so the latest call decides
	 * how that key is sent.
	 */
	private final Set<String> intParams = new HashSet<String>();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private String signatureField;
	private Object tag;
	private RequestListener listener;
	private Context context;
	private String type;
	private boolean retryOnFail = false;
	/**
	 * Made anew in each POST run. addStringField, addIntField and toRequestBody depend on it, so
	 * they only work during that run.
	 */
	private FormEncodingBuilder formBuilder;

	public ApiRequest(String method, String baseUrl, String path) {
		this.method = method;
		this.baseUrl = baseUrl;
		this.path = path;
	}

	public void addParam(String key, String value) {
		// Null becomes "", so no param value is ever null.
		params.put(key, value == null ? "" : value);
		intParams.remove(key);
	}

	public void addIntParam(String key, int value) {
		params.put(key, String.valueOf(value));
		intParams.add(key);
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/**
	 * At send time the field is added with the hex MD5 of the other params' values, taken in key
	 * order and joined without separator.
	 */
	public ApiRequest setSignatureField(String field) {
		this.signatureField = field;
		return this;
	}

	public ApiRequest setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	public Object getTag() {
		return tag;
	}

	public String getPath() {
		return path;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getUrl() {
		// Null parts count as "". For example, a pay URL that is still "" with the path
		// "/order/getId" gives just "/order/getId".
		return (baseUrl == null ? "" : baseUrl) + (path == null ? "" : path);
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public RequestListener getListener() {
		return listener;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setRetryOnFail(boolean retryOnFail) {
		this.retryOnFail = retryOnFail;
	}

	public boolean isRetryOnFail() {
		return retryOnFail;
	}

	/**
	 * Hook for subclasses, run at send time before the body is built.
	 */
	public void onPrepare() {
	}

	public void addStringField(String key, String value) {
		formBuilder.add(key, value);
	}

	public void addIntField(String key, int value) {
		addStringField(key, String.valueOf(value));
	}

	public RequestBody toRequestBody() {
		return formBuilder.build();
	}

	/**
	 * Sends on a new worker thread.
	 */
	public void execute() {
		new Thread(this, "ApiRequest " + path).start();
	}

	/**
	 * Sends on the calling thread; the listener is still called on the main thread.
	 */
	public void run() {
		// Start is posted before anything else, so requestDidStart comes first even when building
		// the request throws.
		post(ListenerTask.START, null);
		try {
			// onPrepare runs before signing, so any params it adds are covered by the signature.
			onPrepare();
			if (signatureField != null) {
				// The new signature replaces any value already stored under that field.
				params.put(signatureField, sign(params, signatureField));
			}
			Request.Builder builder = new Request.Builder();
			if ("get".equalsIgnoreCase(method)) {
				HttpUrl.Builder url = HttpUrl.parse(getUrl()).newBuilder();
				for (Map.Entry<String, String> e : params.entrySet()) {
					url.addQueryParameter(e.getKey(), e.getValue());
				}
				builder.url(url.build()).get();
			} else {
				formBuilder = new FormEncodingBuilder();
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (intParams.contains(e.getKey())) {
						// An int param goes through parseInt and back to text, so the form carries
						// the same digits.
						addIntField(e.getKey(), Integer.parseInt(e.getValue()));
					} else {
						addStringField(e.getKey(), e.getValue());
					}
				}
				builder.url(getUrl()).post(toRequestBody());
			}
			for (Map.Entry<String, String> e : headers.entrySet()) {
				// header replaces any earlier value with the same name.
				builder.header(e.getKey(), e.getValue());
			}
			LogUtil.debug("request " + getUrl() + " " + params);
			Response response = getClient().newCall(builder.build()).execute();
			// The body is read before the status check, so a non-2xx reply is still read in full.
			// Its text is then dropped.
			String body = response.body().string();
			if (response.isSuccessful()) {
				post(ListenerTask.SUCCESS, body);
			} else {
				LogUtil.debug("request " + getUrl() + " failed: HTTP " + response.code());
				post(ListenerTask.FAILED, null);
			}
		} catch (Exception e) {
			LogUtil.debug("request " + getUrl() + " failed: " + e);
			post(ListenerTask.FAILED, null);
		}
	}

	/**
	 * Sorts every key except field and joins their values with no separator. It returns
	 * PasswordEncoder's hex MD5 of that text. For example, {b:"2", a:"1"} hashes "12". An earlier
	 * value stored under field is left out, so signing again gives the same result.
	 */
	static String sign(Map<String, String> params, String field) {
		List<String> keys = new ArrayList<String>(params.keySet());
		keys.remove(field);
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			sb.append(params.get(key));
		}
		return PasswordEncoder.encode(sb.toString());
	}

	private void post(int kind, String body) {
		// Without a listener nothing is posted, so the request still goes out but no one hears the
		// result.
		if (listener == null) {
			return;
		}
		// The class lock makes sure the handler is created only once, even when worker threads
		// race.
		synchronized (ApiRequest.class) {
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
		}
		mainHandler.post(new ListenerTask(this, listener, kind, body));
	}

	/**
	 * Synchronized so that concurrent first requests share one client. The timeouts are 15 s to
	 * connect and 20 s to read or write.
	 */
	private static synchronized OkHttpClient getClient() {
		if (client == null) {
			client = new OkHttpClient();
			client.setConnectTimeout(15, TimeUnit.SECONDS);
			client.setReadTimeout(20, TimeUnit.SECONDS);
			client.setWriteTimeout(20, TimeUnit.SECONDS);
		}
		return client;
	}
}
