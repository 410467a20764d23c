/*
 * Formats and parses dd/MM/yyyy dates, and compares or shifts them by calendar day. A new
 * SimpleDateFormat is built on every call, so no formatter instance is shared.
 */
package br.lanvevo.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Datas no formato padrao dd/MM/yyyy.
 */
public class DateUtils {
	public static final String PATTERN = "dd/MM/yyyy";

	public static String getDate() {
		return getDate(PATTERN);
	}

	public static String getDate(String pattern) {
		return toString(new Date(), pattern);
	}

	public static String getDate(Date date, String pattern) {
		return toString(date, pattern);
	}

	public static String toString(Date date) {
		return toString(date, PATTERN);
	}

	/**
	 * Uma data null da "".
	 */
	public static String toString(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	public static Date toDate(String s) {
		return toDate(s, PATTERN);
	}

	/**
	 * Retorna null se s nao for uma data no formato.
	 */
	public static Date toDate(String s, String pattern) {
		if (s == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict parsing rejects impossible dates such as "31/02/2017".
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = format.parse(s, position);
		// parse stops at the first character it cannot use, so "01/02/2017x" leaves the index
		// short of the length and yields null.
		return position.getIndex() == s.length() ? date : null;
	}

	/**
	 * True se s e uma data completa dd/MM/yyyy (ex: "31/12/2017").
	 */
	public static boolean isDate(String s) {
		Date date = toDate(s);
		// The round trip rejects input that parses but is not in canonical form, such as
		// "1/2/2017".
		return date != null && toString(date).equals(s);
	}

	public static Date addDia(Date date, int dias) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Negative dias move back in time, and the Calendar carries across months and years, so
		// 31/01 plus 1 gives 01/02.
		c.add(Calendar.DAY_OF_MONTH, dias);
		return c.getTime();
	}

	/**
	 * Segunda a sexta.
	 */
	public static boolean isDiaSemana(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int dia = c.get(Calendar.DAY_OF_WEEK);
		return dia != Calendar.SATURDAY && dia != Calendar.SUNDAY;
	}

	/**
	 * True se a e depois de b.
	 */
	public static boolean isMaior(Date a, Date b) {
		return a != null && b != null && a.after(b);
	}

	/**
	 * True se a e b sao o mesmo dia.
	 */
	public static boolean isIgual(Date a, Date b) {
		// Comparing the formatted strings ignores the time of day.
		return a != null && b != null && toString(a).equals(toString(b));
	}
}
