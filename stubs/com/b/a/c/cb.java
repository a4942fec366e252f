// Stand-in for the obfuscated WebSocket client library that can't be had (com.b.a.*, its text
// message callback under the shrunk name): set with SocketClient.a(cb), told on the main thread
// with each text message the server sends.
package com.b.a.c;

public interface cb {
	void a(String message);
}
