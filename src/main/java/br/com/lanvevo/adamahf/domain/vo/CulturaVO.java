/*
 * Holds a culture's id, name and image code as public fields.
 */
package br.com.lanvevo.adamahf.domain.vo;

public class CulturaVO {

    public String codImg;
    public long idculture;
    public String name;
}
