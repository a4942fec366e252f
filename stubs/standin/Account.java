// Stand-in game server (see GameServer): one player account kept in memory.
package standin;

import java.util.HashMap;
import java.util.Map;

public class Account {
	public String userid;
	public String email;
	/** hex MD5 of the password, as the SDK sends it */
	public String passwd;
	public String token;
	/** "0" guest, "1" email account, or a third-party type */
	public String type;
	public int coins;
	/** anything else a part keeps per account */
	public final Map<String, String> extra = new HashMap<String, String>();

	public Account(String userid, String email, String passwd, String token, String type) {
		this.userid = userid;
		this.email = email;
		this.passwd = passwd;
		this.token = token;
		this.type = type;
	}
}
