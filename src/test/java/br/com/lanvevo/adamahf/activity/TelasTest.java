package br.com.lanvevo.adamahf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.lanvevo.adamahf.AdamaHFApplication;
import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.Cultura;
import br.com.lanvevo.adamahf.domain.Operacao;
import br.com.lanvevo.adamahf.domain.OperacaoAdicionada;

import backend.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The jobs the screens of issue 8 open, each run through the app's own screens: sign-up then
 * sign-in, adding a crop to an area, and recording an operation on it.
 */
@RunWith(RobolectricTestRunner.class)
public class TelasTest {

	private String proxyHost = System.getProperty("http.proxyHost");
	private String proxyPort = System.getProperty("http.proxyPort");

	@After
	public void tearDown() {
		restaurar("http.proxyHost", proxyHost);
		restaurar("http.proxyPort", proxyPort);
	}

	@Test
	public void signUpHandsTheAccountToLoginWhichSignsInAndClosesIt() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(BackendStandIn.start(0)));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnCadastro).performClick();
		final CadastroActivity cadastro = abrir(CadastroActivity.class);
		escrever(cadastro, R.id.tNome, "Dora");
		escrever(cadastro, R.id.tEmail, "dora@fazenda.com.br");
		escrever(cadastro, R.id.tSenha, "segredo");
		cadastro.findViewById(R.id.btnCadastrar).performClick();

		aguardar(() -> cadastro.isFinishing());
		// Login opened the confirmation, then (signed in) its tutorial.
		assertEquals(TutorialActivity.class.getName(), proxima().getComponent().getClassName());
		Intent sucesso = proxima();
		assertEquals(CadastroSucessoActivity.class.getName(), sucesso.getComponent().getClassName());
		assertEquals("dora@fazenda.com.br", sucesso.getStringExtra("EMAIL"));
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("Dora", AdamaHFApplication.getInstance().getUserLogado().nome);
	}

	@Test
	public void plantingWizardPutsTheCropOnTheChosenAreaAndOpensMeuHortifruti() throws Exception {
		AreasHF estufa = area("Norte");

		CadastrarCulturaActivity culturas = Robolectric.buildActivity(CadastrarCulturaActivity.class).setup().get();
		clicar(culturas, "Tomate");
		CadastrarPlantioActivity plantio = abrir(CadastrarPlantioActivity.class);
		clicar(plantio, "Plantio de mudas");
		CadastrarFornecedorActivity fornecedor = abrir(CadastrarFornecedorActivity.class);
		escrever(fornecedor, R.id.tFornecedor, "Viveiro Sul");
		fornecedor.findViewById(R.id.btnProximo).performClick();
		abrir(CadastrarDataActivity.class).findViewById(R.id.btnProximo).performClick();
		clicar(abrir(SelecionarAreaActivity.class), "Estufa Norte");

		Intent home = aguardarProxima();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("MEU_HF", false));
		estufa = AreasHF.findById(AreasHF.class, estufa.id);
		assertEquals("Tomate", estufa.getCulture().nome);
		OperacaoAdicionada plantada = OperacaoAdicionada.find(OperacaoAdicionada.class, "id_area = ?", String.valueOf(estufa.id));
		assertEquals(2L, (long) plantada.idOperacao);
		assertEquals("Viveiro Sul", plantada.fornecedor);
	}

	@Test
	public void operationChosenGoesThroughItsStepsAndShowsInTheAreaHistory() throws Exception {
		AreasHF estufa = area("Norte");
		AdamaHFService.cadastraCulturaEmArea(Cultura.findById(Cultura.class, 6L), "01/01/2024",
				Operacao.findById(Operacao.class, 1L), "", estufa);
		estufa = AreasHF.findById(AreasHF.class, estufa.id);
		List<OperacaoAdicionada> historico = AdamaHFService.getCulturasDetalhe(estufa.id, 6L);

		// The extras CulturaDetalheActivity's button passes.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CadastrarOperacaoActivity.class);
		intent.putExtra("AREA", estufa);
		intent.putExtra("OPERACAO PLANTIO", historico.get(historico.size() - 1));
		CadastrarOperacaoActivity operacoes = Robolectric.buildActivity(CadastrarOperacaoActivity.class, intent).setup().get();
		clicar(operacoes, "Irrigação");
		InserirQuantidadeActivity quantidade = abrir(InserirQuantidadeActivity.class);
		escrever(quantidade, R.id.tQuantidade, "12");
		quantidade.findViewById(R.id.btnProximo).performClick();
		abrir(InserirDataActivity.class).findViewById(R.id.btnProximo).performClick();

		Intent detalhe = aguardarProxima();
		assertEquals(CulturaDetalheActivity.class.getName(), detalhe.getComponent().getClassName());
		CulturaDetalheActivity tela = Robolectric.buildActivity(CulturaDetalheActivity.class, detalhe).setup().get();
		RecyclerView lista = (RecyclerView) tela.findViewById(R.id.recycler);
		aguardar(() -> lista.getAdapter() != null);
		assertEquals(2, lista.getAdapter().getItemCount());
		assertEquals("Irrigação", AdamaHFService.getCulturasDetalhe(estufa.id, 6L).get(0).getOperacao().nome);
	}

	private static AreasHF area(String nome) {
		AreasHF area = new AreasHF();
		area.nome = nome;
		area.tamanho = 2.5;
		area.idTipoArea = 2L;
		area.idUnidadeArea = 1L;
		area.save();
		return area;
	}

	// Builds the screen the last click started, with that intent.
	private static <T extends Activity> T abrir(Class<T> cls) throws Exception {
		Intent intent = aguardarProxima();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static Intent proxima() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static Intent aguardarProxima() throws Exception {
		final Intent[] intent = new Intent[1];
		aguardar(() -> (intent[0] = proxima()) != null);
		return intent[0];
	}

	private static void escrever(Activity activity, int id, String texto) {
		((EditText) activity.findViewById(id)).setText(texto);
	}

	// Taps the row of the screen's list that shows the text, once the list has loaded.
	private static void clicar(Activity activity, final String texto) throws Exception {
		final RecyclerView lista = (RecyclerView) activity.findViewById(R.id.recycler);
		final View[] linha = new View[1];
		aguardar(() -> {
			lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			lista.layout(0, 0, 480, 4000);
			for (int i = 0; i < lista.getChildCount(); i++) {
				if (mostra(lista.getChildAt(i), texto)) {
					linha[0] = lista.getChildAt(i);
				}
			}
			return linha[0] != null;
		});
		linha[0].performClick();
	}

	private static boolean mostra(View view, String texto) {
		if (view instanceof TextView) {
			return texto.equals(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (mostra(((ViewGroup) view).getChildAt(i), texto)) {
					return true;
				}
			}
		}
		return false;
	}

	// The tasks run on background threads and end on the main looper.
	private static void aguardar(BooleanSupplier condicao) throws Exception {
		long fim = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicao.getAsBoolean()) {
				return;
			}
			assertTrue("esperou demais", System.currentTimeMillis() < fim);
			Thread.sleep(20);
		}
	}

	private static void restaurar(String chave, String valor) {
		if (valor == null) {
			System.clearProperty(chave);
		} else {
			System.setProperty(chave, valor);
		}
	}
}
