// Stand-in for LiteOrm (com.litesuits.orm, not served): a small working replacement with only the
// members SqlliteUtil calls, over Android's SQLite with every value bound as a parameter.
package com.litesuits.orm.db.enums;

public enum AssignType {
	/** the code sets the key */
	BY_MYSELF,
	/** SQLite assigns the key on insert when the field is 0 */
	AUTO_INCREMENT
}
