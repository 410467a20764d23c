/*
 * Sends GET and POST requests with HttpURLConnection and keeps the last connection and charset in
 * fields, so one instance handles one request at a time. doGet and doPost open the connection,
 * write any body and call getResponseCode, which carries out the exchange. getString or download
 * then read the body from that same connection, decoded with whichever charset the last call set.
 * close disconnects it.
 */
package br.lanvevo.http;

import android.content.Context;

import br.lanvevo.BaseApplication;
import br.lanvevo.utils.FileUtils;
import br.lanvevo.utils.IOUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Http sobre HttpURLConnection (usa o proxy da JVM). Guarda o estado da requisicao: faca o doGet
 * ou doPost e depois leia a resposta com getString() no mesmo objeto.
 */
public class HttpHelper {
	protected String TAG = "Http";
	/**
	 * Read once when the object is built, and only passed through to getQueryString.
	 */
	protected Context context = BaseApplication.getInstance();
	/**
	 * Se true, os parametros do doGet(url, params, charset) vao com URLEncoder.
	 */
	protected boolean encode = true;
	/**
	 * Esta aplicacao nao define parametros padrao; o flag so e repassado ao getQueryString.
	 */
	protected boolean addDefaultHttpParams = false;

	private String contentType;
	/**
	 * Shared by requests and responses: doGet(url, params, charset) and doPost(url, body, charset)
	 * set it, and getString and the form post use it.
	 */
	private String charset = "UTF-8";
	private HttpURLConnection conn;

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void doGet(String url) throws IOException {
		conn = open(url, "GET");
		// Forces the request out now; an error status is not thrown here but later, from
		// getString.
		conn.getResponseCode();
	}

	public void doGet(String url, Map<String, String> params, String charset) throws IOException {
		// With encode false, a null charset is passed, so values are appended raw.
		String queryString = getQueryString(context, params, encode ? charset : null, addDefaultHttpParams);
		if (StringUtils.isNotEmpty(queryString)) {
			url += "?" + queryString;
		}
		this.charset = charset;
		doGet(url);
	}

	/**
	 * Envia body como "application/json; charset=..." se setContentType nao foi chamado.
	 */
	public void doPost(String url, String body, String charset) throws IOException {
		this.charset = charset;
		// A content type set earlier overrides this JSON default for every later post on this
		// instance.
		String type = contentType != null ? contentType : "application/json; charset=" + charset;
		post(url, body.getBytes(charset), type);
	}

	/**
	 * Post de formulario (application/x-www-form-urlencoded, UTF-8).
	 */
	public void doPost(String url, Map<String, String> form) throws IOException {
		String body = getQueryString(context, form, charset, addDefaultHttpParams);
		// Encodes with the charset field, which is UTF-8 until a call with an explicit charset
		// changes it.
		post(url, body.getBytes(charset), "application/x-www-form-urlencoded; charset=" + charset);
	}

	public void doPost(String url, byte[] body) throws IOException {
		post(url, body, contentType != null ? contentType : "application/octet-stream");
	}

	private void post(String url, byte[] body, String type) throws IOException {
		conn = open(url, "POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", type);
		// Fixed-length streaming sends the body with a Content-Length header instead of buffering
		// it whole.
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
		conn.getResponseCode();
	}

	private HttpURLConnection open(String url, String method) throws IOException {
		LogUtil.log(TAG, "> " + method + " " + url);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		// 15 s to connect and 60 s between reads; exceeding either throws SocketTimeoutException.
		c.setConnectTimeout(15000);
		c.setReadTimeout(60000);
		return c;
	}

	/**
	 * O corpo da resposta da ultima requisicao; IOException se o status for de erro.
	 */
	public String getString() throws IOException {
		String s = IOUtils.toString(getInputStream(), charset);
		logFinish(TAG, "\t< " + s);
		return s;
	}

	private InputStream getInputStream() throws IOException {
		int code = conn.getResponseCode();
		// Any 4xx or 5xx status becomes an IOException carrying the code and URL.
		if (code >= 400) {
			throw new IOException("HTTP " + code + ": " + conn.getURL());
		}
		return conn.getInputStream();
	}

	public void download(String url, File file) throws IOException {
		doGet(url);
		try {
			FileUtils.copy(getInputStream(), file);
		} finally {
			// Disconnects even when the copy fails.
			close();
		}
	}

	public void close() {
		if (conn != null) {
			conn.disconnect();
		}
	}

	/**
	 * "a=1&b=2"; os valores vao com URLEncoder quando charset nao e null.
	 */
	protected String getQueryString(Context context, Map<String, String> params, String charset, boolean addDefaultParams) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Null values become empty, so {a=1, b=null} gives "a=1&b=". Keys are never
				// encoded, and pairs follow the map's iteration order.
				String value = e.getValue() == null ? "" : e.getValue();
				sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=');
				sb.append(charset != null ? URLEncoder.encode(value, charset) : value);
			}
		}
		return sb.toString();
	}

	protected void logFinish(String tag, String msg) {
		LogUtil.log(tag, msg);
	}
}
