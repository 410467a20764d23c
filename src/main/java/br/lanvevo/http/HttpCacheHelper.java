/*
 * Caches GET responses in memory for a limited time. doGet builds the full URL, including the
 * query string, and uses it as the key into the shared Cache; it sends the request only when
 * nothing is cached. getString then returns the cached value, or reads the response and stores it.
 * getString relies on the key and hit set by the last doGet, so doGet must come first.
 */
package br.lanvevo.http;

import br.lanvevo.utils.Cache;
import br.lanvevo.utils.StringUtils;

import java.io.IOException;
import java.util.Map;

/**
 * Exemplo para popular cache em memória.
 * 
 * @see HttpHelper
 *
 */
public class HttpCacheHelper extends HttpHelper {

	private Cache cache = Cache.getInstance();
	private int expiresSeconds = 30; // default
	private String responseString;
	private String cacheRequestKey;
	private Object cachedResponse;

	@Override
	public void doGet(String url, Map<String, String> params, String charset) throws IOException {
		String queryString = getQueryString(context, params, !encode ? null : charset, addDefaultHttpParams);
		if (StringUtils.isNotEmpty(queryString)) {
			url += "?" + queryString;
		}

		// Parameters are part of the key, so "/a" with x=1 and x=2 are cached separately.
		cacheRequestKey = "Http.doGet: " + url;
		cachedResponse = cache.get(cacheRequestKey);
		if (cachedResponse == null) {
			super.doGet(url);
		}
	}

	@Override
	public String getString() throws IOException {
		String response;

		if (cachedResponse != null) {
			logFinish(TAG, "\t< " + cachedResponse);
			response = String.valueOf(cachedResponse);
		} else {
			// fetch http
			response = super.getString();
			// Only a miss stores the string, kept for expiresSeconds (30 by default).
			cache.putAndExpiresSeconds(cacheRequestKey, response, expiresSeconds);
		}

		return response;
	}

	public void setExpiresSeconds(int expiresSeconds) {
		this.expiresSeconds = expiresSeconds;
	}

}
