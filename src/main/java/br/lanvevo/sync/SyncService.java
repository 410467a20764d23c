package br.lanvevo.sync;

import br.lanvevo.BaseApplication;
import br.lanvevo.db.Entity;
import br.lanvevo.db.ReflectionUtil;
import br.lanvevo.db.SqlUtils;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serviço para sincronizar os dados da aplicação mobile com o server através de WS.<br/>
 * 
 * Se Online, faz o refresh por execução.
 * Se offline, usa o banco de dados.
 *
 */
public class SyncService {
	
	/**
	 * Built in a static initializer, so BaseApplication.getInstance() must already be set when
	 * this class first loads.
	 */
	private static final String TAG = BaseApplication.getInstance().getTag() + "_SyncService";

	private static boolean isNetworkAvailable() {
		boolean ok = AndroidUtils.isNetworkAvailable(AndroidUtils.getContext());
		return ok;
	}

	/**
	 * Sincroniza os dados do WebService com o Banco de Dados, tambem envia para o WebService os dados alterados offline.
	 * 
	 * Na sincronização salva na lista entidade pendentes com 'to_delete=1'<br/>
	 * A tabela da classe deve ter o campo to_delete 
	 * 
	 * @param helper
	 * @param params
	 * @param refresh Local do SyncHelper para refresh da lista no BD e WS.
	 * @return boolean
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static <T extends SyncEntity> boolean sync(SyncHelper helper, Map<String, Object> params, boolean refresh) throws Exception {
		// Returns false without touching local data when offline; true once all pushes and the
		// optional refresh complete.
		boolean ok = false;

		boolean networkOk = isNetworkAvailable();
		log(">> networkOk: "+networkOk);
		if (networkOk) {

			// These checks run before any query because the statements below filter on the
			// to_delete and id_server columns.
			Class cls = helper.getDomainClass();

			// É uma entidade?
			if (!ReflectionUtil.isClassOf(cls, SyncEntity.class)) {
				throw new IllegalArgumentException("Fa\u00c3\u00a7a a sua Entity herdar de SyncEntity");
			}

			// Valida se Entidade tem o atributo to_delete
			if (!ReflectionUtil.hasField(cls, "toDelete")) {
				throw new IllegalArgumentException("Fa\u00c3\u00a7a a sua Entity herdar de SyncEntity, e coloque o atributo 'toDelete' OK?");
			}
			
			// Valida se Entidade tem o atributo id_server
			if (!ReflectionUtil.hasField(cls, "idServer")) {
				throw new IllegalArgumentException("Fa\u00c3\u00a7a a sua Entity herdar de SyncEntity, e coloque o atributo 'idServer' OK?");
			}

			// Alterados
			List<T> list;

			// Deleta no Server
			list = Entity.findAll(cls, "to_delete = 1");
			// Deletes run first, so rows marked to_delete are no longer found by the save and
			// update queries below. Only ids returned by the server are removed locally; the rest
			// stay marked for the next sync.
			if (list != null && list.size() > 0) {
				List<Long> ids = helper.postDeleteWs(list, params);

				for (Long id : ids) {
					boolean ok2 = Entity.delete(cls, id);
					log( "SyncService.delete cls ["+cls.getSimpleName()+"], id ["+id+"], ok ["+ok2+"]");
				}
			}

			// Adiciona no Server
			list = Entity.findAll(cls, "id_server is null");
			// Rows without a server id are new; the ids returned here are only logged.
			if (list != null && list.size() > 0) {
				List<Long> ids = helper.postSaveWs(list, params);
				for (Long id : ids) {
					log( "SyncService.save cls ["+ cls.getSimpleName()+"], id ["+id+"]");
				}
			}

			// Altera no server
			list = Entity.findAll(cls, "id_server is not null and to_update = 1");
			// Only the ids the server returns get to_update cleared; unacknowledged rows stay
			// pending for the next sync.
			if (list != null && list.size() > 0) {
				List<Long> ids = helper.postSaveWs(list, params);

				String SQLSelectPKs = SqlUtils.toSQLIn(ids);

				SqlUtils.execSQL("update " + SqlUtils.toSQLName(cls) + " set to_update=0 where id in (" + SQLSelectPKs + ")");
				log( "SyncService.update cls ["+cls.getSimpleName()+"], ids ["+ids+"]");
			}

			log("<< SyncService.MERGE! ");

			// Lista do webservice novamente para sincronizar
			if (refresh) {
				listOnlineFirst(helper, params);
			}

			log("<< SyncService.sync");

			ok = true;
		}
		
		return ok;
	}

	/**
	 * Se online chama o WS e sincroniza os dados com o BD.
	 * 
	 * Se offline, retorna os dados do BD.
	 * 
	 * Atenção: Não implementa merge, nomalmente usa-se este cara para entidades que são apenas folhas, e ficam
	 * apenas consultadas pelo aplicativo móvel.
	 *
	 * Para forçar a atualização da lista, use {@link #list(SyncHelper, Map, boolean)}
	 * 
	 * @param helper
	 */
	public static <T extends SyncEntity> List<T> list(SyncHelper helper, Map<String, Object> params) throws Exception {
		return list(helper, params, false);
	}
	
