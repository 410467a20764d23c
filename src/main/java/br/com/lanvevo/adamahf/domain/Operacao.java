/*
 * Persisted entity holding a name and a drawable name for each operation. getId and setId expose
 * the id field to the persistence layer.
 */
package br.com.lanvevo.adamahf.domain;

import br.lanvevo.db.Entity;

/**
 * Operation a grower records on an area. img is the name of its drawable; ids 1 and 2 are
 * the planting types.
 */
public class Operacao extends Entity {

	public Long id;

	public String nome;

	public String img;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
}
