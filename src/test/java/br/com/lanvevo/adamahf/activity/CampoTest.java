/*
 * Robolectric tests of field work. Each test builds its data through the app's service methods
 * (entrar signs in, plantada makes a planted area, registrar adds an operation). It then drives
 * the real screens and checks both what they show and what was stored locally or on the local
 * server. The novoProcesso rule gives every test a signed-out application and its own server.
 * Screens are searched by exact text after naTela lays them out, and the tap helpers run the main
 * looper where the app expects a frame.
 */
package br.com.lanvevo.adamahf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.lanvevo.adamahf.Telas.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.Telas;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.AdamaHFServiceFelipe;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.Cultura;
import br.com.lanvevo.adamahf.domain.Operacao;
import br.com.lanvevo.adamahf.domain.OperacaoAdicionada;
import br.com.lanvevo.adamahf.domain.vo.CadastroVO;
import br.com.lanvevo.adamahf.domain.vo.OperacaoVO;
import br.lanvevo.utils.DateUtils;
import br.lanvevo.utils.Pref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * The field jobs, each through the app's own screens: the sync from Home's drawer, Meu Hortifruti's
 * lists, an area's history, removing a crop from an area, editing and deleting an operation, and
 * managing the areas in Meus dados.
 */
@RunWith(RobolectricTestRunner.class)
public class CampoTest {

	/**
	 * The database id of the crop that plantada plants and that the detail assertions query.
	 */
	private static final long TOMATE = 6;

	@Rule
	public ExternalResource processo = Telas.novoProcesso();

	@Test
	public void sincronizarNoMenuLevaAsAreasEOperacoesAoServidorEAvisa() throws Exception {
		entrar("eva@fazenda.com.br");
		AreasHF norte = plantada("Norte");
		HomeActivity home = home();

		MenuItem sincronizar = gaveta(home, R.id.nav_sincronizar_dados);
		assertTrue(sincronizar.isVisible());
		home.onNavigationItemSelected(sincronizar);

		// The success dialog appears once the sync ends, so the stored and server checks below run
		// after the sync.
		aguardar(() -> dialogo("Dados sincronizados com sucesso!") != null);
		assertTrue(Pref.getBoolean("SYNCED", false));
		// DATA_SYNC holds the day of the last sync, compared here with DateUtils.getDate().
		assertEquals(DateUtils.getDate(), Pref.getString(HomeActivity.DATA_SYNC));
		List<AreasHF> noServidor = AdamaHFServiceFelipe.getAreasWS();
		assertEquals(1, noServidor.size());
		// The area is reloaded from the database because the object in memory predates the
		// idServer the sync wrote. Equal ids show the server's area is this one.
		assertEquals(AreasHF.findById(AreasHF.class, norte.id).idServer, noServidor.get(0).idServer);
		// The one operation is the planting that plantada records.
		assertEquals(1, AdamaHFServiceFelipe.getOperacaosAdicionadaWS().size());
	}

	@Test
	public void meuHortifrutListaAsAreasPorCulturaEPorAreaComAUltimaOperacao() throws Exception {
		entrar("gil@fazenda.com.br");
		// Norte gets an irrigation after its planting and Sul only the planting, so their rows
		// show different latest operations.
		registrar(plantada("Norte"), OperacaoVO.IRRIGACAO, "10/03/2024", 12, 1L);
		plantada("Sul");
		HomeActivity home = home();
		home.onNavigationItemSelected(gaveta(home, R.id.nav_meu_hort));

		// Page 0 groups by crop and page 1 by area.
		Fragment porCultura = pagina(home, 0);
		aguardarTexto(home, porCultura, "Tomate");
		View norte = linha(aguardarTexto(home, porCultura, "Estufa Norte"));
		assertTrue(mostra(norte, "10/03/2024"));
		// The leading space and dash are part of the row's text, and matching is exact.
		assertTrue(mostra(norte, " - Irriga\u00e7\u00e3o"));
		// Sul's latest operation is still its planting.
		assertTrue(mostra(linha(aguardarTexto(home, porCultura, "Estufa Sul")), " - Plantio de mudas"));
		Fragment porArea = pagina(home, 1);
		aguardarTexto(home, porArea, "Estufa Sul");
		// On the area page, the irrigation row also names the crop.
		assertTrue(mostra(linha(aguardarTexto(home, porArea, " - Irriga\u00e7\u00e3o")), "Tomate"));
	}

