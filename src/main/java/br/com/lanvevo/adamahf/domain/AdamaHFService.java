/*
 * Wraps the JSON calls to the app server for login, sign-up, password and profile changes, city
 * lookup and the catalogue update, along with the local database reads and writes behind the area,
 * culture and operation screens. Each request gets a fresh HttpHelper and goes through post or a
 * GET, and Gson maps the replies onto VO classes. The catalogue update deletes a target with its
 * child rows and inserts it again, and it clears a product's safety intervals before writing new
 * ones. Local area and operation changes are flagged with to_update or to_delete instead of being
 * removed, and the area and operation queries written here skip rows flagged to_delete.
 */
package br.com.lanvevo.adamahf.domain;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.lanvevo.adamahf.AdamaHFApplication;
import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.vo.AlterarSenhaVO;
import br.com.lanvevo.adamahf.domain.vo.CadastroVO;
import br.com.lanvevo.adamahf.domain.vo.CarenciaVO;
import br.com.lanvevo.adamahf.domain.vo.EsqueciSenhaVO;
import br.com.lanvevo.adamahf.domain.vo.LoginResponseVO;
import br.com.lanvevo.adamahf.domain.vo.LoginVO;
import br.com.lanvevo.adamahf.domain.vo.OperacaoVO;
import br.com.lanvevo.adamahf.domain.vo.ResponsePadraoVO;
import br.com.lanvevo.adamahf.utils.DetailTargetVO;
import br.com.lanvevo.adamahf.utils.FileUtils;
import br.com.lanvevo.adamahf.utils.FormaterAreaPorCultura;
import br.com.lanvevo.adamahf.utils.ImageVO;
import br.com.lanvevo.adamahf.utils.ProductTargetVO;
import br.com.lanvevo.adamahf.utils.ProductVO;
import br.com.lanvevo.adamahf.utils.SyncVO;
import br.com.lanvevo.adamahf.utils.TargetVO;
import br.lanvevo.db.Entity;
import br.lanvevo.db.SqlUtils;
import br.lanvevo.http.HttpHelper;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.DateUtils;
import br.lanvevo.utils.DownloadUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.NetworkUtils;
import br.lanvevo.utils.Pref;
import br.lanvevo.utils.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Account calls and catalogue update on the app server, and the local queries of the screens.
 * The backend calls and their database fallbacks are in AdamaHFServiceFelipe.
 */
public class AdamaHFService {

	private static final String URL_APP = "http://app.example/rest/";
	private static final String CHARSET_UTF_8 = "UTF-8";
	private static final String PASTA_IMAGENS = "adama_hf";
	/**
	 * Read once, when the class loads, from a new Projeto. The account calls below all send it.
	 */
	private static final Long ID_PROJETO = new Projeto().id;

	/**
	 * A new helper for each request, because a helper keeps the response of its last call.
	 */
	protected static HttpHelper getHttpHelper() {
		HttpHelper http = new HttpHelper();
		http.setContentType("application/json");
		return http;
	}

