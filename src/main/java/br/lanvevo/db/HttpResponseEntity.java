/*
 * Cached HTTP response row: method, url and params identify the request, and response holds its
 * body text. The request fields have setters but no getters, so they are written for storage and
 * read back only through reflection.
 */
package br.lanvevo.db;

/**
 * Resposta http guardada no banco, uma por (method, url, params).
 */
public class HttpResponseEntity extends Entity {
	private static final long serialVersionUID = 1L;

	public Long id;
	private String method;
	private String url;
	private String params;
	private String response;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
}