	@Test
	public void meuHortifrutSemUsuarioConvidaAEntrar() throws Exception {
		HomeActivity home = home();
		home.onNavigationItemSelected(gaveta(home, R.id.nav_meu_hort));

		// Home starts TutorialActivity first. The login screen comes only after the button tap, as
		// the next intent.
		assertEquals(TutorialActivity.class.getName(), proxima().getComponent().getClassName());
		assertTrue(home.findViewById(R.id.noUserLayout).isShown());
		home.findViewById(R.id.btnLogin).performClick();
		assertEquals(LoginActivity.class.getName(), proxima().getComponent().getClassName());
	}

	@Test
	public void historicoDaAreaTrocaDeAreaPeloSpinner() throws Exception {
		entrar("ivo@fazenda.com.br");
		registrar(plantada("Norte"), OperacaoVO.IRRIGACAO, "10/03/2024", 12, 1L);
		registrar(plantada("Sul"), OperacaoVO.CHUVA, "12/03/2024", 30, 1L);
		HomeActivity home = home();
		home.onNavigationItemSelected(gaveta(home, R.id.nav_meu_hort));
		// Tapping the row on the crop page starts the detail screen for that area.
		tocar(aguardarTexto(home, pagina(home, 0), "Estufa Norte"));

		CulturaDetalheActivity detalhe = abrir(CulturaDetalheActivity.class);
		aguardarTexto(detalhe, null, "Irriga\u00e7\u00e3o");
		aguardarTexto(detalhe, null, "Plantio de mudas");
		assertEquals("Tomate", texto(detalhe, R.id.tNomeCultura));
		Spinner areas = (Spinner) detalhe.findViewById(R.id.spinner);
		assertEquals("Estufa Sul", areas.getItemAtPosition(1));
		areas.setSelection(1);
		aguardarTexto(detalhe, null, "Chuva");
		// Two items means Norte's list was replaced by Sul's planting and rain, not added to.
		assertEquals(2, ((RecyclerView) detalhe.findViewById(R.id.recycler)).getAdapter().getItemCount());
	}

	@Test
	public void removerACulturaNoModoEdicaoLiberaAAreaEMarcaAsOperacoes() throws Exception {
		entrar("lia@fazenda.com.br");
		AreasHF norte = plantada("Norte");
		registrar(norte, OperacaoVO.IRRIGACAO, "10/03/2024", 12, 1L);
		HomeActivity home = home();
		home.onNavigationItemSelected(gaveta(home, R.id.nav_meu_hort));
		final Fragment porCultura = pagina(home, 0);
		aguardarTexto(home, porCultura, "Estufa Norte");

		// Edit mode gives each row an Excluir action.
		menu(home, R.id.editar);
		tocar(aguardarTexto(home, porCultura, "Excluir"));
		confirmar("Deseja excluir esta cultura da \u00e1rea? As opera\u00e7\u00f5es cadastradas ser\u00e3o perdidas.");

		aguardarTexto(home, porCultura, "Nenhuma cultura cadastrada.");
		norte = AreasHF.findById(AreasHF.class, norte.id);
		assertEquals(-1L, (long) norte.idCultura);
		assertTrue(AdamaHFService.getAreasVazias().contains(norte));
		List<OperacaoAdicionada> operacoes = OperacaoAdicionada.findAll(OperacaoAdicionada.class, "id_area = ?", String.valueOf(norte.id));
		// Both the planting and the irrigation stay in the table, flagged toDelete rather than
		// deleted.
		assertEquals(2, operacoes.size());
		for (OperacaoAdicionada op : operacoes) {
			assertTrue(op.toDelete);
		}
	}

