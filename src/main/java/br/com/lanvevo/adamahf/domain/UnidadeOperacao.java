/*
 * Persisted lookup entity carrying an id, a full name in nome and a short form in sigla for
 * display.
 */
package br.com.lanvevo.adamahf.domain;

import br.lanvevo.db.Entity;

/**
 * Unit of an operation's quantity; UnidadesPossiveisPorOperacao says which operation allows it.
 */
public class UnidadeOperacao extends Entity {

	public Long id;

	public String nome;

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
