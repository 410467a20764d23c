// Stand-in for the app's servers, which can't be had here: http://backend.example/rest/ (the calls of
// AdamaHFServiceFelipe: each user's crops, areas and recorded operations, the update stamp, wholesale prices,
// the catalogue tables, targets, products and the images under /img/) and http://app.example/rest/ (the account
// calls and the catalogue update of AdamaHFService). One process answers both hosts: the app reaches it through
// the JVM's http.proxyHost/http.proxyPort and it routes on the path, whatever the host. Users, crops, areas and
// operations live in memory; the catalogue, prices, cities and images are read from stubs/backend/data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class BackendStandIn implements HttpHandler {

	private static final String USUARIO_NAO_ENCONTRADO = "Usu\u00e1rio n\u00e3o encontrado";
	// AdamaHFServiceFelipe deletes the local row by server id when a delete answers this.
	private static final String ID_NAO_ENCONTRADO = "Esse id n\u00e3o se encontra na base de dados";

	private final File dados;
	private final JsonObject atualizacao;
	private final JsonObject tabelas;
	private final JsonObject cotacoes;
	private final List<String> cidades;

	private final Map<Long, JsonObject> usuarios = new LinkedHashMap<>();
	private final Map<Long, JsonObject> culturas = new LinkedHashMap<>();
	private final Map<Long, JsonObject> areas = new LinkedHashMap<>();
	private final Map<Long, JsonObject> operacoes = new LinkedHashMap<>();
	// Server ids start high so they never meet the ids of the app's seed.
	private long proximoId = 1000000;

	public BackendStandIn(File dados) throws IOException {
		this.dados = dados;
		atualizacao = lerJson("atualizacao.json");
		tabelas = lerJson("tabelas.json");
		cotacoes = lerJson("cotacoes.json");
		cidades = Files.readAllLines(new File(dados, "cidades.txt").toPath(), StandardCharsets.UTF_8);
	}

	/**
	 * Starts the stand-in on 127.0.0.1 (port 0 takes a free one), reading stubs/backend/data under the
	 * working directory, and returns the port it listens on.
	 */
	public static int start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new BackendStandIn(new File("stubs/backend/data")));
		server.start();
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in listening on 127.0.0.1:" + port);
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		int status = 200;
		String tipo = "application/json; charset=utf-8";
		byte[] corpo;
		try {
			if (path.startsWith("/img/")) {
				String nome = decodificar(path.substring(5));
				File img = new File(new File(dados, "img"), nome);
				if (!nome.contains("/") && img.isFile()) {
					tipo = "image/png";
					corpo = Files.readAllBytes(img.toPath());
				} else {
					status = 404;
					corpo = mensagem(false, "N\u00e3o encontrado").toString().getBytes(StandardCharsets.UTF_8);
				}
			} else {
				JsonObject resposta = null;
				if (path.startsWith("/rest/")) {
					String[] p = path.substring(6).split("/");
					for (int i = 0; i < p.length; i++) {
						p[i] = decodificar(p[i]);
					}
					String texto = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
					JsonObject json = texto.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(texto).getAsJsonObject();
					resposta = rota(p, json);
				}
				if (resposta == null) {
					status = 404;
					resposta = mensagem(false, "N\u00e3o encontrado");
				}
				corpo = resposta.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			corpo = mensagem(false, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
		}
		System.out.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(status, corpo.length);
		OutputStream out = ex.getResponseBody();
		out.write(corpo);
		out.close();
	}

	/**
	 * Answers the call /rest/p[0]/p[1]/..., or null when no route has that path.
	 */
	private JsonObject rota(String[] p, JsonObject json) throws Exception {
		String acao = p.length > 1 ? p[1] : "";
		JsonObject r = mensagem(true, null);
		switch (p[0]) {
			case "usuario":
				return usuario(acao, json);
			case "cidades":
				String prefixo = normalizar(acao);
				JsonArray predictions = new JsonArray();
				for (String linha : cidades) {
					String[] cidade = linha.split(";");
					if (cidade.length == 2 && normalizar(cidade[0]).startsWith(prefixo)) {
						JsonObject c = new JsonObject();
						c.addProperty("description", cidade[0]);
						c.addProperty("id", cidade[1]);
						predictions.add(c);
					}
				}
				r.add("predictions", predictions);
				return r;
			case "atualizacao":
				return atualizacao.deepCopy();
			case "atualizacaoHf":
				r.add("atualizacao", atualizacao.get("dataUpdate"));
				return r;
			case "cotacao":
				return acao.equals("findAll") ? cotacao(json) : null;
			case "tipoArea":
			case "unidadeArea":
			case "operacoes":
				r.add(p[0], tabelas.get(p[0]).deepCopy());
				return r;
			case "unidadePossivelOperacao":
				r.add("unidadePossivelOperacao", tabelas.get("unidadePossivelOperacao").deepCopy());
				r.add("unidadeOperacao", tabelas.get("unidadeOperacao").deepCopy());
				return r;
			case "products":
				if (!acao.equals("adama")) {
					return null;
				}
				JsonArray produtos = new JsonArray();
				for (JsonObject produto : produtos().values()) {
					if ("ADAMA".equalsIgnoreCase(texto(produto, "type"))) {
						produtos.add(produto);
					}
				}
				r.add("produtosAdama", produtos);
				return r;
			case "targets":
				if (acao.equals("type") && p.length == 4) {
					r.add("targets", alvos(p[2], nomeCultura(Long.parseLong(p[3]))));
				} else if (p.length == 3 && p[2].equals("findAll")) {
					r.add("targets", alvos(null, null));
				} else {
					return null;
				}
				return r;
			case "cultures":
				return registros(p, json, culturas, "idUsuario", "cultura", "culturas", "deleteAreaOk", null);
			case "areasHf":
				return registros(p, json, areas, "idUsuario", "areaHf", "areasHf", "deleteAreaOk", ID_NAO_ENCONTRADO);
			case "operacaoAdicionada":
				return registros(p, json, operacoes, "ID_USUARIO", "operacaoAdicionada", "operacaoAdicionadas",
						"deleteOperacaoAdicionadaOk", null);
			default:
				return null;
		}
	}

	private JsonObject usuario(String acao, JsonObject json) {
		JsonObject u;
		switch (acao) {
			case "cadastro":
				if (porEmail(texto(json, "email")) != null) {
					return mensagem(false, "E-mail j\u00e1 cadastrado");
				}
				u = new JsonObject();
				u.addProperty("id", proximoId++);
				for (String chave : new String[] {"email", "nome", "senha", "endereco", "utilizaProdutosAdama"}) {
					u.add(chave, json.get(chave));
				}
				usuarios.put(u.get("id").getAsLong(), u);
				JsonObject cadastro = mensagem(true, "Cadastro realizado com sucesso");
				cadastro.add("entity", u.deepCopy());
				return cadastro;
			case "login":
				u = porEmail(texto(json, "login"));
				if (u == null) {
					return mensagem(false, USUARIO_NAO_ENCONTRADO);
				}
				if (!Objects.equals(texto(u, "senha"), texto(json, "senha"))) {
					return mensagem(false, "Senha incorreta");
				}
				JsonObject login = mensagem(true, "Login realizado com sucesso");
				login.add("entity", u.deepCopy());
				return login;
			case "esqueciSenha":
				if (porEmail(texto(json, "email")) == null) {
					return mensagem(false, USUARIO_NAO_ENCONTRADO);
				}
				return mensagem(true, "Enviamos as instru\u00e7\u00f5es para " + texto(json, "email"));
			case "alterarSenha":
				u = usuarios.get(numero(json, "id"));
				if (u == null) {
					return mensagem(false, USUARIO_NAO_ENCONTRADO);
				}
				if (!Objects.equals(texto(u, "senha"), texto(json, "senhaAntiga"))) {
					return mensagem(false, "Senha atual incorreta");
				}
				u.add("senha", json.get("senhaNova"));
				return mensagem(true, "Senha alterada com sucesso");
			case "alterar":
				u = usuarios.get(numero(json, "id"));
				if (u == null) {
					return mensagem(false, USUARIO_NAO_ENCONTRADO);
				}
				if (!Objects.equals(texto(u, "senha"), texto(json, "senha"))) {
					return mensagem(false, "Senha incorreta");
				}
				for (String chave : new String[] {"nome", "endereco", "utilizaProdutosAdama"}) {
					if (json.has(chave)) {
						u.add(chave, json.get(chave));
					}
				}
				return mensagem(true, "Dados alterados com sucesso");
			default:
				return null;
		}
	}

	/**
	 * The three routes of a user's records: usuario/{idServer of the user} lists them, delete/{id} deletes one,
	 * and a post to the bare path or to salvar upserts the body by its server id ("id").
	 */
	private JsonObject registros(String[] p, JsonObject json, Map<Long, JsonObject> tabela, String chaveUsuario,
			String chaveUm, String chaveLista, String chaveDelete, String msgNaoEncontrado) {
		JsonObject r = mensagem(true, null);
		if (p.length == 3 && p[1].equals("usuario")) {
			JsonArray lista = new JsonArray();
			for (JsonObject registro : tabela.values()) {
				if (registro.has(chaveUsuario) && registro.get(chaveUsuario).getAsString().equals(p[2])) {
					lista.add(registro.deepCopy());
				}
			}
			r.add(chaveLista, lista);
		} else if (p.length == 3 && p[1].equals("delete")) {
			long id = Long.parseLong(p[2]);
			boolean existia = tabela.remove(id) != null;
			if (tabela == areas) {
				// The area's operations go with it, as they do on the phone.
				Iterator<JsonObject> it = operacoes.values().iterator();
				while (it.hasNext()) {
					JsonObject o = it.next();
					if (o.has("ID_AREA_HF") && o.get("ID_AREA_HF").getAsLong() == id) {
						it.remove();
					}
				}
			}
			// An unknown id is already gone; only areas say so in a message.
			r.addProperty(chaveDelete, existia || msgNaoEncontrado == null);
			if (!existia && msgNaoEncontrado != null) {
				r.addProperty("msg", msgNaoEncontrado);
			}
		} else if (p.length == 1 || (p.length == 2 && p[1].equals("salvar"))) {
			JsonObject registro = salvar(tabela, json, tabela == culturas ? "idculture" : null);
			if (json.has("id_bd")) {
				registro.add("id_bd", json.get("id_bd"));
			}
			r.add(chaveUm, registro);
		} else {
			return null;
		}
		return r;
	}

	/**
	 * Keeps the plain values of the body (not the nested objects, nor the phone's own row id) under the body's
	 * server id, or under a new one when it has none the stand-in knows. A body marked toDelete is not kept.
	 * Answers the record as kept, with the server id also under chaveIdExtra when given.
	 */
	private JsonObject salvar(Map<Long, JsonObject> tabela, JsonObject json, String chaveIdExtra) {
		JsonObject registro = new JsonObject();
		for (Map.Entry<String, JsonElement> e : json.entrySet()) {
			if (e.getValue().isJsonPrimitive() && !e.getKey().equals("id_bd") && !e.getKey().equals("idculture")) {
				registro.add(e.getKey(), e.getValue());
			}
		}
		Long id = numero(json, "id");
		if (registro.has("toDelete") && registro.get("toDelete").getAsBoolean()) {
			if (id != null) {
				tabela.remove(id);
			}
			registro.remove("id");
			return registro;
		}
		if (id == null || !tabela.containsKey(id)) {
			id = proximoId++;
		}
		registro.addProperty("id", id);
		if (chaveIdExtra != null) {
			registro.addProperty(chaveIdExtra, id);
		}
		registro.addProperty("toDelete", false);
		registro.addProperty("toUpdate", false);
		tabela.put(id, registro);
		return registro.deepCopy();
	}

	/**
	 * The quotes in force on cotData (dd/MM/yyyy): the latest set of the price file dated on or before it.
	 */
	private JsonObject cotacao(JsonObject json) throws Exception {
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
		formato.setLenient(false);
		Date pedida = formato.parse(texto(json, "cotData"));
		Date melhor = null;
		String escolhida = null;
		for (String data : cotacoes.keySet()) {
			Date d = formato.parse(data);
			if (!d.after(pedida) && (melhor == null || d.after(melhor))) {
				melhor = d;
				escolhida = data;
			}
		}
		if (escolhida == null) {
			return mensagem(false, "Nenhuma cota\u00e7\u00e3o at\u00e9 " + texto(json, "cotData"));
		}
		JsonObject r = mensagem(true, null);
		r.add("cotacoes", cotacoes.get(escolhida).deepCopy());
		return r;
	}

	/**
	 * The catalogue's targets (TargetVO) as the app's Alvo, with details, images and products; only those of the
	 * type and with a detail for the crop, when given.
	 */
	private JsonArray alvos(String tipo, String cultura) {
		Map<Long, JsonObject> produtos = produtos();
		JsonArray alvos = new JsonArray();
		for (JsonElement e : atualizacao.getAsJsonArray("updateTarget")) {
			JsonObject t = e.getAsJsonObject();
			if (tipo != null && !normalizar(texto(t, "targetType")).equals(normalizar(tipo))) {
				continue;
			}
			JsonArray detalhes = new JsonArray();
			boolean temCultura = cultura == null;
			for (JsonElement d : t.getAsJsonArray("detailTargets")) {
				JsonObject detalhe = d.getAsJsonObject().deepCopy();
				String nome = texto(detalhe, "culture");
				temCultura |= nome.equalsIgnoreCase(cultura);
				detalhe.add("id", detalhe.get("iddetailtarget"));
				Set<String> indicados = new LinkedHashSet<>();
				for (JsonElement pt : t.getAsJsonArray("productTargets")) {
					if (nome.equalsIgnoreCase(texto(pt.getAsJsonObject(), "culture"))) {
						indicados.add(texto(produtos.get(numero(pt.getAsJsonObject(), "idproduct")), "name"));
					}
				}
				detalhe.addProperty("produtoIndicado", String.join(", ", indicados));
				detalhes.add(detalhe);
			}
			if (!temCultura) {
				continue;
			}
			JsonArray imagens = new JsonArray();
			for (JsonElement i : t.getAsJsonArray("imagesTargets")) {
				JsonObject imagem = i.getAsJsonObject().deepCopy();
				imagem.add("urlImage", imagem.get("url_image"));
				imagens.add(imagem);
			}
			JsonArray produtosAlvo = new JsonArray();
			Set<String> ids = new LinkedHashSet<>();
			for (JsonElement pt : t.getAsJsonArray("productTargets")) {
				JsonObject produto = produtos.get(numero(pt.getAsJsonObject(), "idproduct")).deepCopy();
				produto.add("text", pt.getAsJsonObject().get("text"));
				produto.add("cultureName", pt.getAsJsonObject().get("culture"));
				produtosAlvo.add(produto);
				ids.add(produto.get("idproduct").getAsString());
			}
			JsonObject a = new JsonObject();
			a.add("id", t.get("idtarget"));
			a.add("nome", t.get("popularName"));
			a.add("nomeCientifico", t.get("scientificName"));
			a.add("targetType", t.get("targetType"));
			a.add("imgFundo", t.get("defaultImage"));
			a.addProperty("idsProdutos", String.join(",", ids));
			a.add("details", detalhes);
			a.add("images", imagens);
			a.add("produtos", produtosAlvo);
			alvos.add(a);
		}
		return alvos;
	}

	/**
	 * The catalogue's products (ProductVO) as the app's Produto, by idproduct.
	 */
	private Map<Long, JsonObject> produtos() {
		Map<Long, JsonObject> produtos = new LinkedHashMap<>();
		for (JsonElement e : atualizacao.getAsJsonArray("updateProduto")) {
			JsonObject vo = e.getAsJsonObject();
			JsonObject p = new JsonObject();
			p.add("idproduct", vo.get("idproduct"));
			p.add("name", vo.get("name"));
			p.add("categorie", vo.get("categoria"));
			p.add("type", vo.get("type"));
			p.add("link", vo.get("link"));
			produtos.put(numero(vo, "idproduct"), p);
		}
		return produtos;
	}

	private String nomeCultura(long id) {
		for (JsonElement e : tabelas.getAsJsonArray("culturas")) {
			if (e.getAsJsonObject().get("idculture").getAsLong() == id) {
				return texto(e.getAsJsonObject(), "name");
			}
		}
		return "";
	}

	private JsonObject porEmail(String email) {
		for (JsonObject u : usuarios.values()) {
			if (texto(u, "email") != null && texto(u, "email").equalsIgnoreCase(email)) {
				return u;
			}
		}
		return null;
	}

	private JsonObject lerJson(String nome) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(new File(dados, nome).toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private static JsonObject mensagem(boolean status, String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("status", status);
		if (msg != null) {
			r.addProperty("msg", msg);
		}
		return r;
	}

	private static String texto(JsonObject o, String chave) {
		JsonElement e = o.get(chave);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static Long numero(JsonObject o, String chave) {
		JsonElement e = o.get(chave);
		return e == null || e.isJsonNull() ? null : e.getAsLong();
	}

	private static String decodificar(String s) throws IOException {
		return URLDecoder.decode(s, "UTF-8");
	}

	// Lower case without accents, so "sao" finds "São Paulo".
	private static String normalizar(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}
}