	@Test
	public void editarUmaOperacaoRefazSeusPassosPreenchidos() throws Exception {
		// No sign-in here, because the detail screen is built straight from the area.
		AreasHF norte = plantada("Norte");
		registrar(norte, OperacaoVO.IRRIGACAO, "10/03/2024", 12, 1L);
		CulturaDetalheActivity detalhe = detalhe(norte);
		aguardarTexto(detalhe, null, "Irriga\u00e7\u00e3o");

		menu(detalhe, R.id.editar);
		tocar(aguardarTexto(detalhe, null, "Irriga\u00e7\u00e3o"));
		// Tapping an operation in edit mode restarts its steps, quantity first.
		InserirQuantidadeActivity quantidade = abrir(InserirQuantidadeActivity.class);
		// The stored quantity is a double, so the field shows "12.0".
		aguardar(() -> "12.0".equals(texto(quantidade, R.id.tQuantidade)));
		escrever(quantidade, R.id.tQuantidade, "20");
		quantidade.findViewById(R.id.btnProximo).performClick();
		InserirDataActivity data = abrir(InserirDataActivity.class);
		assertEquals("10/03/2024", texto(data, R.id.tData));
		escrever(data, R.id.tData, "15/03/2024");
		data.findViewById(R.id.btnProximo).performClick();

		// The last step starts a new detail screen, which must show the new quantity and date.
		CulturaDetalheActivity depois = abrir(CulturaDetalheActivity.class);
		aguardarTexto(depois, null, "20.0 mm");
		aguardarTexto(depois, null, "15/03/2024");
		// Still two operations, so the edit replaced the irrigation instead of adding one.
		assertEquals(2, AdamaHFService.getCulturasDetalhe(norte.id, TOMATE).size());
	}

	@Test
	public void excluirUmaOperacaoPedeConfirmacao() throws Exception {
		AreasHF norte = plantada("Norte");
		registrar(norte, OperacaoVO.IRRIGACAO, "10/03/2024", 12, 1L);
		CulturaDetalheActivity detalhe = detalhe(norte);
		aguardarTexto(detalhe, null, "Irriga\u00e7\u00e3o");

		menu(detalhe, R.id.editar);
		// R.id.img inside the irrigation row is the view tapped to delete it in edit mode.
		tocar(linha(aguardarTexto(detalhe, null, "Irriga\u00e7\u00e3o")).findViewById(R.id.img));
		confirmar("Deseja excluir esta opera\u00e7\u00e3o?");

		aguardar(() -> dialogo("Opera\u00e7\u00e3o exclu\u00edda com sucesso!") != null);
		// The planting is the only row left.
		assertEquals(1, ((RecyclerView) detalhe.findViewById(R.id.recycler)).getAdapter().getItemCount());
		List<OperacaoAdicionada> restantes = AdamaHFService.getCulturasDetalhe(norte.id, TOMATE);
		assertEquals(1, restantes.size());
		assertEquals("Plantio de mudas", restantes.get(0).getOperacao().nome);
	}

	@Test
	public void criarUmaAreaEmDoisPassosAListaESincroniza() throws Exception {
		entrar("noa@fazenda.com.br");
		HomeActivity home = minhasAreas();

		Fragment areas = pagina(home, 1);
		// Starting from the empty-list message means the new area is the only one.
		aguardarTexto(home, areas, "Nenhuma \u00e1rea cadastrada. Toque em + para criar uma \u00e1rea.");
		areas.getView().findViewById(R.id.fab).performClick();
		CriarEditarAreaActivity nome = abrir(CriarEditarAreaActivity.class);
		escrever(nome, R.id.tNomeArea, "Leste");
		escolher(nome, "Estufa");
		nome.findViewById(R.id.btnProximo).performClick();
		CriarEditarTamanhoAreaActivity tamanho = abrir(CriarEditarTamanhoAreaActivity.class);
		escrever(tamanho, R.id.tTamanhoArea, "300");
		escolher(tamanho, "m\u00b2");
		tamanho.findViewById(R.id.btnProximo).performClick();

		aguardar(() -> dialogo("Dados sincronizados com sucesso!") != null);
		// Both step screens finish once the area is saved.
		assertTrue(nome.isFinishing() && tamanho.isFinishing());
		// The row's label joins type and name, and its size line shows value and unit.
		assertTrue(mostra(linha(aguardarTexto(home, areas, "Estufa Leste")), "300 m\u00b2"));
		assertEquals("Leste", AdamaHFServiceFelipe.getAreasWS().get(0).nome);
	}

