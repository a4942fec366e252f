// Stand-in for the WebSocket client library that can't be had (com.socket.lib.client with the
// obfuscated com.b.a.*): one open WebSocket, made by SocketManager.connect. The library's own
// socket type (com.b.a.c.by) is this class too: its callers are pointed here. The work is handed
// on to OkHttp 2.7.5's okhttp-ws; writes go out in order on one worker thread, and every callback
// is told on the main thread. A close frame from the server tells the closed callback a(a);
// a broken stream tells the end callback b(a) with its exception. close() called here tells neither.
package com.socket.lib.client;

import android.os.Handler;
import android.os.Looper;

import com.b.a.a.a;
import com.b.a.c.bz;
import com.b.a.c.ca;
import com.b.a.c.cb;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ws.WebSocket;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SocketClient {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "socket-client-writer");
			t.setDaemon(true);
			return t;
		}
	});
	private volatile WebSocket webSocket;
	private volatile boolean open;
	private volatile cb stringCallback;
	private volatile bz pingCallback;
	private volatile ca pongCallback;
	private volatile a closedCallback;
	private volatile a endCallback;

	SocketClient() {
	}

	/** Sets the callback for the server's text messages. */
	public void a(cb callback) {
		stringCallback = callback;
	}

	/** Sets the callback for the server's pings (kept only; see the file's comment in bz). */
	public void a(bz callback) {
		pingCallback = callback;
	}

	/** Sets the callback for the server's pongs. */
	public void a(ca callback) {
		pongCallback = callback;
	}

	/** Sets the callback told when the server closes the socket. */
	public void a(a callback) {
		closedCallback = callback;
	}

	/** Sets the callback told when the stream ends with an error. */
	public void b(a callback) {
		endCallback = callback;
	}

	public boolean isConnected() {
		return open;
	}

	/** Sends one text message; an empty text is the heartbeat ping the push server answers. */
	public void send(final String text) {
		if (!open) {
			return;
		}
		writer.execute(new Runnable() {
			@Override
			public void run() {
				try {
					webSocket.sendMessage(RequestBody.create(WebSocket.TEXT, text));
				} catch (Exception e) {
					ended(e);
				}
			}
		});
	}

	public void close() {
		if (!open) {
			return;
		}
		open = false;
		writer.execute(new Runnable() {
			@Override
			public void run() {
				try {
					webSocket.close(1000, "");
				} catch (Exception e) {
				}
			}
		});
		writer.shutdown();
	}

	void opened(WebSocket socket) {
		webSocket = socket;
		open = true;
	}

	void received(final String text) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				cb callback = stringCallback;
				if (callback != null) {
					callback.a(text);
				}
			}
		});
	}

	void pong(final String payload) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ca callback = pongCallback;
				if (callback != null) {
					callback.a(payload);
				}
			}
		});
	}

	/** The server closed the socket. */
	void closed() {
		if (!open) {
			return;
		}
		open = false;
		writer.shutdown();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				a callback = closedCallback;
				if (callback != null) {
					callback.a(null);
				}
			}
		});
	}

	/** The stream broke. */
	void ended(final Exception e) {
		if (!open) {
			return;
		}
		open = false;
		writer.shutdown();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				a callback = endCallback;
				if (callback != null) {
					callback.a(e);
				}
			}
		});
	}
}