	/**
	 * Local file name of an image url: its last path segment, e.g. ".../img/pulgao.png" gives
	 * "pulgao.png". The same name is used for the download and for the assets fallback.
	 */
	public static String formatUrl(String url) {
		// If the url has no '/', lastIndexOf returns -1 and the whole url comes back unchanged.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	// Posts the VO as JSON to the app server and parses the reply; null when the reply is empty.
	private static <T> T post(String path, Object vo, Class<T> cls) throws IOException {
		HttpHelper http = getHttpHelper();
		// Gson serializes the VO by its field names, and the reply is read from the same helper
		// after the call.
		http.doPost(URL_APP + path, new Gson().toJson(vo), CHARSET_UTF_8);
		String json = http.getString();
		// An empty body gives null instead of being parsed, so every caller has to handle a null
		// result.
		return StringUtils.isNotEmpty(json) ? new Gson().fromJson(json, cls) : null;
	}

	/**
	 * Returns the server's message, which contains "sucesso" when the login worked. The user is
	 * then kept as the logged user and in the User table, and with salvarLogin the e-mail and
	 * password go to the preferences read by SplashActivity.
	 */
	public static String login(String email, String senha, boolean salvarLogin) throws IOException {
		// The project id is sent twice, as a number and as text.
		LoginResponseVO response = post("usuario/login", new LoginVO(email, senha, ID_PROJETO, String.valueOf(ID_PROJETO)), LoginResponseVO.class);
		// With no reply there is no message to return, and nothing is saved locally.
		if (response == null) {
			return null;
		}
		if (response.status && response.entity != null) {
			User user = response.entity;
			// The typed password is set on the returned user so that it is saved along with it.
			user.senha = senha;
			// Clearing the table first keeps exactly one User row: the one that just signed in.
			User.deleteAll(User.class);
			user.save();
			AdamaHFApplication.getInstance().setUserLogado(user);
			if (salvarLogin) {
				// Only a login with the option set writes these keys; a login without it leaves
				// any values saved earlier in place.
				Pref.setString("LAST_LOGIN", email);
				Pref.setString("LAST_PASSWORD", senha);
			}
		}
		// A refused login still returns the server's msg, but it saves nothing.
		return response.msg;
	}

	/**
	 * Signs up a new user and returns the server's message, which contains "sucesso" when it
	 * worked; the caller then signs in with the same e-mail and password.
	 */
	public static String cadastro(CadastroVO cadastro) throws IOException {
		ResponsePadraoVO response = post("usuario/cadastro", cadastro, ResponsePadraoVO.class);
		return response != null ? response.msg : null;
	}

	/**
	 * Removes the user's own data (areas, operations and the cultures they created), which the
	 * next login downloads again; what was not synced is lost. The caller clears the user.
	 */
	public static void logout() {
		// Cultures whose id_server is -9 are kept. The null test is needed because in SQL "!="
		// never matches a null column, so cultures without a server id would otherwise survive.
		OperacaoAdicionada.deleteAll(OperacaoAdicionada.class);
		AreasHF.deleteAll(AreasHF.class);
		Cultura.deleteAll(Cultura.class, "id_server is null or id_server != ?", "-9");
	}

	/**
	 * Returns the server's message for the reset request, or null when the reply is empty.
	 */
	public static String esqueciSenha(String email, Context context) throws IOException {
		ResponsePadraoVO response = post("usuario/esqueciSenha", new EsqueciSenhaVO(email, ID_PROJETO), ResponsePadraoVO.class);
		return response == null ? null : response.msg;
	}

	/**
	 * Returns msg_erro_rede_indisponivel offline and verifique_senha when the server refuses;
	 * otherwise the server's message, and the new password is kept for the user and the
	 * automatic login.
	 */
	public static String alterarSenha(String antiga, String nova) throws IOException {
		Context context = AndroidUtils.getContext();
		// The check runs before anything else, so offline no request is made and no password
		// changes locally.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			return context.getString(R.string.msg_erro_rede_indisponivel);
		}
		User user = AdamaHFApplication.getInstance().getUserLogado();
		ResponsePadraoVO response = post("usuario/alterarSenha", new AlterarSenhaVO(user.getIdServer(), antiga, nova, ID_PROJETO), ResponsePadraoVO.class);
		// An empty reply is treated the same as a refusal.
		if (response == null || !response.status) {
			return context.getString(R.string.verifique_senha);
		}
		user.senha = nova;
		user.save();
		// The saved password is replaced only if one was saved, so a user who chose not to be
		// remembered still has none stored.
		if (StringUtils.isNotEmpty(Pref.getString("LAST_PASSWORD"))) {
			Pref.setString("LAST_PASSWORD", nova);
		}
		return response.msg;
	}

