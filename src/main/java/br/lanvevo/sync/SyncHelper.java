/*
 * Per-entity contract for synchronization: checking the server for a new version, fetching lists
 * from the web service or the local database, saving or clearing local rows, and posting pending
 * deletions and saves. Each of these takes a shared params map. getSyncMode picks the strategy,
 * and setUpdated receives a SyncUpdate.
 */
package br.lanvevo.sync;

import java.util.List;
import java.util.Map;

/**
 * O que o SyncService precisa de cada entidade sincronizada.
 */
public interface SyncHelper<T extends SyncEntity> {

	SyncUpdate hasUpdate() throws Exception;

	Class<T> getDomainClass();

	List<T> getListFromWS(Map<String, Object> params) throws Exception;

	List<T> getListFromDB(Map<String, Object> params) throws Exception;

	void save(List<T> list, Map<String, Object> params) throws Exception;

	SyncMode getSyncMode();

	void deleteAllBeforeRefresh(Map<String, Object> params) throws Exception;

	/**
	 * @return os ids locais excluidos no servidor.
	 */
	List<Long> postDeleteWs(List<T> list, Map<String, Object> params) throws Exception;

	/**
	 * @return os ids locais salvos no servidor.
	 */
	List<Long> postSaveWs(List<T> list, Map<String, Object> params) throws Exception;

	void setUpdated(SyncUpdate update) throws Exception;
}
