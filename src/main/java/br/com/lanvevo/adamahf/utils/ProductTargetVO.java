/*
 * Links a product to a target for one culture, with text.
 */
package br.com.lanvevo.adamahf.utils;

@SuppressWarnings("all")
public class ProductTargetVO {
	public long idproducttarget;
	public long idproduct;
	public long idtarget;
	public String culture;
	public String text;
}
