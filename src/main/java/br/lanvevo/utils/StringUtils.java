/*
 * Null-tolerant String helpers. Each one either treats null as empty or returns null for null.
 * isEmpty is the check that isNotEmpty and capitalize rely on.
 */
package br.lanvevo.utils;

/**
 * Metodos de String que aceitam null.
 */
public class StringUtils {

	/**
	 * True para null, "" ou so espacos.
	 */
	public static boolean isEmpty(String s) {
		// Trimming first makes a string of only spaces count as empty.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static String capitalize(String s) {
		// Null and blank strings come back unchanged.
		if (isEmpty(s)) {
			return s;
		}
		// Only the first character changes, so "abc def" gives "Abc def".
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	public static boolean contains(String s, String part) {
		return s != null && part != null && s.contains(part);
	}

	public static boolean equals(String a, String b) {
		// Two nulls are equal, while null and any string are not.
		return a == null ? b == null : a.equals(b);
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static boolean isDouble(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public static String replace(String s, String target, String replacement) {
		return s == null ? null : s.replace(target, replacement);
	}

	public static String toLowerCase(String s) {
		return s == null ? null : s.toLowerCase();
	}

	public static String toUpperCase(String s) {
		return s == null ? null : s.toUpperCase();
	}

	/**
	 * Tira espacos e quebras de linha do inicio e do fim.
	 */
	public static String trimAll(String s) {
		return s == null ? null : s.trim();
	}
}
