// Stand-in game server (see GameServer): hands every HTTP exchange to the server.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

class Dispatcher implements HttpHandler {
	private final GameServer server;

	Dispatcher(GameServer server) {
		this.server = server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			server.handle(exchange);
		} finally {
			exchange.close();
		}
	}
}