	/**
	 * Se online chama o WS e sincroniza os dados com o BD.
	 * 
	 * Se offline, retorna os dados do BD.
	 * 
	 * Atenção: Não implementa merge, nomalmente usa-se este cara para entidades que são apenas folhas, e ficam
	 * apenas consultadas pelo aplicativo móvel.
	 * 
	 * @param helper
	 */
	public static <T extends SyncEntity> List<T> list(SyncHelper helper, Map<String, Object> params, boolean forceUpdate) throws Exception {
		
		// VERSION, then ONLINE_FIRST; any other mode, including null, falls to offline-first.
		SyncMode syncMode = helper.getSyncMode();
		
		List<T> list;
		
		if(SyncMode.VERSION.equals(syncMode)) {
			list = listVersion(helper, params, forceUpdate);
		} else {
			if(SyncMode.ONLINE_FIRST.equals(syncMode)) {
				list = listOnlineFirst(helper, params);
			} else {
				list = listOfflineFirst(helper, params, forceUpdate);
			}
		}
		
		return list;
	}
	
	/**
	 * Pega a última versão do WS
	 */
	private static <T extends SyncEntity> List<T> listVersion(SyncHelper helper, Map<String, Object> params, boolean forceUpdate) throws Exception {

		boolean networkOk = isNetworkAvailable();

		SyncUpdate update = helper.hasUpdate();

		// A null update counts as no update.
		boolean hasUpdate = update != null && update.hasUpdate ? true : false;
		List list;

		// Se houver update (ou for forçado) e rede, busca a lista no WS
		if ((hasUpdate || forceUpdate) && networkOk) {
			list = helper.getListFromWS(getParams(params));
			log("ws : " + list.size() + " objects");

			// An empty server list leaves local rows untouched and returns null, and the version
			// is not recorded, so the next call checks again.
			if (list != null && list.size() != 0) {

				log("refresh delete all");
				// Local rows are cleared only after a non-empty download, so an empty fetch or one
				// that throws never wipes them.
				helper.deleteAllBeforeRefresh(getParams(params));

				log("save : " + list.size() + " objects");
				helper.save(list, params);

				// Após o save, seta os dados do update
				if (hasUpdate && list.size() > 0) {
					log("<< Save appVersion: " + update);
					// The version is recorded only after save, so an exception while saving leaves
					// the update pending.
					helper.setUpdated(update);
				}
				
				log("<< SyncService.list: " + list.size() + " objects");
				
			} else {
				list = null;
			}

		} else {
			// se não houve update nem network
			// busca dados do BD, já sincronizado
			list = helper.getListFromDB(getParams(params));
			log("<< bd : " + list.size() + " objects");
		}

		return list;
	}
	/**
	 * Sempre pega do Offline. Online faz o refresh...
	 */
	private static <T extends SyncEntity> List<T> listOfflineFirst(SyncHelper helper, Map<String, Object> params, boolean forceUpdate) throws Exception {

		boolean networkOk = isNetworkAvailable();

		List bd = helper.getListFromDB(getParams(getParams(params)));
		// An empty local table counts as missing and triggers a download when online.
		boolean listOk = bd != null && bd.size() > 0;

		log("<< SyncService.list bd: " + (bd != null ? bd.size(): 0) + " objects");

		// Se não tiver lista no BD ou for forçado update, Busca os Usuários no WS
		if (!listOk || forceUpdate) {

			log(">> networkOk: " + networkOk);

			if (networkOk) {

				// Busca lista do Servidor
				List ws = helper.getListFromWS(getParams(getParams(params)));
				log("ws : " + ws.size() + " objects");

				listOk = ws != null && ws.size() > 0;

				// On an empty server result the local list is returned unchanged.
				if (listOk) {

					log("delete All");
					helper.deleteAllBeforeRefresh(getParams(params));

					log("save : " + ws.size() + " objects");
					helper.save(ws, getParams(getParams(params)));

					log("<< SyncService.list ws: " + ws.size() + " objects");
					bd = ws;
					return bd;
				}

			} else {
				log("offline, no network");
			}
			
			log("<< SyncService.list bd: " + bd.size() + " objects");
		}

		return bd;
	}

	/**
	 * Null params become a new empty map so helpers never receive null; a given map is passed
	 * through as is.
	 */
	private static Map<String, Object> getParams(Map<String, Object> map) {
		return map == null ? new HashMap<String, Object>() : map;
	}

	/**
	 * Pega primeiro do WS e se der erro do banco de dados...
	 */
	@SuppressWarnings("unchecked")
	private static <T extends SyncEntity> List<T> listOnlineFirst(SyncHelper helper, Map<String, Object> params) throws Exception {

		boolean networkOk = isNetworkAvailable();

		log(">> networkOk: " + networkOk);
		List list;

		if (networkOk) {

			// Busca lista do Servidor
			list = helper.getListFromWS(getParams(params));
			log("ws : " + list.size() + " objects");

			// Offline or an empty server list both fall through to the database below.
			boolean listOk = list != null && list.size() > 0;

			if (listOk) {

				log("delete All");
				helper.deleteAllBeforeRefresh(getParams(params));

				log("save : " + list.size() + " objects");
				helper.save(list, getParams(params));

				log("<< SyncService.list ws: " + list.size() + " objects");
				return list;
			}

		}

		// Fallback
		list = helper.getListFromDB(getParams(params));
		log("<< SyncService.list bd: " + list.size() + " objects");

		return list;
	}

	private static void log(String msg) {
		LogUtil.log(TAG, msg);
	}
	
}
