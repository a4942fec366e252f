// Stand-in for LiteOrm (com.litesuits.orm, not served): a small working replacement with only the
// members SqlliteUtil calls, over Android's SQLite with every value bound as a parameter.
// Column name of a field (default: the field name).
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String value();
}
