/*
 * Links one operation to one unit it may be measured in, stored as idOperacao and
 * idUnidadeOperacao under the server's column-style JSON names. Both getters load their object by
 * id on first call and then cache it. The setters read the argument's id, so they need a non-null
 * object.
 */
package br.com.lanvevo.adamahf.domain;

import br.lanvevo.db.Entity;
import br.lanvevo.db.Ignore;

import com.google.gson.annotations.SerializedName;

public class UnidadesPossiveisPorOperacao extends Entity {
	public Long id;
	@SerializedName("ID_OPERACAO")
	public Long idOperacao;
    @SerializedName("ID_UNIDADE_OPERACAO")
	public Long idUnidadeOperacao;

	@Ignore
	private UnidadeOperacao unidade;
    @Ignore
	private Operacao operacao;

	public UnidadesPossiveisPorOperacao() {
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

    /**
     * Once loaded, the cached unit is returned even if idUnidadeOperacao changes later.
     */
    public UnidadeOperacao getUnidade() {
		if(unidade == null){
            unidade = UnidadeOperacao.findById(UnidadeOperacao.class, idUnidadeOperacao);
        }
        return unidade;
	}

    public void setUnidade(UnidadeOperacao unidade) {
		this.unidade = unidade;
        this.idUnidadeOperacao = unidade.getId();
	}

    public Operacao getOperacao() {
		if(operacao == null){
            operacao = Operacao.findById(Operacao.class, idOperacao);
        }
        return operacao;
	}

    public void setOperacao(Operacao operacao) {
		this.operacao = operacao;
        this.idOperacao = operacao.getId();
	}
}