	/**
	 * Keeps the name and address on the logged user, then sends the profile. False, also when
	 * the server cannot be reached, means it must be sent again later.
	 */
	public static boolean alterUser(User u) {
		User logado = AdamaHFApplication.getInstance().getUserLogado();
		// Name and address are saved locally before the request, so they stay changed even when
		// the call fails or returns false.
		logado.nome = u.nome;
		logado.endereco = u.endereco;
		logado.save();
		try {
			// The whole logged user is sent, built into a CadastroVO, not only the two changed
			// fields.
			ResponsePadraoVO response = post("usuario/alterar", new CadastroVO(logado), ResponsePadraoVO.class);
			return response != null && response.status;
		} catch (IOException e) {
			LogUtil.logError("alterUser: " + e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Cities whose name starts with the prefix, as "Cidade - UF".
	 */
	public static List<String> getCidades(String prefix) throws IOException {
		HttpHelper http = getHttpHelper();
		// URLEncoder writes a space as '+', which a path segment would keep as a literal plus
		// sign. The replace fixes that, so "Sao Paulo" is sent as "Sao%20Paulo".
		http.doGet(URL_APP + "cidades/" + URLEncoder.encode(prefix, CHARSET_UTF_8).replace("+", "%20"));
		String json = http.getString();

		List<String> cidades = new ArrayList<String>();
		if (StringUtils.isNotEmpty(json)) {
			// Only the predictions array is read, and a reply without one gives an empty list.
			JsonElement predictions = JsonParser.parseString(json).getAsJsonObject().get("predictions");
			if (predictions != null) {
				for (Predictions p : new Gson().fromJson(predictions, Predictions[].class)) {
					cidades.add(p.description);
				}
			}
		}
		return cidades;
	}

	/**
	 * Downloads the catalogue changes, applies them to the target and product tables, downloads
	 * their images and returns the stamp of the new data; null when the server sends nothing.
	 */
	public static String fazUpdate() throws IOException {
		HttpHelper http = getHttpHelper();
		http.doGet(URL_APP + "atualizacao");
		String json = http.getString();
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		SyncVO sync = new Gson().fromJson(json, SyncVO.class);

		// Within each kind, deletes run before updates, so an id that appears in both lists ends
		// up present with the new data. Targets are processed before products.
		if (sync.deleteTarget != null) {
			for (long id : sync.deleteTarget) {
				deleteAlvo(id);
			}
		}
		if (sync.updateTarget != null) {
			for (TargetVO t : sync.updateTarget) {
				saveAlvo(t);
			}
		}
		if (sync.deleteProduto != null) {
			for (long id : sync.deleteProduto) {
				String idProduto = String.valueOf(id);
				Produto.deleteAll(Produto.class, "id = ?", idProduto);
				// A deleted product takes its target links and its safety intervals with it.
				ProdutoAlvo.deleteAll(ProdutoAlvo.class, "idproduct = ?", idProduto);
				Carencia.deleteAll(Carencia.class, "id_produto = ?", idProduto);
			}
		}
		if (sync.updateProduto != null) {
			for (ProductVO vo : sync.updateProduto) {
				saveProduto(vo);
			}
		}
		// The stamp is only returned; nothing here stores it.
		return sync.dataUpdate;
	}

	// The target goes with its details, images and product links.
	private static void deleteAlvo(long id) {
		String idAlvo = String.valueOf(id);
		Alvo.deleteAll(Alvo.class, "id = ?", idAlvo);
		DetalheAlvo.deleteAll(DetalheAlvo.class, "id_alvo = ?", idAlvo);
		ImagesAlvo.deleteAll(ImagesAlvo.class, "id_alvo = ?", idAlvo);
		ProdutoAlvo.deleteAll(ProdutoAlvo.class, "idalvo = ?", idAlvo);
	}

	// Replaces the target under its catalogue id; its children are written again.
	private static void saveAlvo(TargetVO t) throws IOException {
		// Deleting first, children included, makes this a full replacement: details, images or
		// product links that the new version no longer lists do not survive.
		deleteAlvo(t.idtarget);

		Alvo a = new Alvo();
		a.id = t.idtarget;
		a.nome = t.popularName;
		a.nomeCientifico = t.scientificName;
		// A null type is stored as an empty string.
		a.tipoAlvo = t.targetType != null ? t.targetType : "";
		a.imgFundo = t.defaultImage;
		a.save();

		if (t.detailTargets != null) {
			for (DetailTargetVO d : t.detailTargets) {
				DetalheAlvo da = new DetalheAlvo();
				da.idAlvo = a.id;
				da.culture = d.culture;
				da.identificacao = d.identification;
				da.sintomas = d.symptoms;
				da.cicloVida = d.lifecycle;
				da.importancia = d.importance;
				da.nivelControle = d.levelControl;
				da.save();
			}
		}
		if (t.imagesTargets != null) {
			Context context = AndroidUtils.getContext();
			// Each file is named with formatUrl, so two different urls that end in the same name
			// share one file, and the later download lands on that same file.
			File folder = FileUtils.getSdCardFolder(context, PASTA_IMAGENS);
			// The photo of each culture may be the same file; it is downloaded once.
			Set<String> baixadas = new HashSet<String>();
			for (ImageVO vo : t.imagesTargets) {
				ImagesAlvo i = new ImagesAlvo();
				i.idAlvo = a.id;
				i.urlImage = vo.url_image;
				i.text = vo.text;
				i.author = vo.author;
				i.culture = vo.culture;
				i.save();
				// The set exists only for the current target, so an image url shared by two
				// targets is downloaded once for each of them.
				if (baixadas.add(i.urlImage)) {
					DownloadUtils.download(context, i.urlImage, new File(folder, formatUrl(i.urlImage)));
				}
			}
		}
		if (t.productTargets != null) {
			for (ProductTargetVO vo : t.productTargets) {
				ProdutoAlvo pa = new ProdutoAlvo();
				pa.idalvo = a.id;
				pa.idproduct = vo.idproduct;
				pa.cultureName = vo.culture;
				pa.text = vo.text;
				pa.save();
			}
		}
	}

	// Replaces the product under its catalogue id, with its safety intervals per culture.
	private static void saveProduto(ProductVO vo) {
		Produto p = new Produto();
		// The catalogue id becomes the local id, and that is the id ProdutoAlvo.idproduct and
		// Carencia.id_produto are matched against.
		p.id = vo.idproduct;
		p.nome = vo.name;
		p.categorie = vo.categoria != null ? vo.categoria : "";
		p.type = vo.type;
		p.link = vo.link;
		p.save();

		// The intervals are cleared even when the update lists none, so a product sent without
		// carencias ends up with none locally.
		Carencia.deleteAll(Carencia.class, "id_produto = ?", String.valueOf(p.id));
		if (vo.carencias != null) {
			for (CarenciaVO c : vo.carencias) {
				Carencia carencia = new Carencia();
				carencia.idProduto = p.id;
				carencia.idCultura = c.cultura.idculture;
				carencia.tempoCarencia = c.periodo;
				carencia.save();
			}
		}
	}

	/**
	 * Runs the seed script (R.raw.script_adama) again on the database.
	 */
	public static void createInserts() {
		// The database is closed in finally, even when the script fails partway.
		SQLiteDatabase db = Entity.getDatabase();
		try {
			SqlUtils.execSQL(db, R.raw.script_adama, CHARSET_UTF_8);
		} finally {
			SqlUtils.close(db);
		}
	}

	/**
	 * The built-in cultures, the ones the targets are described for.
	 */
	public static List<Cultura> getCulturas() throws IOException {
		return AdamaHFServiceFelipe.getCulturasComAlvos();
	}

	public static List<Cultura> getCulturasAfetadasAlvo(Alvo alvo) throws IOException {
		List<Cultura> list = new ArrayList<Cultura>();
		// One DetalheAlvo lookup runs per culture, and a culture counts as affected only when a
		// detail row exists for it.
		for (Cultura c : getCulturas()) {
			if (getDetalheAlvo(alvo, c) != null) {
				list.add(c);
			}
		}
		return list;
	}

	public static ArrayList<ImagesAlvo> getImagesFromAlvo(Long idAlvo, String culturaLike) {
		// culturaLike is used as a LIKE pattern, so it may contain % or _ wildcards.
		return new ArrayList<ImagesAlvo>(ImagesAlvo.findAll(ImagesAlvo.class, "id_alvo = ? and culture like ?", String.valueOf(idAlvo), culturaLike));
	}

	public static DetalheAlvo getDetalheAlvo(Alvo alvo, Cultura cultura) {
		// The culture is matched by name with LIKE, which SQLite compares without regard to ASCII
		// case.
		return DetalheAlvo.find(DetalheAlvo.class, "id_alvo = ? and culture like ?", String.valueOf(alvo.getId()), cultura.nome);
	}

	/**
	 * Products linked to the target for that culture, with the link's text and the product's
	 * safety interval on the culture.
	 */
	public static ArrayList<Produto> findProdutosByAlvo(Long idAlvo, Cultura cultura) {
		ArrayList<Produto> produtos = new ArrayList<Produto>();
		List<ProdutoAlvo> links = ProdutoAlvo.findAll(ProdutoAlvo.class, "idalvo = ? and culture_name like ?", String.valueOf(idAlvo), cultura.nome);
		for (ProdutoAlvo pa : links) {
			// Links whose product is not in the local table are skipped.
			Produto p = Produto.findById(Produto.class, pa.idproduct);
			if (p != null) {
				// text and cultureName come from the link, so the same product can carry a
				// different text for each target.
				p.text = pa.text;
				p.cultureName = pa.cultureName;
				p.carencia = getTempoCarencia(p.getId(), cultura.getId());
				produtos.add(p);
			}
		}
		return produtos;
	}

	/**
	 * Products of the categories an operation applies: the crop protection ones for "Aplicação
	 * de defensivos", fertilizers and stimulants for the other product operations.
	 */
	public static List<Produto> getProdutosCategorias(String nomeOperacao, long idCultura) {
		Context context = AndroidUtils.getContext();
		String where;
		String[] categorias;
		// The name must match exactly, accents included; any other name gets the fertilizer
		// category.
		if (StringUtils.equals(nomeOperacao, "Aplicação de defensivos")) {
			where = "categorie like ? or categorie like ? or categorie like ? or categorie like ?";
			// The category texts come from string resources, so they match only rows whose stored
			// categorie equals the text in the device's language.
			categorias = new String[] { context.getString(R.string.herbicida), context.getString(R.string.fungicida), context.getString(R.string.inseticida), context.getString(R.string.acaricida) };
		} else {
			where = "categorie like ?";
			categorias = new String[] { context.getString(R.string.fertilizantes_estimulantes) };
		}
		// The list is sorted by name without regard to case. Each product then gets its interval
		// for the given culture, which is null when none is recorded.
		List<Produto> produtos = Produto.findAll(Produto.class, where, categorias, null, "nome COLLATE NOCASE", null);
		for (Produto p : produtos) {
			p.carencia = getTempoCarencia(p.getId(), idCultura);
		}
		return produtos;
	}

	private static Carencia getCarencia(Long idProduto, Long idCultura) {
		return Carencia.find(Carencia.class, "id_produto = ? and id_cultura = ?", String.valueOf(idProduto), String.valueOf(idCultura));
	}

	private static String getTempoCarencia(Long idProduto, Long idCultura) {
		Carencia c = getCarencia(idProduto, idCultura);
		return c != null ? c.tempoCarencia : null;
	}

	/**
	 * Every area that is not marked for deletion, by name.
	 */
	public static List<AreasHF> getAreas() {
		return AreasHF.findAll(AreasHF.class, "to_delete != ?", new String[] { "1" }, null, "nome COLLATE NOCASE", null);
	}

	/**
	 * Areas free for a new culture: without one (null, or -1 once it was removed) or with the
	 * harvest finished.
	 */
	public static List<AreasHF> getAreasVazias() {
		// For example, an area with id_cultura 5 and finalizar_colheita 1 is listed, while one
		// with id_cultura 5 and finalizar_colheita 0 is not.
		return AreasHF.findAll(AreasHF.class, "to_delete != ? and (id_cultura is null or id_cultura = ? or finalizar_colheita = ?)", new String[] { "1", "-1", "1" }, null, "nome COLLATE NOCASE", null);
	}

	/**
	 * Areas holding the culture, whether by its local or its server id.
	 */
	public static List<AreasHF> getAreasFromCultura(Cultura cultura) {
		if (cultura == null) {
			return new ArrayList<AreasHF>();
		}
		// Both ids are matched: a culture with local id 12 and server id 340 finds areas that
		// store either 12 or 340.
		return AreasHF.findAll(AreasHF.class, "to_delete != ? and (id_cultura = ? or id_cultura = ?)", new String[] { "1", String.valueOf(cultura.getId()), String.valueOf(cultura.getIdServer()) }, null, "nome COLLATE NOCASE", null);
	}

	/**
	 * For each area with a culture, a header item (type, name, finished harvest) followed by the
	 * area itself.
	 */
	public static List<Object> getAreasNaoNulas() {
		List<Object> list = new ArrayList<Object>();
		for (AreasHF a : AdamaHFServiceFelipe.getAreasBD()) {
			// Positions alternate: even indexes hold headers and odd indexes hold the areas they
			// describe.
			AdapterAreaCulturaVO header = new AdapterAreaCulturaVO();
			header.tipoArea = a.getTipoArea();
			header.nome = a.nome;
			header.finalizarColheita = a.finalizarColheita;
			list.add(header);
			list.add(a);
		}
		return list;
	}

	/**
	 * The areas grouped by culture, each group under a header: first the growing ones, then the
	 * finished harvests. Each area carries its latest operation.
	 */
	public static List<FormaterAreaPorCultura> getAreasPorCultura() {
		List<FormaterAreaPorCultura> list = new ArrayList<FormaterAreaPorCultura>();
		// A culture that has both growing and finished areas gets a header in each part.
		addAreasPorCultura(list, AdamaHFServiceFelipe.getAreasNaoFinalizadasBD(), false);
		addAreasPorCultura(list, AdamaHFServiceFelipe.getAreasFinalizadasBD(), true);
		return list;
	}

	// The areas come ordered by culture name, so a header starts each run of one culture.
	private static void addAreasPorCultura(List<FormaterAreaPorCultura> list, List<AreasHF> areas, boolean finalizada) {
		Cultura atual = null;
		for (AreasHF a : areas) {
			Cultura c = a.getCulture();
			// Only consecutive areas share a header: areas of Tomate, Tomate, Alface get headers
			// before the first and the third.
			if (atual == null || !atual.equals(c)) {
				atual = c;
				list.add(new FormaterAreaPorCultura(c, finalizada));
			}
			FormaterAreaPorCultura item = new FormaterAreaPorCultura(a);
			// One extra query per area finds its newest operation.
			item.lastOperacao = getLastOperacao(String.valueOf(a.getId()));
			list.add(item);
		}
	}

	public static long addArea(AreasHF area) {
		return area.save();
	}

	public static List<TipoArea> getOpcoesTipoArea() throws IOException {
		return AdamaHFServiceFelipe.getTipoAreas();
	}

	public static List<UnidadeArea> getOpcoesTipoMedida() throws IOException {
		return AdamaHFServiceFelipe.getUnidadeAreas();
	}

	/**
	 * The units the operation allows, as UnidadesPossiveisPorOperacao lists them.
	 */
	public static List<UnidadeOperacao> getMedidas(Operacao operacao) throws Exception {
		List<UnidadeOperacao> medidas = new ArrayList<UnidadeOperacao>();
		for (UnidadesPossiveisPorOperacao u : AdamaHFServiceFelipe.getUnidadePossivelOperacao()) {
			// Entries whose unit is not found are left out, so an operation with no units gives an
			// empty list.
			if (operacao.getId().equals(u.idOperacao) && u.getUnidade() != null) {
				medidas.add(u.getUnidade());
			}
		}
		return medidas;
	}

	/**
	 * The operations of the area not marked for deletion, newest first, so the planting comes
	 * last. Operations with a product carry its safety interval on the culture.
	 */
	public static List<OperacaoAdicionada> getCulturasDetalhe(Long idArea, Long idCultura) {
		List<OperacaoAdicionada> operacoes = findOperacoes(String.valueOf(idArea), null);
		for (OperacaoAdicionada o : operacoes) {
			// Only operations with a product look up an interval; the others keep carencia unset.
			if (o.idProduto != null) {
				o.carencia = getCarencia(o.idProduto, idCultura);
			}
		}
		return operacoes;
	}

	/**
	 * The newest operation of the area, or null.
	 */
	public static OperacaoAdicionada getLastOperacao(String idArea) {
		List<OperacaoAdicionada> operacoes = findOperacoes(idArea, "1");
		// The limit "1" makes the query return at most the newest row.
		return operacoes.isEmpty() ? null : operacoes.get(0);
	}

	private static List<OperacaoAdicionada> findOperacoes(String idArea, String limit) {
		// Operations on the same date are ordered by id descending, so the one inserted later
		// comes first.
		return OperacaoAdicionada.findAll(OperacaoAdicionada.class, "id_area = ? and to_delete != ?", new String[] { idArea, "1" }, null, "data desc, id desc", limit);
	}

	/**
	 * Plants the culture in the area: a new culture is saved first, the area's earlier
	 * operations are marked for deletion, and the planting operation starts its history.
	 */
	public static void cadastraCulturaEmArea(Cultura cultura, String data, Operacao plantio, String fornecedor, AreasHF area) {
		// A culture without a local id is inserted first, so it has an id the area can store.
		if (cultura.getId() == null) {
			cultura.save();
		}
		// Flagging the old operations hides them from findOperacoes at once, so the area's history
		// starts again from this planting.
		for (OperacaoAdicionada antiga : findOperacoes(String.valueOf(area.getId()), null)) {
			antiga.setToDelete(true);
			antiga.save();
		}

		area.setCulture(cultura);
		// Planting reopens the area even if its previous harvest was finished.
		area.finalizarColheita = false;
		area.setToUpdate(true);
		area.save();

		OperacaoAdicionada op = new OperacaoAdicionada();
		op.setAreaHF(area);
		op.setOperacao(plantio);
		op.data = DateUtils.toDate(data);
		op.fornecedor = fornecedor;
		op.save();
	}

	/**
	 * Saves the planting again with the supplier and the date (dd/MM/yyyy).
	 */
	public static void editarOperacaoAdicionadaPlantio(OperacaoAdicionada velho, OperacaoAdicionada novo, String fornecedor, String data) {
		// novo takes the old row's id, so saving it writes to the same planting row instead of
		// adding a second one.
		novo.setId(velho.getId());
		novo.fornecedor = fornecedor;
		novo.data = DateUtils.toDate(data);
		novo.setToUpdate(true);
		novo.save();
	}

	/**
	 * Inserts the operation the steps gathered, or updates edicao with it. The observation tells
	 * the product and quantity ("Produto (2.5 L/ha)"), the quantity ("20.0 cx"), the destination
	 * of a transplant, or is the text typed for "Outro". A transplant gives the culture to the
	 * destination area; finalizarPlantio finishes the area's harvest.
	 */
	public static void salvarOperacaoAdicionada(OperacaoVO op, OperacaoAdicionada edicao) {
		// When editing, the existing row is reused and the fields below are overwritten on it.
		OperacaoAdicionada o = edicao != null ? edicao : new OperacaoAdicionada();
		AreasHF area = AreasHF.findById(AreasHF.class, op.idArea);

		o.idArea = op.idArea;
		o.setOperacao(op.operacaoSelecionada);
		o.data = op.date;
		o.quantidade = op.quantidade;
		// A missing or non-positive medida leaves the unit null, and then no quantity text is
		// built. For example, medida 0 with quantidade 20.0 leaves a quantity operation with a
		// null observacao.
		UnidadeOperacao unidade = op.medida != null && op.medida > 0 ? UnidadeOperacao.findById(UnidadeOperacao.class, op.medida) : null;
		o.idUnidadeOperacao = unidade != null ? unidade.getId() : null;
		String quantidade = unidade != null ? op.quantidade + " " + unidade.sigla : null;

		// The branches are tried in this order, so an operation that needs a product always gets
		// the product text, never the quantity text alone.
		if (op.isTipoPrecisaProduto()) {
			o.idProduto = op.produtoSelecionado.getId();
			o.observacao = quantidade != null ? op.produtoSelecionado.nome + " (" + quantidade + ")" : op.produtoSelecionado.nome;
		} else if (op.isTipoQuantidade()) {
			o.observacao = quantidade;
		} else if (op.isTipoTransplante() && op.areaDestino != null) {
			AreasHF destino = AreasHF.findById(AreasHF.class, op.areaDestino.getId());
			// The destination takes the source area's culture id, and the source keeps its own.
			destino.idCultura = area.idCultura;
			destino.finalizarColheita = false;
			destino.setToUpdate(true);
			destino.save();
			// A destination of type "Estufa" named "3" gives "Estufa 3"; without a type, only the
			// name is used.
			o.observacao = (destino.getTipoArea() != null ? destino.getTipoArea().nome + " " : "") + destino.nome;
		} else {
			o.observacao = op.observacao;
		}
		o.setToUpdate(true);
		o.save();

		// The harvest is finished only after the operation is saved, and the area is flagged for
		// sync as well.
		if (op.finalizarPlantio) {
			area.finalizarColheita = true;
			area.setToUpdate(true);
			area.save();
		}
	}

	/**
	 * Marks the operation for deletion; the next sync removes it from the server.
	 */
	public static boolean deletarOperacaoAdicionada(OperacaoAdicionada operacao) {
		operacao.setToDelete(true);
		// Returns true when save returns a positive value.
		return operacao.save() > 0;
	}
}
