/*
 * Persisted join row between a target (idalvo) and a product (idproduct). The culture is kept in
 * cultureName as a name rather than as an id.
 */
package br.com.lanvevo.adamahf.domain;

import br.lanvevo.db.Entity;

/**
 * Links a product to a target, with the culture name and the recommendation text.
 */
public class ProdutoAlvo extends Entity {

	public Long id;

	public Long idalvo;

	public Long idproduct;

	public String cultureName;

	public String text;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
}
