/*
 * Reports whether a non-empty string parses as a java.net.URL; a MalformedURLException means
 * false.
 */
package br.lanvevo.utils;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtils {
	public static boolean isValid(String url) {
		boolean valid = false;
		if(!StringUtils.isEmpty(url)) {
			try {
				new URL(url);
				valid = true;
			} catch (MalformedURLException e) {
			}
		}
		return valid;
	}
}
