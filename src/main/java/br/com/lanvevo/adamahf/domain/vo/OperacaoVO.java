/*
 * Holds the form state for recording one field operation and sorts the selected operation by its
 * id. The four isTipo predicates test separate id groups, so at most one is true. Ids outside 3 to
 * 11 match none.
 */
package br.com.lanvevo.adamahf.domain.vo;

import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.Operacao;
import br.com.lanvevo.adamahf.domain.Produto;

import java.util.Date;

public class OperacaoVO {

	// IDs de operacao
	public static final long APLICACAO_DEFENSIVOS = 3;
	public static final long APLICACAO_BIOESTIMULANTE = 4;
	public static final long ADUBACAO_SOLO = 5;
	public static final long ADUBACAO_FOLIAR = 6;
	public static final long IRRIGACAO = 7;
	public static final long CHUVA = 8;
	public static final long COLHEITA = 9;
	public static final long TRANSPLANTE = 10;
	public static final long OUTRO = 11;

	public boolean finalizarPlantio;

	public Date date;
	public Operacao operacaoSelecionada;

	public Produto produtoSelecionado;
	public double quantidade;

	public AreasHF areaDestino;

	public Long medida;
	public String observacao;
	public Long idArea;

	/**
	 * Each predicate reads operacaoSelecionada, so it must be set first or the call throws
	 * NullPointerException. Example: id 5 makes this one true and the others false.
	 */
	public boolean isTipoPrecisaProduto() {
		return operacaoSelecionada.getId() == APLICACAO_DEFENSIVOS || operacaoSelecionada.getId() == APLICACAO_BIOESTIMULANTE || operacaoSelecionada.getId() == ADUBACAO_SOLO || operacaoSelecionada.getId() == ADUBACAO_FOLIAR;
	}

	public boolean isTipoQuantidade() {
		return operacaoSelecionada.getId() == IRRIGACAO || operacaoSelecionada.getId() == CHUVA || operacaoSelecionada.getId() == COLHEITA;
	}

	public boolean isTipoTransplante() {
		return operacaoSelecionada.getId() == TRANSPLANTE;
	}

	public boolean isTipoOutro() {
		return operacaoSelecionada.getId() == OUTRO;
	}
}
