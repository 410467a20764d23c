/*
 * Persisted lookup entity that holds an id and the unit's abbreviation in sigla.
 */
package br.com.lanvevo.adamahf.domain;

import br.lanvevo.db.Entity;

/**
 * Unit an area's size is given in.
 */
public class UnidadeArea extends Entity {

	public Long id;

	public String sigla;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
}
