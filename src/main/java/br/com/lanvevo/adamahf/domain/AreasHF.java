/*
 * Models a growing area with a name and a size, plus links to its type, unit, culture and user.
 * Each link is kept both as an id and as an object field marked @Ignore. The type, unit and
 * culture getters load their object by id on first use and cache it. The matching setters store
 * the object and copy its id, so the two stay in step. Child areas are gathered in memory through
 * addFilho.
 */
package br.com.lanvevo.adamahf.domain;

import br.lanvevo.db.Ignore;
import br.lanvevo.sync.SyncEntity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AreasHF extends SyncEntity {
	@SerializedName("id_bd")
	public Long id;
	public String nome;
	public double tamanho;
	@Ignore
	private TipoArea tipoArea;
	@Ignore
	private UnidadeArea unidadeArea;
	@Ignore
	private Cultura culture;
	public Long idTipoArea;
	public Long idUnidadeArea;
	public Long idCultura;
	public boolean finalizarColheita;
	@Ignore
	public boolean isEdit;
	@Ignore
	private transient User usuario;
	private Long idUsuario;
	@Ignore
	private List<AreasHF> areasFilhas;

	public AreasHF() {
	}

	public AreasHF(TipoArea tipoArea, String nome, double tamanho, UnidadeArea unidade) {
		this.tipoArea = tipoArea;
		this.nome = nome;
		this.tamanho = tamanho;
		this.unidadeArea = unidade;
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
	 * Loads by idTipoArea only while the field is null. After that the cached object is returned
	 * even if idTipoArea later changes.
	 */
	public TipoArea getTipoArea() {
		if (tipoArea == null) {
			tipoArea = TipoArea.findById(TipoArea.class, idTipoArea);
		}
		return tipoArea;
	}

	/**
	 * Reads tipoArea.getId(), so a null argument is not accepted.
	 */
	public void setTipoArea(TipoArea tipoArea) {
		this.tipoArea = tipoArea;
		this.idTipoArea = tipoArea.getId();
	}

	public UnidadeArea getUnidadeArea() {
		if (unidadeArea == null) {
			unidadeArea = UnidadeArea.findById(UnidadeArea.class, idUnidadeArea);
		}
		return unidadeArea;
	}

	public void setUnidadeArea(UnidadeArea unidadeArea) {
		this.unidadeArea = unidadeArea;
		this.idUnidadeArea = unidadeArea.getId();
	}

	/**
	 * Tries idCultura first as the key findById uses, then as an id_server value. A culture whose
	 * findById key equals the number is therefore chosen over one matched by server id.
	 */
	public Cultura getCulture() {
		if (culture == null) {
			culture = Cultura.findById(Cultura.class, idCultura);
			if(culture == null){
				culture = Cultura.find(Cultura.class, "id_server = "+this.idCultura);
			}
		}
		return culture;
	}
	/**
	 * Null clears the cached culture but keeps idCultura, so the next getCulture loads the old
	 * culture again.
	 */
	public void setCulture(Cultura culture) {
		this.culture = culture;
		if(culture != null){
			this.idCultura = culture.getId();
		}
	}

	public User getUsuario() {
		return usuario;
	}

	/**
	 * Keeps the user for getUsuario (transient, so the posted JSON still carries only idUsuario)
	 * and stores the user's server id, not the local id; null leaves idUsuario unchanged.
	 */
	public void setUsuario(User usuario) {
		this.usuario = usuario;
		if(usuario != null){
			this.idUsuario = usuario.getIdServer();
		}
	}

	/**
	 * Creates the list on the first add. Duplicates and null are appended as given.
	 */
	public void addFilho(AreasHF area){
		if (areasFilhas == null) {
			areasFilhas = new ArrayList<AreasHF>();
		}
		
		areasFilhas.add(area);
	}
}
