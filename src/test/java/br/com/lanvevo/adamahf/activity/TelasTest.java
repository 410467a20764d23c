/*
 * Drives the app's activities under Robolectric the way a grower taps through them, and checks
 * which screen each flow opens next and what it saved. Each test builds its first activity and
 * then fills fields, clicks and moves on with the Telas helpers abrir, escrever and clicar. It
 * then reads the intents the screens started through proxima or aguardarProxima, or reloads the
 * saved rows. Every test runs inside the rule Telas.novoProcesso returns.
 */
package br.com.lanvevo.adamahf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.lanvevo.adamahf.Telas.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import br.com.lanvevo.adamahf.AdamaHFApplication;
import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.Telas;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.Cultura;
import br.com.lanvevo.adamahf.domain.Operacao;
import br.com.lanvevo.adamahf.domain.OperacaoAdicionada;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The jobs the screens of issue 8 open, each run through the app's own screens: sign-up then
 * sign-in, adding a crop to an area, and recording an operation on it.
 */
@RunWith(RobolectricTestRunner.class)
public class TelasTest {

	/**
	 * As a JUnit rule, the resource from Telas.novoProcesso is set up before each test method and
	 * torn down after it.
	 */
	@Rule
	public ExternalResource processo = Telas.novoProcesso();

