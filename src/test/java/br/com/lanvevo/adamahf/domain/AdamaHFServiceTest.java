/*
 * Exercises the service layer directly on the seeded database, without screens. Helpers create an
 * area, plant crop 6 on it with operation 2, and build OperacaoVO input for
 * salvarOperacaoAdicionada. Each test then reads back through getCulturasDetalhe, getAreasVazias
 * and getLastOperacao. The expected texts show how an operation's observacao is built from
 * product, quantity and unit sigla.
 */
package br.com.lanvevo.adamahf.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.lanvevo.adamahf.domain.vo.OperacaoVO;
import br.lanvevo.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules of "Meu Hortifruti" on the seeded database: planting a crop in an area, recording,
 * editing and deleting its operations, and the units an operation allows.
 */
@RunWith(RobolectricTestRunner.class)
public class AdamaHFServiceTest {

	/**
	 * Seeded id of the crop the assertions read back as "Tomate".
	 */
	private static final long TOMATE = 6;

	/**
	 * Adds an area of size 500 with seeded area type 2 and unit 2 through addArea. The callers
	 * then rely on the object carrying its id.
	 */
	private AreasHF novaArea(String nome) {
		AreasHF area = new AreasHF();
		area.nome = nome;
		area.tamanho = 500;
		area.setTipoArea(TipoArea.findById(TipoArea.class, 2L));
		area.setUnidadeArea(UnidadeArea.findById(UnidadeArea.class, 2L));
		AdamaHFService.addArea(area);
		return area;
	}

	/**
	 * Plants the crop on a new area with operation 2 and a supplier, then reloads the area so it
	 * carries the crop link the service stored.
	 */
	private AreasHF tomateEmEstufa() {
		AreasHF area = novaArea("Estufa 1");
		AdamaHFService.cadastraCulturaEmArea(Cultura.findById(Cultura.class, TOMATE), "10/03/2024", Operacao.findById(Operacao.class, 2L), "Viveiro Boa Muda", area);
		return AreasHF.findById(AreasHF.class, area.getId());
	}

	/**
	 * Builds the input of salvarOperacaoAdicionada: the area id, the seeded operation looked up by
	 * id, and the date parsed by DateUtils from the same text form the assertions read back.
	 */
	private OperacaoVO operacao(AreasHF area, long idOperacao, String data) {
		OperacaoVO op = new OperacaoVO();
		op.idArea = area.getId();
		op.operacaoSelecionada = Operacao.findById(Operacao.class, idOperacao);
		op.date = DateUtils.toDate(data);
		return op;
	}

	/**
	 * Areas from different queries are compared by id, not as objects.
	 */
	private List<Long> ids(List<AreasHF> areas) {
		List<Long> ids = new ArrayList<Long>();
		for (AreasHF a : areas) {
			ids.add(a.getId());
		}
		return ids;
	}

	@Test
	public void plantarOcupaAreaVaziaEColheitaFinalizadaALibera() {
		AreasHF area = novaArea("Estufa 1");
		assertTrue(ids(AdamaHFService.getAreasVazias()).contains(area.getId()));

		AdamaHFService.cadastraCulturaEmArea(Cultura.findById(Cultura.class, TOMATE), "10/03/2024", Operacao.findById(Operacao.class, 2L), "Viveiro Boa Muda", area);

		assertFalse(ids(AdamaHFService.getAreasVazias()).contains(area.getId()));
		AreasHF salva = AreasHF.findById(AreasHF.class, area.getId());
		assertEquals("Tomate", salva.getCulture().nome);
		List<OperacaoAdicionada> operacoes = AdamaHFService.getCulturasDetalhe(salva.getId(), TOMATE);
		assertEquals(1, operacoes.size());
		OperacaoAdicionada plantio = operacoes.get(0);
		assertEquals("Plantio de mudas", plantio.getOperacao().nome);
		assertEquals("Viveiro Boa Muda", plantio.fornecedor);
		assertEquals("10/03/2024", DateUtils.toString(plantio.data));
		// No server id yet: the planting row exists only locally until a sync.
		assertNull(plantio.getIdServer());

		OperacaoVO colheita = operacao(salva, OperacaoVO.COLHEITA, "20/06/2024");
		colheita.quantidade = 40;
		// Unit 6 has the sigla cx. The observacao is the quantity as a double, then the sigla, so
		// 40 gives "40.0 cx".
		colheita.medida = 6L;
		colheita.finalizarPlantio = true;
		AdamaHFService.salvarOperacaoAdicionada(colheita, null);

		assertTrue(AreasHF.findById(AreasHF.class, area.getId()).finalizarColheita);
		assertTrue(ids(AdamaHFService.getAreasVazias()).contains(area.getId()));
		assertEquals("40.0 cx", AdamaHFService.getLastOperacao(String.valueOf(area.getId())).observacao);
	}