	@Test
	public void voltarDoTamanhoMantemOTipoEUmTamanhoComVirgulaFicaNaArea() throws Exception {
		// The controller is kept so the test can take this step through the lifecycle of returning
		// to it.
		ActivityController<CriarEditarAreaActivity> passo = Robolectric.buildActivity(CriarEditarAreaActivity.class).setup();
		CriarEditarAreaActivity nome = passo.get();
		escrever(nome, R.id.tNomeArea, "Oeste");
		escolher(nome, "Estufa");
		nome.findViewById(R.id.btnProximo).performClick();
		assertEquals(CriarEditarTamanhoAreaActivity.class.getName(), aguardarProxima().getComponent().getClassName());
		final Spinner tipos = (Spinner) nome.findViewById(R.id.spinner1);
		// The adapter in place before leaving. Resume installs a new one, which the wait below
		// detects.
		final Object antes = tipos.getAdapter();
		passo.pause().stop().restart().resume(); // back from the size step
		aguardar(() -> tipos.getAdapter() != antes);
		// The chosen type survives the reload.
		assertEquals("Estufa", tipos.getSelectedItem());

		nome.findViewById(R.id.btnProximo).performClick();
		CriarEditarTamanhoAreaActivity tamanho = abrir(CriarEditarTamanhoAreaActivity.class);
		// A comma decimal must be read as 1.5.
		escrever(tamanho, R.id.tTamanhoArea, "1,5");
		escolher(tamanho, "ha");
		tamanho.findViewById(R.id.btnProximo).performClick();
		aguardar(tamanho::isFinishing);
		AreasHF oeste = AreasHF.find(AreasHF.class, "nome = ?", "Oeste");
		assertEquals(1.5, oeste.tamanho, 0);
		assertEquals("Estufa", oeste.getTipoArea().nome);
	}

	@Test
	public void editarEExcluirUmaAreaNoModoEdicao() throws Exception {
		entrar("rui@fazenda.com.br");
		AreasHF norte = plantada("Norte");
		HomeActivity home = minhasAreas();
		Fragment areas = pagina(home, 1);
		aguardarTexto(home, areas, "Estufa Norte");

		menu(home, R.id.editar);
		tocar(aguardarTexto(home, areas, "Estufa Norte"));
		CriarEditarAreaActivity nome = abrir(CriarEditarAreaActivity.class);
		assertEquals("Norte", texto(nome, R.id.tNomeArea));
		escrever(nome, R.id.tNomeArea, "Nordeste");
		// Waiting for the spinner's adapter makes sure the area's type is loaded before the next
		// step.
		aguardar(() -> ((Spinner) nome.findViewById(R.id.spinner1)).getAdapter() != null);
		nome.findViewById(R.id.btnProximo).performClick();
		CriarEditarTamanhoAreaActivity tamanho = abrir(CriarEditarTamanhoAreaActivity.class);
		// The size field shows the 2.5 that area() stored.
		assertEquals("2.5", texto(tamanho, R.id.tTamanhoArea));
		aguardar(() -> ((Spinner) tamanho.findViewById(R.id.spinner1)).getAdapter() != null);
		tamanho.findViewById(R.id.btnProximo).performClick();
		// Saving an edit also syncs, so the server shows the new name afterwards.
		aguardar(() -> dialogo("Dados sincronizados com sucesso!") != null);
		assertEquals("Nordeste", AdamaHFServiceFelipe.getAreasWS().get(0).nome);

		menu(home, R.id.editar);
		tocar(aguardarTexto(home, areas, "Excluir"));
		confirmar("Deseja excluir a \u00e1rea e todas as suas opera\u00e7\u00f5es?");
		// Waits until the row is gone, which is when naTela finds no visible view with that text.
		aguardar(() -> naTela(home, areas, "Estufa Nordeste") == null);
		// The area stays in the table, flagged toDelete.
		assertTrue(AreasHF.findById(AreasHF.class, norte.id).toDelete);
	}

	// Records an operation with a quantity as InserirDataFragment does.
	private static void registrar(AreasHF area, long operacao, String data, double quantidade, Long medida) {
		OperacaoVO op = new OperacaoVO();
		op.idArea = area.id;
		// The operation is looked up by id, so the OperacaoVO constants passed in are database
		// ids.
		op.operacaoSelecionada = Operacao.findById(Operacao.class, operacao);
		op.date = DateUtils.toDate(data);
		op.quantidade = quantidade;
		op.medida = medida;
		AdamaHFService.salvarOperacaoAdicionada(op, null);
	}