	@Test
	public void signUpHandsTheAccountToLoginWhichSignsInAndClosesIt() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnCadastro).performClick();
		final CadastroActivity cadastro = abrir(CadastroActivity.class);
		escrever(cadastro, R.id.tNome, "Dora");
		escrever(cadastro, R.id.tEmail, "dora@fazenda.com.br");
		escrever(cadastro, R.id.tSenha, "segredo");
		cadastro.findViewById(R.id.btnCadastrar).performClick();

		// The click's outcome is awaited through aguardar, with cadastro finishing as the signal,
		// before any started intent is read.
		aguardar(() -> cadastro.isFinishing());
		// Login opened the confirmation, then (signed in) its tutorial.
		assertEquals(TutorialActivity.class.getName(), proxima().getComponent().getClassName());
		// The intent taken second is the confirmation screen, which gets the typed e-mail under
		// the EMAIL extra.
		Intent sucesso = proxima();
		assertEquals(CadastroSucessoActivity.class.getName(), sucesso.getComponent().getClassName());
		assertEquals("dora@fazenda.com.br", sucesso.getStringExtra("EMAIL"));
		// Login closes itself with RESULT_OK, so whatever started it gets a successful result.
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("Dora", AdamaHFApplication.getInstance().getUserLogado().nome);
	}

	@Test
	public void plantingWizardPutsTheCropOnTheChosenAreaAndOpensMeuHortifruti() throws Exception {
		AreasHF estufa = area("Norte");

		CadastrarCulturaActivity culturas = Robolectric.buildActivity(CadastrarCulturaActivity.class).setup().get();
		clicar(culturas, "Tomate");
		// Each step is reached through abrir with the next screen's class, after a click or button
		// press on the current one.
		CadastrarPlantioActivity plantio = abrir(CadastrarPlantioActivity.class);
		clicar(plantio, "Plantio de mudas");
		CadastrarFornecedorActivity fornecedor = abrir(CadastrarFornecedorActivity.class);
		escrever(fornecedor, R.id.tFornecedor, "Viveiro Sul");
		fornecedor.findViewById(R.id.btnProximo).performClick();
		// The date step is accepted as it opens, with nothing typed.
		abrir(CadastrarDataActivity.class).findViewById(R.id.btnProximo).performClick();
		clicar(abrir(SelecionarAreaActivity.class), "Estufa Norte");

		// Choosing the area ends the wizard on HomeActivity, with MEU_HF set to true.
		Intent home = aguardarProxima();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("MEU_HF", false));
		// Reloaded by id, because the wizard saved through its own instances and the local estufa
		// still holds the values from before.
		estufa = AreasHF.findById(AreasHF.class, estufa.id);
		assertEquals("Tomate", estufa.getCulture().nome);
		OperacaoAdicionada plantada = OperacaoAdicionada.find(OperacaoAdicionada.class, "id_area = ?", String.valueOf(estufa.id));
		// Operation 2 is the one the service tests assert is "Plantio de mudas". It is stored with
		// the supplier typed in the third step.
		assertEquals(2L, (long) plantada.idOperacao);
		assertEquals("Viveiro Sul", plantada.fornecedor);
	}

	@Test
	public void operationChosenGoesThroughItsStepsAndShowsInTheAreaHistory() throws Exception {
		AreasHF estufa = area("Norte");
		AdamaHFService.cadastraCulturaEmArea(Cultura.findById(Cultura.class, 6L), "01/01/2024",
				Operacao.findById(Operacao.class, 1L), "", estufa);
		estufa = AreasHF.findById(AreasHF.class, estufa.id);
		// The history holds only the planting row at this point.
		List<OperacaoAdicionada> historico = AdamaHFService.getCulturasDetalhe(estufa.id, 6L);

		// The extras CulturaDetalheActivity's button passes.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CadastrarOperacaoActivity.class);
		intent.putExtra("AREA", estufa);
		// The history lists the newest entry first (see index 0 below), so its last element is the
		// oldest, here the only one.
		intent.putExtra("OPERACAO PLANTIO", historico.get(historico.size() - 1));
		CadastrarOperacaoActivity operacoes = Robolectric.buildActivity(CadastrarOperacaoActivity.class, intent).setup().get();
		clicar(operacoes, "Irrigação");
		final InserirQuantidadeActivity quantidade = abrir(InserirQuantidadeActivity.class);
		// The unit spinner gets its adapter after the screen opens, so the test waits for it
		// before typing the quantity.
		aguardar(() -> ((Spinner) quantidade.findViewById(R.id.spinner1)).getAdapter() != null);
		escrever(quantidade, R.id.tQuantidade, "12");
		quantidade.findViewById(R.id.btnProximo).performClick();
		abrir(InserirDataActivity.class).findViewById(R.id.btnProximo).performClick();

		Intent detalhe = aguardarProxima();
		assertEquals(CulturaDetalheActivity.class.getName(), detalhe.getComponent().getClassName());
		// The detail screen is built from the very intent the flow started, so it reads the same
		// extras.
		CulturaDetalheActivity tela = Robolectric.buildActivity(CulturaDetalheActivity.class, detalhe).setup().get();
		RecyclerView lista = (RecyclerView) tela.findViewById(R.id.recycler);
		aguardar(() -> lista.getAdapter() != null);
		// Two rows: the planting plus the new irrigation, with the irrigation first as the newer.
		assertEquals(2, lista.getAdapter().getItemCount());
		assertEquals("Irrigação", AdamaHFService.getCulturasDetalhe(estufa.id, 6L).get(0).getOperacao().nome);
	}

	@Test
	public void quantityStepGoesOnOnlyWithANumber() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InserirQuantidadeActivity.class);
		// The operation is looked up by name, and the screen reads it from the operacaoKey extra.
		intent.putExtra("operacaoKey", Operacao.find(Operacao.class, "nome = ?", "Irrigação"));
		final InserirQuantidadeActivity quantidade = Robolectric.buildActivity(InserirQuantidadeActivity.class, intent).setup().get();
		aguardar(() -> ((Spinner) quantidade.findViewById(R.id.spinner1)).getAdapter() != null);
		escrever(quantidade, R.id.tQuantidade, ".");
		quantidade.findViewById(R.id.btnProximo).performClick();
		assertNull(proxima());

		escrever(quantidade, R.id.tQuantidade, ".5");
		quantidade.findViewById(R.id.btnProximo).performClick();
		assertEquals(0.5, aguardarProxima().getDoubleExtra("quantidade", 0), 0);
	}

}
