/*
 * Describes a product, with Gson names idproduct and name. Link, category and type are plain
 * fields. Text, carencia and cultureName are marked @Ignore.
 */
package br.com.lanvevo.adamahf.domain;

import br.lanvevo.db.Entity;
import br.lanvevo.db.Ignore;

import com.google.gson.annotations.SerializedName;

public class Produto extends Entity {
	@Ignore
	public static final String KEY = "produtoKey";

	@SerializedName("idproduct")
	public Long id;

	@SerializedName("name")
	public String nome;

	public String link;

	public String categorie;
	
	public String type;

	@Ignore
	public String text;

	@Ignore
	public String carencia;

	@Ignore
	public String cultureName;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
}
