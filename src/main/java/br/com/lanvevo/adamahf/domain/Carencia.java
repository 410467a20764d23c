/*
 * Persisted entity whose id is read and written through getId and setId. tempoCarencia keeps the
 * interval as free text, not as a number.
 */
package br.com.lanvevo.adamahf.domain;

import br.lanvevo.db.Entity;

/**
 * Safety interval of a product on a culture, both by local id.
 */
public class Carencia extends Entity {

	public Long id;

	public Long idCultura;

	public Long idProduto;

	public String tempoCarencia;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
}
