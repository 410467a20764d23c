/*
 * Public-field product record with category, type, file and link, plus an array of CarenciaVO
 * entries.
 */
package br.com.lanvevo.adamahf.utils;

import br.com.lanvevo.adamahf.domain.vo.CarenciaVO;

@SuppressWarnings("all")
public class ProductVO {
	public long idproduct;
	public String categoria;
	public String name;
	public String type;
	public String file;
	public String link;
	public CarenciaVO carencias[];
}
