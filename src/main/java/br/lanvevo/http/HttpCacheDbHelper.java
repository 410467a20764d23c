package br.lanvevo.http;

import br.lanvevo.db.HttpResponseEntity;
import br.lanvevo.db.SqlUtils;

import java.io.IOException;

/**
 * Exemplo para persistir em Db.
 * 
 */
public class HttpCacheDbHelper extends HttpHelper {

	private HttpResponseEntity http;

	/**
	 * Se true, grava no banco de dados
	 */
	private boolean isCacheToDb = false;

	@Override
	public void doPost(String url, String param, String charset) throws IOException {

		super.doPost(url, param, charset);
		
		SqlUtils.printTable(HttpResponseEntity.class);

		// With caching off, http is not assigned here, so on a fresh instance getString returns
		// the live network response.
		if (isCacheToDb) {
			// Busca http response salvo
			http = HttpResponseEntity.find(HttpResponseEntity.class, "method=? and url=? and params=?", "post", url, param);
			// Looks up the row by method, url and params, so repeated posts update one entry
			// instead of adding duplicates.
			if (http == null) {
				// Novo cache agora
				http = new HttpResponseEntity();
			}
			http.setMethod("post");
			http.setUrl(url);
			http.setParams(param);
			http.setResponse(super.getString());
			SqlUtils.log("Vai salvar.");
			http.save();
			
			SqlUtils.printTable(HttpResponseEntity.class);
		}
	}

	@Override
	public String getString() throws IOException {
		// A stored entity, once found or created, takes precedence over the network response.
		return http != null ? http.getResponse() : super.getString();
	}

	/**
	 * Se vai gravar a resposta no banco
	 * @param isCacheToDb
	 */
	public void setCacheToDb(boolean isCacheToDb) {
		this.isCacheToDb = isCacheToDb;
	}
	
	/**
	 * Limpa o cache 
	 */
	public void clearCache() {
		SqlUtils.execSQL("delete from "+SqlUtils.toSQLName(HttpResponseEntity.class));
	}

}
