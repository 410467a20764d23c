/*
 * Holds only an id, which starts at 3 for every new instance.
 */
package br.com.lanvevo.adamahf.domain;

public class Projeto {
	public Long id = 3l;
}
