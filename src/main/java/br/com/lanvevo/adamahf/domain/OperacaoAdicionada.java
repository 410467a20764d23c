/*
 * Records one operation applied to an area: a quantity, date, supplier and note. The area,
 * operation, product and unit are held as ids, with JSON names matching the server's columns.
 * Getters load each linked object by id on first use and cache it, and setters store the object
 * and copy its id. The carencia, areaDestino and usuario fields have no loader here.
 */
package br.com.lanvevo.adamahf.domain;

import br.lanvevo.db.Ignore;
import br.lanvevo.db.SqlUtils;
import br.lanvevo.sync.SyncEntity;
import br.lanvevo.utils.DateUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class OperacaoAdicionada extends SyncEntity {

	@SerializedName("id_bd")
	public Long id;
	@SerializedName("ID_AREA_HF")
	public Long idArea;
	@SerializedName("ID_USUARIO")
	@Ignore
	public Long idUsuario;
	@SerializedName("idProduct")
	public Long idProduto;
	@SerializedName("ID_OPERACAO")
	public Long idOperacao;
	@SerializedName("ID_UNIDADE_OPERACAO")
	public Long idUnidadeOperacao;

	public double quantidade;

	public Date data;

	public String fornecedor;

	public String observacao;

	@Ignore
	private Operacao operacao;
	
	@Ignore
	private Produto produto;

	@Ignore
	public Carencia carencia;

	@Ignore
	private UnidadeOperacao unidadeOperacao;

	@Ignore
	private AreasHF areaHF;

	@Ignore
	private User usuario;

	@Ignore
	private AreasHF areaDestino;


	public Operacao getOperacao() {
	    if(operacao == null){
	        operacao = Operacao.findById(Operacao.class, idOperacao);
        }
        return operacao;
    }

    /**
     * Reads operacao.getId(), so a null argument is not accepted.
     */
    public void setOperacao(Operacao operacao) {
        this.operacao = operacao;
        this.idOperacao = operacao.getId();
    }

    public Produto getProduto() {
        if(produto == null){
        	produto = Produto.findById(Produto.class, idProduto);
        }
        return produto;
    }

    /**
     * Null clears the cached product but keeps idProduto, so getProduto loads the old product
     * again.
     */
    public void setProduto(Produto produto) {
    	this.produto = produto;
    	if(produto != null){
    		this.idProduto = produto.getId();
    	}
    }

	public UnidadeOperacao getUnidadeOperacao() {
        if(unidadeOperacao == null){
        	unidadeOperacao = UnidadeOperacao.findById(UnidadeOperacao.class, idUnidadeOperacao);
        }
        return unidadeOperacao;
    }

    public void setUnidadeOperacao(UnidadeOperacao unidadeOperacao) {
    	this.unidadeOperacao = unidadeOperacao;
        this.idUnidadeOperacao = unidadeOperacao.getId();
    }

	/**
	 * Unlike the other getters, this one queries areas_hf with idArea turned into text by
	 * String.valueOf, so a null idArea becomes the text null. When no row comes back the field
	 * stays null, and the query runs again on the next call.
	 */
	public AreasHF getAreaHF() {
        if(areaHF == null){
			SqlUtils.printTable(AreasHF.class);
			List<AreasHF> areas = AreasHF.findWithQuery(AreasHF.class, "select * from areas_hf where id = ?", String.valueOf(idArea));
			if (areas != null && areas.size() > 0) {
				areaHF = areas.get(0);
			}
        }
        return areaHF;
    }

    public void setAreaHF(AreasHF areaHF) {
        this.areaHF = areaHF;
        this.idArea = areaHF.getId();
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
	 * Formats the date as two-digit day and month and four-digit year, then appends " - " and the
	 * operation name. It reads the operacao field directly, so getOperacao or setOperacao must
	 * have run first.
	 */
	public String getDataEOperacao() {
		return DateUtils.getDate(this.data, "dd/MM/yyyy") + " - " + this.operacao.nome;
	}
	/**
	 * Only stores the user. Unlike Cultura.setUsuario, it leaves idUsuario as it is.
	 */
	public void setUsuario(User userLogado) {
		this.usuario = userLogado;
	}
}
