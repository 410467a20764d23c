/*
 * Holds one price-quote row: product, weight unit, per-kilo value and low, common and high prices,
 * plus classification and type. All of these are strings, so any numeric parsing is left to
 * readers. KEY and LAST_UPDATE are string keys, and four category strings are declared beside
 * tipo.
 */
package br.com.lanvevo.adamahf.domain;

import br.lanvevo.db.Entity;

public class CotacaoCeagesp extends Entity {
	public static final String KEY = "cotacaoKey";
	public static final String LAST_UPDATE = "lastUpdate";

	public Long id;

	public String produto;

	public String uniPeso;

	public String quilo;

	public String menor;

	public String comum;

	public String maior;

	public String classificacao;

	public String tipo;

	public static final String DIVERSOS = "diversos";
	public static final String LEGUME = "legume";
	public static final String FRUTA = "fruta";
	public static final String VERDURA = "verdura";

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
}