	@Test
	public void salvarOperacaoInsereEDepoisEdita() {
		AreasHF area = tomateEmEstufa();
		OperacaoVO op = operacao(area, OperacaoVO.APLICACAO_DEFENSIVOS, "15/03/2024");
		op.produtoSelecionado = Produto.findById(Produto.class, 3L);
		op.quantidade = 0.3;
		op.medida = 2L;
		AdamaHFService.salvarOperacaoAdicionada(op, null);

		List<OperacaoAdicionada> operacoes = AdamaHFService.getCulturasDetalhe(area.getId(), TOMATE);
		assertEquals(2, operacoes.size());
		// Newest first: the application dated 15/03 comes before the planting of 10/03.
		OperacaoAdicionada aplicacao = operacoes.get(0);
		// Product 3 at 0.3 in unit 2 reads "Vetorax 100 EC (0.3 L/ha)". The product's withholding
		// period of "3 dias" is set on the row.
		assertEquals("Vetorax 100 EC (0.3 L/ha)", aplicacao.observacao);
		assertEquals("L/ha", aplicacao.getUnidadeOperacao().sigla);
		assertEquals("3 dias", aplicacao.carencia.tempoCarencia);
		assertEquals("Plantio de mudas", operacoes.get(1).getOperacao().nome);

		OperacaoVO edicao = operacao(area, OperacaoVO.APLICACAO_DEFENSIVOS, "16/03/2024");
		// A product with only a name and no id. After the edit the text uses that name, while
		// idProduto and carencia are cleared.
		edicao.produtoSelecionado = new Produto();
		edicao.produtoSelecionado.nome = "Calda bordalesa";
		edicao.quantidade = 2;
		edicao.medida = 4L;
		AdamaHFService.salvarOperacaoAdicionada(edicao, aplicacao);

		operacoes = AdamaHFService.getCulturasDetalhe(area.getId(), TOMATE);
		assertEquals(2, operacoes.size());
		OperacaoAdicionada editada = operacoes.get(0);
		assertEquals(aplicacao.getId(), editada.getId());
		assertEquals("Calda bordalesa (2.0 mL/100 L)", editada.observacao);
		assertEquals("16/03/2024", DateUtils.toString(editada.data));
		assertNull(editada.idProduto);
		assertNull(editada.carencia);
	}

	@Test
	public void operacaoExcluidaFicaMarcadaParaOProximoSync() {
		AreasHF area = tomateEmEstufa();
		OperacaoVO op = operacao(area, OperacaoVO.OUTRO, "12/03/2024");
		op.observacao = "Amarrio das plantas";
		AdamaHFService.salvarOperacaoAdicionada(op, null);
		OperacaoAdicionada outro = AdamaHFService.getLastOperacao(String.valueOf(area.getId()));
		assertEquals("Amarrio das plantas", outro.observacao);

		assertTrue(AdamaHFService.deletarOperacaoAdicionada(outro));

		assertEquals(1, AdamaHFService.getCulturasDetalhe(area.getId(), TOMATE).size());
		assertEquals("Plantio de mudas", AdamaHFService.getLastOperacao(String.valueOf(area.getId())).getOperacao().nome);
		List<OperacaoAdicionada> aExcluir = OperacaoAdicionada.findAll(OperacaoAdicionada.class, "to_delete = ?", "1");
		assertEquals(1, aExcluir.size());
		assertEquals(outro.getId(), aExcluir.get(0).getId());
	}

	@Test
	public void getMedidasDaOperacaoVemDoSeed() throws Exception {
		List<String> siglas = new ArrayList<String>();
		for (UnidadeOperacao u : AdamaHFService.getMedidas(Operacao.findById(Operacao.class, OperacaoVO.COLHEITA))) {
			siglas.add(u.sigla);
		}
		assertEquals(Arrays.asList("cx", "kg"), siglas);
	}
}
