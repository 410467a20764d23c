/*
 * Public-field holder for one target's detail texts for a culture, pointing to its target through
 * idtarget.
 */
package br.com.lanvevo.adamahf.utils;

@SuppressWarnings("all")
public class DetailTargetVO {
	public long iddetailtarget;
	public String identification;
	public String symptoms;
	public String lifecycle;
	public String importance;
	public String levelControl;
	public String culture;
	public long idtarget;
}
