/*
 * Robolectric tests that drive the catalogue screens the way a user would, by building a real
 * activity, clicking views or drawer items, and then checking the intent that was started, the
 * views of the screen that opened, or stored preferences. Every test runs inside the processo
 * rule, and the crops, targets and products are then looked up by name. Much of the loading
 * happens off the main thread, so the tests poll with aguardar until a view or adapter appears
 * before asserting. Home starts a first-run video when it opens, so home() removes that start
 * first and later checks of started intents see only what the test itself caused.
 */
package br.com.lanvevo.adamahf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.lanvevo.adamahf.Telas.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.VideoView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.Telas;
import br.com.lanvevo.adamahf.adapter.DetalheAlvoAdapter;
import br.com.lanvevo.adamahf.domain.Alvo;
import br.com.lanvevo.adamahf.domain.Cultura;
import br.com.lanvevo.adamahf.domain.DetalheAlvo;
import br.com.lanvevo.adamahf.domain.ImagesAlvo;
import br.com.lanvevo.adamahf.domain.Produto;
import br.com.lanvevo.adamahf.utils.FileUtils;
import br.lanvevo.utils.Pref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;

/**
 * The reading jobs, each run through the app's own screens: the onboarding tutorials, the tutorial
 * videos, identifying a target by crop, a target's sheet, the product catalogue, the CEAGESP prices
 * and the content update offered on Home.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogoTest {

	/**
	 * A JUnit rule must be a public field. It wraps each test in the process set up by
	 * Telas.novoProcesso.
	 */
	@Rule
	public ExternalResource processo = Telas.novoProcesso();

	// Tutorials (J5) and videos (J6)

	@Test
	public void meuHortifrutWithoutAUserShowsTheLoginTutorialOnceAndItsButtonsLeadToLogin() throws Exception {
		// home() has already removed the intro video's start, so the next screen opened here is
		// the tutorial.
		HomeActivity home = home();
		menu(home, R.id.nav_meu_hort);
		TutorialActivity tutorial = abrir(TutorialActivity.class);
		ViewPager paginas = (ViewPager) tutorial.findViewById(R.id.viewPager);
		// The login tutorial has three pages, so index 2 is the last one, and its text must be
		// text_tuto_3.
		assertEquals(3, paginas.getAdapter().getCount());
		paginas.setCurrentItem(2);
		assertEquals(tutorial.getString(R.string.text_tuto_3), texto(tutorial, R.id.text));

		// On the login tutorial btnNovo leads to LoginActivity, with CLICK_CADASTRAR set to true,
		// and finishes the tutorial.
		tutorial.findViewById(R.id.btnNovo).performClick();
		Intent login = proxima();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra(LoginActivity.CLICK_CADASTRAR, false));
		assertTrue(tutorial.isFinishing());

		// Shown once: Meu Hortifruti opened again on a new Home shows no tutorial.
		menu(home(), R.id.nav_meu_hort);
		// A null here means nothing was started, which proves the first showing was recorded as
		// seen.
		assertNull(proxima());
	}

	@Test
	public void internalTutorialStepsThroughFourPagesAndClosesOnEntendi() throws Exception {
		// With KEY_IS_LOGIN false the four-page internal tutorial opens instead of the three-page
		// login one.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class);
		intent.putExtra(TutorialActivity.KEY_IS_LOGIN, false); // as LoginActivity opens it after signing in
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
		// On the first page the left button reads PULAR.
		assertEquals("PULAR", texto(tutorial, R.id.btnNovo));
		// Three clicks move the pager from page 0 to page 3, the last page, where the buttons
		// change to ANTERIOR and ENTENDI!.
		for (int i = 0; i < 3; i++) {
			tutorial.findViewById(R.id.btnEntrar).performClick();
		}
		assertEquals(3, ((ViewPager) tutorial.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals("ANTERIOR", texto(tutorial, R.id.btnNovo));
		assertEquals("ENTENDI!", texto(tutorial, R.id.btnEntrar));
		assertFalse(tutorial.isFinishing());
		// A fourth click, made on the last page, finishes the screen instead of paging.
		tutorial.findViewById(R.id.btnEntrar).performClick();
		assertTrue(tutorial.isFinishing());
		// The read defaults to true, so getting false proves the flag was written.
		assertFalse(Pref.getBoolean("SHOW_TUTORIAL_INTERNO", true));
	}

	@Test
	public void firstHomePlaysTheIntroAndTheVideoListPlaysTheChosenTutorial() throws Exception {
		// Home is built directly rather than through home(), so the intro video's start is still
		// waiting for abrir to pick up.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		VideoActivity intro = abrir(VideoActivity.class);
		// The intro plays from a packaged resource and not from the network.
		assertTrue(shadowOf((VideoView) intro.findViewById(R.id.videoView)).getVideoURIString().startsWith("android.resource://"));

		menu(home, R.id.nav_video);
		clicar(home, home.getString(R.string.segundo_tutorial));
		VideoActivity video = abrir(VideoActivity.class);
		// The second list entry passes 2 in the "video" extra, and the player builds the remote
		// address from that number.
		assertEquals(2, video.getIntent().getIntExtra("video", -1));
		assertEquals("https://media.example/videos/tutorial_02.mp4",
				shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString());
	}

	// Targets (J7, J8)

	@Test
	public void aCropAndATypeListOnlyThatCropsTargetsOfThatType() throws Exception {
		HomeActivity home = home();
		clicar(home, "Cebola");
		final IdentificacaoCulturaDetalheActivity tipos = abrir(IdentificacaoCulturaDetalheActivity.class);
		// The type buttons are set up after the crop's targets load, so the test waits for
		// btnNaoSeiDizer to show first.
		aguardar(() -> tipos.findViewById(R.id.btnNaoSeiDizer).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, tipos.findViewById(R.id.btnPraga).getVisibility());
		// A type button is shown only when the crop has targets of that type.
		assertEquals(View.GONE, tipos.findViewById(R.id.btnNematoide).getVisibility()); // onion has none

		tipos.findViewById(R.id.btnPraga).performClick();
		ListaAlvosFiltradosActivity lista = abrir(ListaAlvosFiltradosActivity.class);
		clicar(lista, "Tripes");
		// The list holds one row, so only this crop's pests are shown.
		assertEquals(1, ((RecyclerView) lista.findViewById(R.id.recycler)).getAdapter().getItemCount());
		Intent detalhe = aguardarProxima();
		assertEquals(DetalheAlvoActivity.class.getName(), detalhe.getComponent().getClassName());
		// Ids are compared because the extra and the database lookup are separate objects.
		assertEquals(Alvo.find(Alvo.class, "nome = ?", "Tripes").getId(), ((Alvo) detalhe.getSerializableExtra("alvoKey")).getId());
		assertEquals("Cebola", ((Cultura) detalhe.getSerializableExtra("CULTURA")).nome);
	}

	@Test
	public void aCropsTypesKeepTheCropTitleAndTheUpButtonWhenTheScreenRotates() throws Exception {
		clicar(home(), "Cebola");
		// recreate() destroys the activity and builds it again from its saved state, as a rotation
		// does, and then the title and the up button are checked.
		ActionBar barra = Robolectric.buildActivity(IdentificacaoCulturaDetalheActivity.class, aguardarProxima())
				.setup().recreate().get().getSupportActionBar();
		assertEquals("Cebola", barra.getTitle());
		assertTrue((barra.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
	}

	@Test
	public void targetSheetOpensItsSectionsItsProductsAndItsPhotos() throws Exception {
		// Tomato's diseases, as its Doença button opens them.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListaAlvosFiltradosActivity.class);
		intent.putExtra("TIPO", "Doen\u00e7a");
		intent.putExtra("CULTURA", Cultura.find(Cultura.class, "nome = ?", "Tomate"));
		clicar(Robolectric.buildActivity(ListaAlvosFiltradosActivity.class, intent).setup().get(), "Mofo-cinzento");
		DetalheAlvoActivity ficha = abrir(DetalheAlvoActivity.class);
		assertEquals("Mofo-cinzento", texto(ficha, R.id.tNomePopular));

		// The sections list has the id recycler but is an ExpandableListView.
		ExpandableListView secoes = (ExpandableListView) ficha.findViewById(R.id.recycler);
		// A disease sheet labels its cycle section with dissemination, while the weed sheet built
		// next labels it only "Ciclo de vida".
		linha(secoes, "Ciclo de vida / Dissemina\u00e7\u00e3o"); // a disease's cycle
		Intent daninha = new Intent(RuntimeEnvironment.getApplication(), DetalheAlvoActivity.class);
		daninha.putExtra("alvoKey", Alvo.find(Alvo.class, "nome = ?", "Tiririca"));
		daninha.putExtra("CULTURA", Cultura.find(Cultura.class, "nome = ?", "Cebola"));
		linha((ViewGroup) Robolectric.buildActivity(DetalheAlvoActivity.class, daninha).setup().get().findViewById(R.id.recycler), "Ciclo de vida");
		View sintomas = linha(secoes, ficha.getString(R.string.sintomas));
		// Tapping the symptoms header expands group 2, which is the position of symptoms on this
		// sheet.
		secoes.performItemClick(sintomas, secoes.getPositionForView(sintomas), 0);
		assertTrue(secoes.isGroupExpanded(2));

		View produtos = linha(secoes, ficha.getString(R.string.produtos_indicados));
		// The products section does not expand. It opens the list of recommended products.
		secoes.performItemClick(produtos, secoes.getPositionForView(produtos), 0);
		ProdutosAdamaActivity indicados = abrir(ProdutosAdamaActivity.class);
		clicar(indicados, "Fungiprot 250 SC");
		assertEquals(1, ((RecyclerView) indicados.findViewById(R.id.recycler)).getAdapter().getItemCount());
		// The product's page address travels in the keyUrl extra.
		assertEquals("http://backend.example/produtos/fungiprot.html", aguardarProxima().getStringExtra("keyUrl"));

		// A photo row is found by its caption. Tapping its image opens the zoom screen, titled by
		// the target and with one page for its single photo.
		linha(secoes, "FRUTO COM MOFO CINZENTO").findViewById(R.id.img).performClick();
		ZoomImageActivity zoom = abrir(ZoomImageActivity.class);
		assertEquals("Mofo-cinzento", zoom.getSupportActionBar().getSubtitle());
		assertEquals(1, ((ViewPager) zoom.findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	@Test
	public void aSectionRowOfTheTargetListOpensItsTextOnTap() {
		DetalheAlvo detalhe = new DetalheAlvo();
		detalhe.sintomas = "Manchas nas folhas";
		// Only the detail and an empty image list are needed to bind row 1, so the other
		// constructor arguments are null.
		DetalheAlvoAdapter adapter = new DetalheAlvoAdapter(null, new ArrayList<ImagesAlvo>(), detalhe, null, null);
		// The holder is created with the view type the adapter reports for position 1, the
		// symptoms row, so that binding matches the layout.
		DetalheAlvoAdapter.DetalheAlvoViewHolder sintomas = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(1));
		adapter.onBindViewHolder(sintomas, 1);

		// The tap opens the text panel and fills it from detalhe.sintomas.
		sintomas.itemView.performClick();
		assertEquals(View.VISIBLE, sintomas.layoutTextoOpcao.getVisibility());
		assertEquals("Manchas nas folhas", sintomas.tTextoOpcao.getText().toString());
	}

	// Catalogue (J9) and prices (J10)

	@Test
	public void catalogueFiltersByCategoryAndNameAndOpensTheProductsPage() throws Exception {
		HomeActivity home = home();
		menu(home, R.id.nav_produtos_adama);
		final RecyclerView lista = (RecyclerView) home.findViewById(R.id.recycler);
		// The products load off the main thread, and the adapter is only set when they arrive.
		aguardar(() -> lista.getAdapter() != null);
		// All 8 products are listed before any filter is applied.
		assertEquals(8, lista.getAdapter().getItemCount());

		Spinner categorias = (Spinner) home.findViewById(R.id.spinner);
		// indice finds where the category sits in the spinner, and selecting it narrows the list
		// to one product.
		categorias.setSelection(indice(categorias, "Herbicida"));
		aguardar(() -> lista.getAdapter().getItemCount() == 1);
		clicar(home, "Capinex 480 SL");
		assertEquals("http://backend.example/produtos/capinex.html", aguardarProxima().getStringExtra("keyUrl"));

		Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
		SearchView busca = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.search));
		// With submit false the query still filters the list as it is typed, and "vet" leaves a
		// single product.
		busca.setQuery("vet", false);
		assertEquals(1, lista.getAdapter().getItemCount());
		clicar(home, "Vetorax 100 EC");
		// A tap in the search results opens the product page, and that page loads the product's
		// address in its WebView.
		DetalheProdutoActivity pagina = abrir(DetalheProdutoActivity.class);
		assertEquals("http://backend.example/produtos/vetorax.html",
				shadowOf((WebView) pagina.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void aSearchInACatalogueWithNoProductsLeavesTheListEmpty() throws Exception {
		// All products are removed before Home opens, so the catalogue has nothing to list.
		Produto.deleteAll(Produto.class);
		HomeActivity home = home();
		menu(home, R.id.nav_produtos_adama);
		final Spinner categorias = (Spinner) home.findViewById(R.id.spinner);
		// The spinner's adapter appearing shows that the catalogue finished loading.
		aguardar(() -> categorias.getAdapter() != null);

		Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
		((SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.search))).setQuery("vet", false);
		// When there are no products the search never sets an adapter on the list, and it does not
		// fail either.
		assertNull(((RecyclerView) home.findViewById(R.id.recycler)).getAdapter());
	}

	@Test
	public void pricesWithTheServerOutOfReachSayUnavailableAndGiveTheMenuBack() throws Exception {
		HomeActivity home = home();
		final Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
		assertNotNull(toolbar.getNavigationIcon());
		// Port 0 asks the system for a free port, and closing the socket leaves that port with
		// nothing listening.
		ServerSocket fechada = new ServerSocket(0); // a port nothing answers on
		fechada.close();
		// The HTTP proxy port is pointed at the closed port, so the prices request has nothing to
		// connect to.
		System.setProperty("http.proxyPort", String.valueOf(fechada.getLocalPort()));

		menu(home, R.id.nav_cotacao);
		aguardar(() -> home.findViewById(R.id.tServicoIndisponivel).isShown());
		// After the failure the navigation icon is still there, so the drawer can still be opened.
		assertNotNull(toolbar.getNavigationIcon());
	}

	@Test
	public void pricesComeFromCeagespByTabAndARowShowsItsPricesInReais() throws Exception {
		HomeActivity home = home();
		menu(home, R.id.nav_cotacao);
		final ViewPager abas = (ViewPager) home.findViewById(R.id.viewPager);
		// The tab adapter is set only once the prices arrive.
		aguardar(() -> abas.getAdapter() != null);
		((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(2).select();
		// The tab at index 2 is LEGUMES.
		assertEquals("LEGUMES", abas.getAdapter().getPageTitle(abas.getCurrentItem()));
		// The update line gives a two-digit date and time, matched here with dots.
		assertTrue(texto(home, R.id.tUltAtualizacao).matches("atualizado em ../../.. \u00e0s ..:.. via CEAGESP"));
		// instantiateItem returns the fragment the adapter already holds for page 2, so its own
		// list can be searched.
		Fragment legumes = (Fragment) ((FragmentStatePagerAdapter) abas.getAdapter()).instantiateItem(abas, 2);
		clicar((RecyclerView) legumes.getView().findViewById(R.id.recycler), "Tomate");

		DetalheCotacaoActivity detalhe = abrir(DetalheCotacaoActivity.class);
		assertEquals("Tomate", detalhe.getSupportActionBar().getTitle());
		// Prices are shown in reais, with a comma as the decimal mark.
		assertEquals("R$ 112,00", texto(detalhe, R.id.tMaior));
		assertEquals("R$ 95,20", texto(detalhe, R.id.tComum));
		assertEquals("R$ 78,40", texto(detalhe, R.id.tMenor));
		assertEquals("Pre\u00e7os da caixa - 20 Kg", texto(detalhe, R.id.tPreco));
	}

	// Content update (J11)

	@Test
	public void homeOffersTheUpdateWhichBringsTheNewTargetAndStoresTheStamp() throws Exception {
		final HomeActivity home = home();
		// Home checks for new content on its own after opening and asks the user with a dialog.
		aguardar(() -> dialogo(home.getString(R.string.ha_uma_atualizacao)) != null);
		// The new target must be absent before the update, or the later checks would prove
		// nothing.
		assertNull(Alvo.find(Alvo.class, "nome = ?", "Larva-minadora"));

		((AlertDialog) dialogo(home.getString(R.string.ha_uma_atualizacao)))
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		aguardar(() -> dialogo(home.getString(R.string.dados_atualizados_sucesso)) != null);
		// The update stores the server's stamp under "DATA ATUALIZA".
		assertEquals("10/03/2025 09:00:00", Pref.getString("DATA ATUALIZA"));
		// The update also downloads the target's image into the app's folder.
		assertTrue(new File(FileUtils.getSdCardFolder(home, "adama_hf"), "larva_minadora.png").isFile());
		((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select(); // "por alvo": every target
		// The target must now appear in the per-target list.
		clicar((RecyclerView) home.findViewById(R.id.recyclerAlvos), "Larva-minadora");
	}

	// Home as it opens, with the first-run video it starts left behind.
	private static HomeActivity home() throws Exception {
		// Home starts the intro video as it opens, and proxima() removes that start so callers see
		// only the intents they cause.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		proxima();
		return home;
	}

	// Picks the drawer item.
	private static void menu(HomeActivity home, int id) {
		// The drawer listener is called directly, with the item gaveta looks up by id.
		home.onNavigationItemSelected(gaveta(home, id));
	}

	/**
	 * Returns the position of the first spinner item equal to texto, or -1 if there is none. The
	 * comparison calls equals on the String, so only String items can match.
	 */
	private static int indice(Spinner spinner, String texto) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (texto.equals(spinner.getItemAtPosition(i))) {
				return i;
			}
		}
		return -1;
	}
}
