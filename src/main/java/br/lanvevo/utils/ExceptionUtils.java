/*
 * Formats a throwable either as "prefix: SimpleName - message" or as its full printed stack trace;
 * a null message shows as "null".
 */
package br.lanvevo.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtils {

	public static String getMessage(String prefix, Throwable e) {
		return prefix + ": " + e.getClass().getSimpleName() + " - " + e.getMessage();
	}

	public static String getStackTrace(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
