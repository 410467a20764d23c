/*
 * Target type for Gson when reading server replies. It holds a status flag and message, then
 * optional lists and single objects for operations and their units, areas, cultures, added
 * operations, targets (JSON key targets), products and quotes. A reply fills only the fields
 * present in its JSON; the rest stay null or false.
 */
package br.com.lanvevo.adamahf.domain;

import br.com.lanvevo.adamahf.domain.vo.CotacaoVO;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GenericResponse {
	public boolean status;
	public String msg;

	public String atualizacao;

	/**
	 * Processamento de operacao
	 */
	public List<Operacao> operacoes;
	public List<UnidadeOperacao> unidadeOperacao;
	public List<UnidadesPossiveisPorOperacao> unidadePossivelOperacao;

	/**
	 * = AreaHF
	 */
	public List<AreasHF> areasHf;
	public AreasHF areaHf;
	public List<UnidadeArea> unidadeArea;
	public List<TipoArea> tipoArea;
	public boolean deleteAreaOk;

	public List<Cultura> culturas;
	public Cultura cultura;

	public OperacaoAdicionada operacaoAdicionada;
	public List<OperacaoAdicionada> operacaoAdicionadas;
	  public boolean deleteOperacaoAdicionadaOk;

	@SerializedName("targets")
	public List<Alvo> alvos;

	public List<Produto> produtosAdama;

	public CotacaoVO cotacoes;
}
