// Stand-in for the obfuscated WebSocket client library that can't be had (com.b.a.*, its ping
// callback under the shrunk name): set with SocketClient.a(bz). OkHttp answers the server's pings
// itself and does not report them, so this replacement keeps the callback without calling it.
package com.b.a.c;

public interface bz {
	void a(String message);
}
