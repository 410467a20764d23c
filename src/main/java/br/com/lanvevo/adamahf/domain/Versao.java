/*
 * Persisted entity carrying only its id, which getId and setId expose to the persistence layer.
 */
package br.com.lanvevo.adamahf.domain;

import br.lanvevo.db.Entity;

/**
 * Catalogue version table; it is only listed among the domain classes.
 */
public class Versao extends Entity {

	public Long id;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
}