	// The page of the screen's tabs.
	private static Fragment pagina(Activity tela, int posicao) {
		// Returns what the screen's adapter gives for the position. naTela treats a page whose
		// view is not yet created as not found.
		return ((FragmentPagerAdapter) ((ViewPager) tela.findViewById(R.id.viewPager)).getAdapter()).getItem(posicao);
	}

	// Waits until the page (or the whole screen) shows the text; returns the view that shows it.
	private static View aguardarTexto(final Activity tela, final Fragment pagina, final String texto) throws Exception {
		final View[] achada = new View[1];
		aguardar(() -> (achada[0] = naTela(tela, pagina, texto)) != null);
		return achada[0];
	}

	// Lays the screen out as a frame would and looks for the text on the page (or the whole screen).
	private static View naTela(Activity tela, Fragment pagina, String texto) {
		// Laying out the whole decor lets lists inside the page create their rows before the
		// search.
		View decor = tela.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 4000);
		View raiz = pagina != null ? pagina.getView() : decor;
		// A page without a view yet gives null, so aguardar keeps polling.
		return raiz != null ? achar(raiz, texto) : null;
	}

	// The list row that holds the view.
	private static View linha(View view) {
		// Climbs until the parent is the RecyclerView, which leaves the row itself. The view must
		// be inside a RecyclerView.
		while (!(view.getParent() instanceof RecyclerView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	// A tap on the view reaches the first one under the finger that takes clicks.
	private static void tocar(View view) {
		// Climbs to the first view that takes clicks, which may be the view itself.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	// Meus dados, on its areas tab.
	private static HomeActivity minhasAreas() {
		HomeActivity home = home();
		// Selecting the drawer item shows Meus dados, and tab 1 is then selected on its TabLayout.
		home.onNavigationItemSelected(gaveta(home, R.id.nav_meus_dados));
		((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
		return home;
	}

	// The area's history as a row of Meu Hortifruti opens it.
	private static CulturaDetalheActivity detalhe(AreasHF area) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CulturaDetalheActivity.class);
		intent.putExtra("AREA", area);
		return Robolectric.buildActivity(CulturaDetalheActivity.class, intent).setup().get();
	}

	// Taps the toolbar's menu item, which must be on show.
	private static void menu(Activity tela, int id) {
		// Runs pending main-looper tasks first, so the menu reflects them before the item is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		Menu menu = ((Toolbar) tela.findViewById(R.id.toolbar)).getMenu();
		assertTrue(menu.findItem(id).isVisible());
		// performIdentifierAction runs the item's action as a tap would.
		menu.performIdentifierAction(id, 0);
	}

	// Picks the option of the step's spinner once it has loaded.
	private static void escolher(Activity tela, final String opcao) throws Exception {
		final Spinner spinner = (Spinner) tela.findViewById(R.id.spinner1);
		aguardar(() -> spinner.getAdapter() != null);
		// getPosition gives the option's index in the adapter.
		spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(opcao));
	}

	// Answers yes to the confirmation that asks this.
	private static void confirmar(String pergunta) {
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's message must match exactly.
		assertEquals(pergunta, shadowOf(dialogo).getMessage().toString());
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The idle runs what the positive button posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Signs up and in as LoginActivity does.
	private static void entrar(String email) throws Exception {
		AdamaHFService.cadastro(new CadastroVO("Produtor", email, "segredo", "Curitiba - PR", true));
		// login returns a message, and success is recognised by the word "sucesso" in it.
		assertTrue(AdamaHFService.login(email, "segredo", true).contains("sucesso"));
	}

	// An area "Estufa <nome>" with tomatoes planted on 01/03/2024.
	private static AreasHF plantada(String nome) {
		AreasHF area = area(nome);
		AdamaHFService.cadastraCulturaEmArea(Cultura.findById(Cultura.class, TOMATE), "01/03/2024",
				Operacao.findById(Operacao.class, 2L), "", area);
		// Reloaded so the returned area carries what the planting wrote, such as its crop.
		return AreasHF.findById(AreasHF.class, area.id);
	}
}
