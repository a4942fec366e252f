// Stand-in for the WebSocket client library that can't be had (com.socket.lib.client with the
// obfuscated com.b.a.*): opens WebSockets through OkHttp 2.7.5's okhttp-ws with the given request
// headers, and tells the connect callback (com.b.a.c.j) on the main thread with the open
// SocketClient or with the exception of a failed connection.
package com.socket.lib.client;

import android.os.Handler;
import android.os.Looper;

import com.b.a.c.j;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.ws.WebSocket;
import com.squareup.okhttp.ws.WebSocketCall;
import com.squareup.okhttp.ws.WebSocketListener;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

public class SocketManager {
	private static SocketManager instance;
	private final OkHttpClient client = new OkHttpClient();

	private SocketManager() {
		client.setConnectTimeout(10, TimeUnit.SECONDS);
		// A WebSocket waits for the server as long as it is open.
		client.setReadTimeout(0, TimeUnit.SECONDS);
		client.setWriteTimeout(10, TimeUnit.SECONDS);
	}

	public static synchronized SocketManager getInstance() {
		if (instance == null) {
			instance = new SocketManager();
		}
		return instance;
	}

	/**
	 * Opens a WebSocket to url (ws:// or wss://), sending protocol (when not null) and each
	 * header of headers, and tells callback how it went.
	 */
	public void connect(String url, String protocol, Hashtable headers, final j callback) {
		final SocketClient socket = new SocketClient();
		WebSocketCall call;
		try {
			String httpUrl = url;
			if (url.regionMatches(true, 0, "ws:", 0, 3)) {
				httpUrl = "http:" + url.substring(3);
			} else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
				httpUrl = "https:" + url.substring(4);
			}
			Request.Builder builder = new Request.Builder().url(httpUrl);
			if (protocol != null) {
				builder.header("Sec-WebSocket-Protocol", protocol);
			}
			if (headers != null) {
				Iterator it = headers.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					builder.header(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
				}
			}
			call = WebSocketCall.create(client, builder.build());
		} catch (final Exception e) {
			tell(callback, e, null);
			return;
		}
		call.enqueue(new WebSocketListener() {
			private boolean opened;

			@Override
			public void onOpen(WebSocket webSocket, Response response) {
				opened = true;
				socket.opened(webSocket);
				tell(callback, null, socket);
			}

			@Override
			public void onFailure(IOException e, Response response) {
				if (opened) {
					socket.ended(e);
				} else {
					tell(callback, e, null);
				}
			}

			@Override
			public void onMessage(ResponseBody message) throws IOException {
				try {
					socket.received(message.string());
				} finally {
					message.close();
				}
			}

			@Override
			public void onPong(Buffer payload) {
				socket.pong(payload != null ? payload.readUtf8() : "");
			}

			@Override
			public void onClose(int code, String reason) {
				socket.closed();
			}
		});
	}

	private void tell(final j callback, final Exception e, final SocketClient socket) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.a(e, socket);
				}
			}
		});
	}
}
