/*
 * Acts as the app's data gateway: static methods fetch reference lists (cultures, area types,
 * operations, units, products, targets) and the user's areas and operations from the REST backend,
 * cache them in the local database through the ORM's save and find calls, and post or delete the
 * user's records. Each WS method issues one GET or POST through getHttpHelper and hands the body
 * to getResponse, which parses it into one GenericResponse whose matching field is returned. The
 * un-suffixed getters read the database first and call the WS variant only when the local list is
 * empty, saving what comes back. Price quotes work the other way: a forced load clears the table,
 * downloads, saves each category and reads the rows back from the database.
 */
package br.com.lanvevo.adamahf.domain;

import android.content.Context;

import br.com.lanvevo.adamahf.AdamaHFApplication;
import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.vo.CotacaoVO;
import br.com.lanvevo.adamahf.utils.FileUtils;
import br.lanvevo.http.HttpHelper;
import br.lanvevo.sync.SyncHelper;
import br.lanvevo.sync.SyncService;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.DateUtils;
import br.lanvevo.utils.DownloadUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.NetworkUtils;
import br.lanvevo.utils.Pref;
import br.lanvevo.utils.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdamaHFServiceFelipe extends AdamaHFService {

	/**
	 * Message the backend returns for an unknown id; deleteAreaHfWS and deleteCulturaWS compare it
	 * case-insensitively to decide on a local-only delete.
	 */
	private static final String ID_NOT_FOUND = "Esse id n\u00e3o se encontra na base de dados";
	/**
	 * Base for the relative endpoints; hasNewDados and getCotacoesWS write the same host in full
	 * instead of using this field.
	 */
	private static String URL_LOCAL = "http://backend.example/rest/";
	/**
	 * Charset passed to every doPost in this class.
	 */
	private static String CHARSET_UTF_8 = "UTF-8";

	/**
	 * Returns an empty list without any request when nobody is logged in; otherwise it GETs the
	 * cultures for the logged user's server id and returns null when the body is empty.
	 */
	public static List<Cultura> getCulturasWS() throws IOException {

		HttpHelper http = getHttpHelper();
		User userLogado = AdamaHFApplication.getInstance().getUserLogado();

		List<Cultura> list = null;
		if (userLogado == null) {
			list = new ArrayList<Cultura>();
		} else {

			http.doGet(URL_LOCAL + "cultures/usuario/" + userLogado.getIdServer());

			// Parser JSON
			String json = http.getString();
			GenericResponse response = getResponse(json);
			// Gson leaves fields absent from the JSON as null, so a parsed reply without culturas
			// also yields null.
			list = response == null ? null : response.culturas;
		}

		return list;
	}

	public static List<Cultura> getAllCulturas() {
		// Excludes rows flagged for deletion by comparing to_delete with "1"; in SQLite, NULL !=
		// '1' is NULL, so rows with a NULL to_delete are dropped as well. Names sort
		// case-insensitively.
		return Cultura.findAll(Cultura.class, "to_delete != ?", new String[] {"1"}, "", "nome COLLATE NOCASE", "");
	}

	public static List<Cultura> getCulturasComAlvos() throws IOException {
		// Keeps only rows whose id_server equals -9, sorted by nome with the default
		// case-sensitive collation.
		return Cultura.findAll(Cultura.class, "id_server == -9", new String[0], "", "nome", "");
	}

	public static List<TipoArea> getTipoAreasWS() throws IOException {

		HttpHelper http = getHttpHelper();
		http.doGet(URL_LOCAL + "tipoArea");

		// Parser JSON
		String json = http.getString();
		GenericResponse response = getResponse(json);
		return response == null ? null : response.tipoArea;
	}

	public static List<TipoArea> getTipoAreasBD() {
		List<TipoArea> list = TipoArea.findAll(TipoArea.class);
		return list;
	}

	/**
	 * Cache-first: stored area types win; if there are none, they are downloaded and each is saved
	 * so the next call is served locally. An empty body returns null, and an IOException from the
	 * request propagates before anything is saved.
	 */
	public static List<TipoArea> getTipoAreas() throws IOException {

		List<TipoArea> list = getTipoAreasBD();
		if (list == null || list.size() <= 0) {
			list = getTipoAreasWS();
			if (list == null) {
				list = null;
			} else {
				for (TipoArea t : list) {
					t.save();
				}
			}
		}

		return list;
	}

	public static List<Operacao> getOperacaosWS() throws IOException {

		HttpHelper http = getHttpHelper();
		http.doGet(URL_LOCAL + "operacoes");

		// Parser JSON
		String json = http.getString();
		GenericResponse response = getResponse(json);
		return response == null ? null : response.operacoes;
	}

	public static List<Operacao> getOperacaosBD() {
		// Only operations whose local id is below 3 are returned, and getOperacoes treats exactly
		// this set as the cache.
		List<Operacao> list = Operacao.findAll(Operacao.class, "id < 3");
		return list;
	}

	/**
	 * Same cache-first pattern as getTipoAreas, but the emptiness check sees only the rows with id
	 * below 3 that getOperacaosBD returns.
	 */
	public static List<Operacao> getOperacoes() throws Exception {

		List<Operacao> list = getOperacaosBD();
		if (list == null || list.size() <= 0) {
			list = getOperacaosWS();
			if (list == null) {
				list = null;
			} else {
				for (Operacao o : list) {
					o.save();
				}
			}
		}

		return list;
	}

	public static List<UnidadeArea> getUnidadeAreasWS() throws IOException {

		HttpHelper http = getHttpHelper();
		http.doGet(URL_LOCAL + "unidadeArea");

		// Parser JSON
		String json = http.getString();
		GenericResponse response = getResponse(json);
		return response == null ? null : response.unidadeArea;
	}

	public static List<UnidadeArea> getUnidadeAreasBD() {
		List<UnidadeArea> list = UnidadeArea.findAll(UnidadeArea.class);
		return list;
	}

	/**
	 * Same cache-first pattern: local rows first, otherwise download and save each unit.
	 */
	public static List<UnidadeArea> getUnidadeAreas() throws IOException {

		List<UnidadeArea> list = getUnidadeAreasBD();
		if (list == null || list.size() <= 0) {
			list = getUnidadeAreasWS();
			if (list == null) {
				list = null;
			} else {
				for (UnidadeArea u : list) {
					u.save();
				}
			}
		}

		return list;
	}

	// UnidadesPossiveisPorOperacao
	public static List<UnidadesPossiveisPorOperacao> getUnidadePossivelOperacaoWS() throws IOException {

		HttpHelper http = getHttpHelper();
		http.doGet(URL_LOCAL + "unidadePossivelOperacao");

		// Parser JSON
		String json = http.getString();
		GenericResponse response = getResponse(json);
		return response == null ? null : response.unidadePossivelOperacao;
	}

	public static List<UnidadesPossiveisPorOperacao> getUnidadePossivelOperacaoBD() {
		List<UnidadesPossiveisPorOperacao> list = UnidadesPossiveisPorOperacao.findAll(UnidadesPossiveisPorOperacao.class);
		return list;
	}

	/**
	 * Same cache-first pattern over the possible-units table.
	 */
	public static List<UnidadesPossiveisPorOperacao> getUnidadePossivelOperacao() throws Exception {

		List<UnidadesPossiveisPorOperacao> list = getUnidadePossivelOperacaoBD();
		if (list == null || list.size() <= 0) {
			list = getUnidadePossivelOperacaoWS();
			if (list == null) {
				list = null;
			} else {
				for (UnidadesPossiveisPorOperacao u : list) {
					u.save();
				}
			}
		}

		return list;
	}

	// Produtos retrieve
	public static List<Produto> getProdutosAdamaWS() throws IOException {

		HttpHelper http = getHttpHelper();
		http.doGet(URL_LOCAL + "products/adama");

		// Parser JSON
		String json = http.getString();
		GenericResponse response = getResponse(json);
		return response == null ? null : response.produtosAdama;
	}

	public static List<Produto> getProdutosAdamaBD() {
		List<Produto> list = Produto.findAll(Produto.class);
		return list;
	}

	// Produtos do tipo ADAMA ordenados pelo nome
	public static List<Produto> getProdutosAdamaCards() {
		// Keeps products whose type matches ADAMA through LIKE, which SQLite compares
		// case-insensitively for ASCII, ordered with the LOCALIZED collation that Android
		// registers on its databases.
		List<Produto> list = Produto.findWithQuery(Produto.class, "select * from Produto where type like \"ADAMA\" order by nome COLLATE LOCALIZED");
		return list;
	}

	// Busca os produtos no banco ou, se vazio, no servidor
	public static List<Produto> getProdutosAdama() throws Exception {

		// The cache check reads every stored product of any type, so products already saved by
		// getAlvos are enough to skip the download.
		List<Produto> list = getProdutosAdamaBD();
		if (list == null || list.size() <= 0) {
			list = getProdutosAdamaWS();
			if (list == null) {
				list = null;
			} else {
				for (Produto p : list) {
					// A null categorie from the server is saved as an empty string.
					if (p.categorie == null)
					{
						p.categorie = "";
					}
					p.save();
				}
			}
		}

		return list;
	}

	public static List<UnidadeOperacao> getUnidadeOperacaoWS() throws IOException {

		HttpHelper http = getHttpHelper();
		// Requests the same endpoint as getUnidadePossivelOperacaoWS but reads the unidadeOperacao
		// field of the reply.
		http.doGet(URL_LOCAL + "unidadePossivelOperacao");

		// Parser JSON
		String json = http.getString();
		GenericResponse response = getResponse(json);
		return response == null ? null : response.unidadeOperacao;
	}

	public static List<UnidadeOperacao> getUnidadeOperacaoBD() {
		List<UnidadeOperacao> list = UnidadeOperacao.findAll(UnidadeOperacao.class);
		return list;
	}

	public static List<UnidadeOperacao> getUnidadeOperacao() throws Exception {

		List<UnidadeOperacao> list = getUnidadeOperacaoBD();
		if (list == null || list.size() <= 0) {
			list = getUnidadeOperacaoWS();
			if (list == null) {
				list = null;
			} else {
				for (UnidadeOperacao u : list) {
					u.save();
				}
			}
		}
		return list;
	}

	// AREA HF
	public static List<AreasHF> getAreasWS() throws IOException {

		HttpHelper http = getHttpHelper();
		// Precondition: a user must be logged in, because getUserLogado() is dereferenced with no
		// null check.
		http.doGet(URL_LOCAL + "areasHf/usuario/" + AdamaHFApplication.getInstance().getUserLogado().idServer);

		/*
		 * Parser JSON
		 */
		String json = http.getString();
		GenericResponse response = getResponse(json);
		return response == null ? null : response.areasHf;
	}


	// GET TARGETS
	public static List<Alvo> getAlvosWS() throws IOException {

		HttpHelper http = getHttpHelper();
		// Fixed path segment, giving the URL targets/3/findAll.
		int COSTUM_GENERIC_FULL = 3;
		
		http.doGet(URL_LOCAL + "targets/"+COSTUM_GENERIC_FULL+"/findAll");

		// Parser JSON
		String json = http.getString();
		GenericResponse response = getResponse(json);
		return response == null ? null : response.alvos;
	}

	// MANDA BUSCAR OS DADOS DO BD
	public static List<Alvo> getAlvosBD() {
		List<Alvo> list = Alvo.findAll(Alvo.class);
		return list;
	}

	/**
	 * Cache-first like the other getters, but a download also stores each target's details, images
	 * and products as rows linked by the target's local id, and fetches every image file into the
	 * adama_hf folder.
	 */
	public static List<Alvo> getAlvos() throws Exception {

		Context context = AndroidUtils.getContext();
		
		List<Alvo> list = getAlvosBD();
		
		if (list != null && list.size() > 0)
		{
			return list;
		}
		
		list = getAlvosWS();
		if (list == null) {
			list = null;
		} else {
			int count = 0;
			for (final Alvo a : list) {
				if (a.tipoAlvo == null)
				{
					a.tipoAlvo = "";
				}
				// The target is saved before its children so that getId() holds the id each child
				// copies into idAlvo or idalvo.
				a.save();
				if (a.details != null) {
					for (DetalheAlvo da : a.details) {
						da.idAlvo = a.getId();
						da.save();
					}
				}
				if (a.images != null) {
					// The folder is resolved once per target that has images and reused for all of
					// that target's files.
					File folder = FileUtils.getSdCardFolder(AndroidUtils.getContext(), "adama_hf");
					
					for (ImagesAlvo i : a.images) {

						i.idAlvo = a.getId();
						i.save();
				
						// The local file name is derived from the image URL by formatUrl, so two
						// URLs that format to the same name write the same file.
						String fileName = formatUrl(i.urlImage);
						File file = new File(folder, fileName);
						DownloadUtils.download(context, i.urlImage, file);
						// count is declared outside the target loop, so the log shows a running
						// total across the whole download: two images on the first target and
						// three on the second log 1 through 5.
						count = count + 1;
						LogUtil.log("log_image", count +" imagens");
					}
					
				}

				if (a.produtos != null) {
					
					for(Produto p : a.produtos) {
						
						ProdutoAlvo pa = new ProdutoAlvo();
						// A product is saved only if the stored list does not already contain it
						// by Produto.equals; the link row then takes whatever id p carries.
						List<Produto> produtos = Produto.findAll(Produto.class);
						if(!produtos.contains(p))
						{
							p.save(); 
						}
						
						pa.idalvo = a.getId();
						pa.idproduct = p.getId();
						// cultureName and text are copied onto the link row, so these values are
						// stored per target-product pair.
						pa.cultureName = p.cultureName;
						pa.text = p.text;
						pa.save();

					 }	
					
				}
			}
		}

		return list;

	}

	// Faz o get dos dados baseados no tipo do alvo e cultura (servidor)
	public static List<Alvo> getAlvosByTipoCulturaWS(String type, Long idCultura) throws IOException {
		HttpHelper http = getHttpHelper();

		// type and idCultura are appended to the path as given, so a null idCultura produces the
		// segment "null".
		http.doGet(URL_LOCAL + "targets/type/" + type + "/" + idCultura);

		// Parser JSON
		String json = http.getString();
		GenericResponse response = getResponse(json);
		return response == null ? null : response.alvos;
	}

	// Faz o get dos dados baseados no tipo do alvo e cultura (banco de dados)
	public static List<Alvo> getAlvosByTipoCultura(String type, Cultura c) {
		// Joins each target with its details and keeps pairs whose tipo_alvo matches type and
		// whose detail culture matches the culture name, both through LIKE, so % or _ in them act
		// as wildcards. A target with several matching details appears once per match, and c must
		// be non-null.
		List<Alvo> list = Alvo.findWithQuery(Alvo.class, "select *, a.id from ALVO a, DETALHE_ALVO da where a.tipo_alvo LIKE ?" + " and da.culture LIKE ?" + " and a.id = da.id_alvo order by nome COLLATE LOCALIZED", type, c.nome);

		return list;
	}

	// VERIFICA SE EXITE NOVOS DADOS PARA O APP
	public static String hasNewDados() throws Exception {

		// Returns the server's atualizacao string, or an empty string when offline or when the
		// body is empty; a parsed reply without that field gives null.
		if (AndroidUtils.isNetworkAvailable(AndroidUtils.getContext())) {

			HttpHelper http = getHttpHelper();
			http.doGet("http://backend.example/rest/atualizacaoHf");
			String json = http.getString();
			GenericResponse response = getResponse(json);
			return response == null ? "" : response.atualizacao;
		}
		return "";
	}

	/**
	 * Builds 15 labels, "Medida [0]" through "Medida [14]", with no database or network access.
	 */
	public static List<String> getMedidas() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < 15; i++) {
			list.add("Medida [" + i + "]");
		}
		return list;
	}

	// Cria o objeto a partir da String JSON
	private static GenericResponse getResponse(String json) {
		GenericResponse response = null;
		// When isNotEmpty rejects the body, null is returned without parsing, and each caller
		// turns that into null, false or an empty string.
		boolean okJson = StringUtils.isNotEmpty(json);
		if (okJson) {
			// Dates in replies are read with the dd/MM/yyyy pattern; a date in another layout, or
			// malformed JSON, makes fromJson throw.
			Gson g = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
			response = g.fromJson(json, GenericResponse.class);
		}
		return response;
	}

	public static List<AreasHF> getAreasBD() {
		// Matches an area's id_cultura against both the culture's local id and its server id, so
		// either kind of id links it. Areas with no matching culture (idCultura -1 or null after
		// deleteAreaHf or deletarCultura) are left out, and to_delete values of 0 or NULL count as
		// live.
		List<AreasHF> retorno = AreasHF.findWithQuery(AreasHF.class, "" +
				"select *, a.id, a.nome, a.id_server from AREAS_HF a, CULTURA b where (a.id_cultura = b.id OR a.id_cultura = b.id_server) AND (a.to_delete = 0 or a.to_delete is null) order by LOWER(b.nome) COLLATE LOCALIZED");
		return retorno;
	}
	
	public static List<AreasHF> getAreasNaoFinalizadasBD() {
		// Same join and filters as getAreasBD, plus FINALIZAR_COLHEITA = 0, so rows where that
		// column is NULL are excluded.
		List<AreasHF> retorno = AreasHF.findWithQuery(AreasHF.class, "" +
				"select *, a.id, a.nome, a.id_server from AREAS_HF a, CULTURA b where (a.id_cultura = b.id OR a.id_cultura = b.id_server) "
				+ "AND (a.to_delete = 0 or a.to_delete is null) "
				+ "AND (FINALIZAR_COLHEITA = 0) "
				+ "order by LOWER(b.nome) COLLATE LOCALIZED");
		return retorno;
	}
	
	/**
	 * Mirror of getAreasNaoFinalizadasBD that keeps only rows with FINALIZAR_COLHEITA = 1.
	 */
	public static List<AreasHF> getAreasFinalizadasBD() {
		List<AreasHF> retorno = AreasHF.findWithQuery(AreasHF.class, "" +
				"select *, a.id, a.nome, a.id_server from AREAS_HF a, CULTURA b where (a.id_cultura = b.id OR a.id_cultura = b.id_server) "
				+ "AND (a.to_delete = 0 or a.to_delete is null) "
				+ "AND (FINALIZAR_COLHEITA = 1) "
				+ "order by LOWER(b.nome) COLLATE LOCALIZED");
		return retorno;
	}

	/**
	 * Sends the delete as a GET. It returns true when the server confirms the delete, and also
	 * when the server reports the id as unknown, in which case the local row with that id_server
	 * is deleted here. Any other refusal or an empty body returns false and leaves the local row
	 * untouched.
	 */
	public static boolean deleteAreaHfWS(Long idServer) throws IOException {

		boolean deleteAreaOk = false;

		HttpHelper http = getHttpHelper();
		http.doGet(URL_LOCAL + "areasHf/delete/" + idServer);

		// Parser JSON
		String json = http.getString();
		GenericResponse response = getResponse(json);
		if (response != null) {

			// Verifica se esse id existe no ws ou nao pois pode ser um id
			// inserido offline e entao a area nao dever ir pro ws remover, ela
			// deve apenas ser removida localmente
			if (!response.deleteAreaOk) {

				if (StringUtils.equalsIgnoreCase(response.msg, ID_NOT_FOUND)) {
					// Nao se encontra no ws e deve ser apenas removido
					// localmente.
					// entao deletamos do banco local essa area
					AreasHF.deleteAll(AreasHF.class, "id_server = ?", String.valueOf(idServer));
					deleteAreaOk = true;
				} else {
					deleteAreaOk = response.deleteAreaOk;
				}
			} else {
				deleteAreaOk = response.deleteAreaOk;
			}

		}
		return deleteAreaOk;
	}

	public static AreasHF saveAreaHfWS(AreasHF area) throws IOException {

		HttpHelper http = getHttpHelper();
		// The logged user is set on the passed area itself before serializing, so the caller's
		// object is modified.
		area.setUsuario(AdamaHFApplication.getInstance().getUserLogado());

		// Parser JSON
		String areaJson = new Gson().toJson(area);
		// Serialized with a plain Gson, so dates use Gson's default layout, not the dd/MM/yyyy
		// used in saveOperacaoAdicionadaWS.
		http.doPost(URL_LOCAL + "areasHf", areaJson, CHARSET_UTF_8);

		String json = http.getString();
		GenericResponse response = getResponse(json);
		return response == null ? null : response.areaHf;
	}

	public static boolean sync(SyncHelper helper, boolean force) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		// Always passes an empty parameter map; force and the result go straight through
		// SyncService.
		return SyncService.sync(helper, params, force);
	}

	/**
	 * Soft delete: the culture is detached (idCultura -1), the area is flagged for update, and
	 * each of its added operations is flagged for deletion. Nothing is removed from the database,
	 * and the area is saved last.
	 */
	public static void deleteAreaHf(AreasHF area) {
		// Remove a cultura da area e as operacoes da area, deixando assim os dados sem nada em cultura e as operacoes
		area.idCultura = -1l;
		area.setCulture(null);
		area.setToUpdate(true);
		
		List<OperacaoAdicionada> operacoes = OperacaoAdicionada.findWithQuery(OperacaoAdicionada.class, "select * from OPERACAO_ADICIONADA where " +
				"ID_AREA" + " = " + area.getId());
		for (OperacaoAdicionada op : operacoes) {
			op.setToDelete(true);
			op.save();
		}
		
		area.save();
	}
	
	/**
	 * Unlike deleteAreaHf, this sets idCultura to null and saves the area before touching
	 * operations; it leaves the culture object and update flag alone and returns true in every
	 * case.
	 */
	public static boolean deletarCultura(AreasHF area)
	{
		area.idCultura = null;
		area.save();
		
		List<OperacaoAdicionada> operacoes = OperacaoAdicionada.findWithQuery(OperacaoAdicionada.class, "select * from OPERACAO_ADICIONADA where " +
				"ID_AREA" + " = " + area.getId());
		for (OperacaoAdicionada o : operacoes) {
			o.setToDelete(true);
			o.save();
		}
		
		return true;
	}

	/**
	 * Labels come from string resources in the current locale, and the order is fixed with the
	 * all-items option first.
	 */
	public static List<String> getOpcoesFiltroProdutos() {
		Context context = AndroidUtils.getContext();
		
		String todos = context.getString(R.string.todos);
		String herbicida = context.getString(R.string.herbicida);
		String fungicida = context.getString(R.string.fungicida);
		String inseticida = context.getString(R.string.inseticida);
		String acaricida = context.getString(R.string.acaricida);
		String fertilizantes = context.getString(R.string.fertilizantes_estimulantes);
		String outros = context.getString(R.string.outros);
		
		List<String> opcoes = new ArrayList<String>();
		opcoes.add(todos);
		opcoes.add(herbicida);
		opcoes.add(fungicida);
		opcoes.add(inseticida);
		opcoes.add(acaricida);
		opcoes.add(fertilizantes);
		opcoes.add(outros);
		
		return opcoes;
	}

	public static Alvo getDetailAlvo(Long idAlvo) { 
		  return Alvo.get(Alvo.class, idAlvo);
	  }
	
	public static CotacaoVO getCotacoes(boolean load) throws Exception 
	{
		CotacaoVO cotacoes;
		
		// A download happens only when load is true and the network is up. The table is cleared
		// before the request, so a failed or empty download leaves no stored quotes.
		if(NetworkUtils.isNetworkAvailable(AndroidUtils.getContext()) && load)
		{
			deleteAllCotacoes();
			cotacoes = getCotacoesWS();
		}
		else
		{
			// These category strings must match the tipo values written by saveCotacoes.
			List<CotacaoCeagesp> frutas = getCotacoesBD("fruta");
			List<CotacaoCeagesp> legumes = getCotacoesBD("legume");
			List<CotacaoCeagesp> verduras = getCotacoesBD("verdura");
			List<CotacaoCeagesp> diversos = getCotacoesBD("diversos");
			
			cotacoes = new CotacaoVO(frutas, legumes, verduras, diversos);		
		}
		
		return cotacoes;
	}

	public static List<CotacaoCeagesp> getCotacoesBD(String tipo) throws Exception
	{
		// LIKE makes the category match case-insensitive, and rows are sorted by product name.
		List<CotacaoCeagesp> cotacoes = CotacaoCeagesp.findWithQuery(CotacaoCeagesp.class, "select * from cotacao_ceagesp where tipo like ? order by produto", tipo);
		return cotacoes;
	}
	
	public static CotacaoVO getCotacoesWS() throws Exception
	{
		HttpHelper http = getHttpHelper();

		// Ultimo dia de semana anterior a hoje
		Date date = DateUtils.addDia(new Date(System.currentTimeMillis()), -1);
		while(!DateUtils.isDiaSemana(date))
		{
			date = DateUtils.addDia(date, -1);
		}
		String data = DateUtils.toString(date);
		JsonObject jObj = new JsonObject();
		// The request body is a JSON object with a single cotData property holding the date in
		// DateUtils.toString's layout.
		jObj.addProperty("cotData",data);
		String jsonData = new Gson().toJson(jObj);
		
		http.doPost("http://backend.example/rest/cotacao/findAll", jsonData, CHARSET_UTF_8);
		
		// Parser JSON
		String json = http.getString();
		CotacaoVO cotacoes = null;
		GenericResponse response = getResponse(json);
		if (response != null) {
			// Quotes are saved and then read back by category instead of being returned directly,
			// so the result has the same sorting and tipo values as the offline branch of
			// getCotacoes.
			saveCotacoes(response.cotacoes);
			List<CotacaoCeagesp> frutas = getCotacoesBD("fruta");
			List<CotacaoCeagesp> legumes = getCotacoesBD("legume");
			List<CotacaoCeagesp> verduras = getCotacoesBD("verdura");
			List<CotacaoCeagesp> diversos = getCotacoesBD("diversos");
			cotacoes = new CotacaoVO(frutas, legumes, verduras, diversos);
		}
		return cotacoes;
	}

	/**
	 * Tags each quote with its category and passes the lower-cased produto through
	 * StringUtils.capitalize before saving. A null produto throws NullPointerException at
	 * toLowerCase.
	 */
	private static void saveCotacoes(CotacaoVO cotacoesWS) {
		List<CotacaoCeagesp> frutas = null;
		List<CotacaoCeagesp> legumes = null;
		List<CotacaoCeagesp> verduras = null;
		List<CotacaoCeagesp> diversos = null;
		
		if(cotacoesWS != null)
		{
			frutas = cotacoesWS.frutas;
			if (frutas != null && !frutas.isEmpty()) {
				for (CotacaoCeagesp c : frutas) {
					c.tipo = "fruta"; 
					c.produto = StringUtils.capitalize(c.produto.toLowerCase());
					c.save();
				}
			}
			legumes =cotacoesWS.legumes;
			if (legumes != null && !legumes.isEmpty()) {
				for (CotacaoCeagesp c : legumes) {
					c.tipo = "legume"; 
					c.produto = StringUtils.capitalize(c.produto.toLowerCase());
					c.save();
				}
			}
			verduras = cotacoesWS.verduras;
			if (verduras != null && !verduras.isEmpty()) {
				for (CotacaoCeagesp c : verduras) {
					c.tipo = "verdura"; 
					c.produto = StringUtils.capitalize(c.produto.toLowerCase());
					c.save();
				}
			}
			diversos = cotacoesWS.diversos;
			if (diversos != null && !diversos.isEmpty()) {
				for (CotacaoCeagesp c : diversos) {
					c.tipo = "diversos"; 
					c.produto = StringUtils.capitalize(c.produto.toLowerCase());
					c.save();
				}
			}
		}
		
		// The last-update text is written even when cotacoesWS is null.
		String date = DateUtils.getDate("dd/MM/yy");
		String hora = DateUtils.getDate("HH:mm");
		
		String lastUpdate = "atualizado em " + date + " às " + hora + " via CEAGESP";
		Pref.setString("lastUpdate", lastUpdate);
	}

	/**
	 * Busca no servidor as operacoes adicionadas do usuario logado
	 */
	public static List<OperacaoAdicionada> getOperacaosAdicionadaWS() throws IOException {

		HttpHelper http = getHttpHelper();
		// Precondition: a user must be logged in, as getUserLogado() is dereferenced directly.
		http.doGet(URL_LOCAL + "operacaoAdicionada/usuario/" + AdamaHFApplication.getInstance().getUserLogado().idServer);

		// Parser JSON
		String json = http.getString();
		GenericResponse response = getResponse(json);
		return response == null ? null : response.operacaoAdicionadas;
	}

	public static List<OperacaoAdicionada> getOperacaosAdicionadaDB() {
		List<OperacaoAdicionada> list = OperacaoAdicionada.findAll(OperacaoAdicionada.class);
		return list;
	}

	public static AreasHF findAreaByIdServer(Long idServerArea) {

		/*
		 * Consulta para achar a area pelo id do server
		 */
		List<AreasHF> areasHFs = AreasHF.findWithQuery(AreasHF.class, "select * from " + "AREAS_HF" + " where " + "id_server" + " = " + idServerArea);
		// Returns the first match, or null when none is found; a null idServerArea produces "=
		// null", which matches nothing.
		return areasHFs != null && areasHFs.size() > 0 ? areasHFs.get(0) : null; // pega o primeiro elemento da lista de areasHFs
	}

	// deleteoperacoesadicionadas
	public static boolean deleteOperacaoAdicionadaWS(Long idServer) throws IOException {
		boolean deleteOperacaoAdicionadaOk = false;

		// A null id skips the request and returns false.
		if (idServer != null) {
			HttpHelper http = getHttpHelper();
			http.doGet(URL_LOCAL + "operacaoAdicionada/delete/" + idServer);

			// Parser JSON
			String json = http.getString();
			GenericResponse response = getResponse(json);
			if (response != null) {
				deleteOperacaoAdicionadaOk = response.deleteOperacaoAdicionadaOk;
			}
		}

		return deleteOperacaoAdicionadaOk;
	}

	public static OperacaoAdicionada saveOperacaoAdicionadaWS(OperacaoAdicionada opa) throws IOException {
		HttpHelper http = getHttpHelper();

		AreasHF areaHF = opa.getAreaHF();
		if (areaHF != null) {
			// Envia a area com o id do servidor
			areaHF.setId(areaHF.getIdServer());
			opa.setAreaHF(areaHF);
		}
		if (opa.getUnidadeOperacao() != null) {
			opa.setUnidadeOperacao(opa.getUnidadeOperacao());
		}

		if (opa.getProduto() != null) {
			opa.setProduto(opa.getProduto());
		}

		User userLogado = AdamaHFApplication.getInstance().getUserLogado();
		opa.setUsuario(userLogado);
		// Requires a logged-in user; the server id is copied into idUsuario as well as set as the
		// user.
		opa.idUsuario = userLogado.getIdServer();

		// Parser JSON
		// formatar a data para json
		opa.data = DateUtils.toDate(DateUtils.toString(opa.data, "dd/MM/yyyy"), "dd/MM/yyyy");
		Gson g = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
		String areaJson = g.toJson(opa);
		http.doPost(URL_LOCAL + "operacaoAdicionada", areaJson, CHARSET_UTF_8);

		// Parser JSON
		String json = http.getString();
		GenericResponse response = getResponse(json);
		return response == null ? null : response.operacaoAdicionada;
	}
	
	public static void deleteAllCotacoes() {
		// Removes every stored quote in all four categories.
		CotacaoCeagesp.deleteAll(CotacaoCeagesp.class);
	}

	/**
	 * Same decision logic as deleteAreaHfWS, reading the reply's deleteAreaOk flag for cultures
	 * too; an unknown id deletes the local culture row with that id_server and returns true.
	 */
	public static boolean deleteCulturaWS(Long idServer) throws Exception {
		boolean deleteAreaOk = false;

		HttpHelper http = getHttpHelper();
		http.doGet(URL_LOCAL + "cultures/delete/" + idServer);

		// Parser JSON
		String json = http.getString();
		GenericResponse response = getResponse(json);
		if (response != null) {

			// Verifica se esse id existe no ws ou nao pois pode ser um id
			// inserido offline e entao a cultura nao dever ir pro ws remover, ela
			// deve apenas ser removida localmente
			if (!response.deleteAreaOk) {

				if (StringUtils.equalsIgnoreCase(response.msg, ID_NOT_FOUND)) {
					// Nao se encontra no ws e deve ser apenas removido
					// localmente.
					// entao deletamos do banco local essa cultura
					Cultura.deleteAll(Cultura.class, "id_server = ?", String.valueOf(idServer));
					deleteAreaOk = true;
				} else {
					deleteAreaOk = response.deleteAreaOk;
				}
			} else {
				deleteAreaOk = response.deleteAreaOk;
			}

		}
		return deleteAreaOk;
	}

	public static Cultura saveCulturaWS(Cultura c) throws Exception {
		HttpHelper http = getHttpHelper();
		// The logged user is set on the passed culture before it is serialized with a plain Gson.
		c.setUsuario(AdamaHFApplication.getInstance().getUserLogado());

		// Parser JSON
		String culturaJson = new Gson().toJson(c);
		http.doPost(URL_LOCAL + "cultures/salvar", culturaJson, CHARSET_UTF_8);

		String json = http.getString();
		GenericResponse response = getResponse(json);
		return response == null ? null : response.cultura;
	}

}
