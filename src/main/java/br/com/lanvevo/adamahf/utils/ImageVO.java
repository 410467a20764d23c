/*
 * Public-field record of one target image, with its URL, caption, author and culture.
 */
package br.com.lanvevo.adamahf.utils;

@SuppressWarnings("all")
public class ImageVO {
	public int idimagetarget;
	public String url_image;
	public String text;
	public String author;
	public String capa;
	public String culture;
	public long idtarget;
}
