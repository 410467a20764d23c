/*
 * Persisted lookup entity that holds only an id and a display name for a kind of area.
 */
package br.com.lanvevo.adamahf.domain;

import br.lanvevo.db.Entity;

/**
 * Kind of area, such as open field or greenhouse.
 */
public class TipoArea extends Entity {

	public Long id;

	public String nome;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
}
