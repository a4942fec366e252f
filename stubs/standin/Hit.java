// Stand-in game server (see GameServer): one request the server received.
package standin;

import java.util.Map;

public class Hit {
	public final String method;
	public final String path;
	public final Map<String, String> params;
	public final Map<String, String> headers;
	/** the raw request body (a multipart upload is kept only here) */
	public final byte[] body;

	public Hit(String method, String path, Map<String, String> params, Map<String, String> headers, byte[] body) {
		this.method = method;
		this.path = path;
		this.params = params;
		this.headers = headers;
		this.body = body;
	}

	@Override
	public String toString() {
		return method + " " + path + " " + params;
	}
}
