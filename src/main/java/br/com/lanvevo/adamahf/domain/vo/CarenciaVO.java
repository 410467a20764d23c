/*
 * Holds a period value tied to one culture, plus an id.
 */
package br.com.lanvevo.adamahf.domain.vo;

public class CarenciaVO {

    public CulturaVO cultura;
    public long id;
    public String periodo;

}
