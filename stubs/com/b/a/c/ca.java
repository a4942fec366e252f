// Stand-in for the obfuscated WebSocket client library that can't be had (com.b.a.*, its pong
// callback under the shrunk name): set with SocketClient.a(ca), told on the main thread with the
// pong's payload text when the server sends a pong.
package com.b.a.c;

public interface ca {
	void a(String message);
}
