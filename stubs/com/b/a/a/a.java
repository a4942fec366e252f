// Stand-in for the obfuscated WebSocket client library that can't be had (com.b.a.*, its
// completed callback under the shrunk name): told once when the socket it is set on closes
// (SocketClient.a(a)) or its stream ends (SocketClient.b(a)); the exception is null on a clean close.
package com.b.a.a;

public interface a {
	void a(Exception exception);
}
