// Stand-in for the obfuscated WebSocket client library that can't be had (com.b.a.*, its connect
// callback under the shrunk name): given to SocketManager.connect, told on the main thread with
// the open socket, or with the exception when the connection fails.
package com.b.a.c;

import com.socket.lib.client.SocketClient;

public interface j {
	void a(Exception exception, SocketClient socket);
}
