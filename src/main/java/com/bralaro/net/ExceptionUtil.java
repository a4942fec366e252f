/*
 * Turns a Throwable's stack trace into a String by printing it to a PrintWriter that writes into a
 * StringWriter.
 */
package com.bralaro.net;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {

	/**
	 * The full stack trace as text; null gives "".
	 */
	public static String getStackTraceString(Throwable t) {
		if (t == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		// Flushes so that everything printed has reached the StringWriter before its text is read.
		pw.flush();
		return sw.toString();
	}
}
