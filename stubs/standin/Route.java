// Stand-in game server (see GameServer): one path's answer. handle returns the JSON body sent with
// HTTP 200; params are the request's form-encoded POST fields and query parameters.
package standin;

import java.util.Map;

public interface Route {
	String handle(GameServer server, String path, Map<String, String> params) throws Exception;
}
