/*
 * Plain holder for a date string, a title, a description and an int image value, set through the
 * four-argument constructor or field by field.
 */
package br.com.lanvevo.adamahf.domain;

public class CulturaFAKE {

    public int img;
    public String data;
    public String titulo;
    public String descricao;

    public CulturaFAKE() {

    }

    public CulturaFAKE(String data, String titulo, String descricao, int img) {
        this.data = data;
        this.titulo = titulo;
        this.descricao = descricao;
        this.img = img;

    }


}
