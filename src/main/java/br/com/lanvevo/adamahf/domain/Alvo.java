/*
 * Holds one target record with its common and scientific names, a type read from the JSON key
 * targetType, a background image and a single string of product ids. The detail, image and product
 * lists are marked @Ignore, unlike the plain fields beside them.
 */
package br.com.lanvevo.adamahf.domain;

import br.lanvevo.db.Entity;
import br.lanvevo.db.Ignore;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Alvo extends Entity {
	public static final String KEY = "alvoKey";

	public Long id;

	public String nome;

	public String nomeCientifico;

	@SerializedName("targetType")
	public String tipoAlvo;

	public String imgFundo;

	@Ignore
	public List<DetalheAlvo> details;

	@Ignore
	public List<ImagesAlvo> images;

	@Ignore
	public List<Produto> produtos;

	public String idsProdutos;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
}
