/*
 * Plain holder pairing a name with an int image value.
 */
package br.com.lanvevo.adamahf.domain;

public class OperacaoFAKE {

    public String nome;
    public int img;

    public OperacaoFAKE() {

    }

    public OperacaoFAKE(String nome, int img) {
        this.nome = nome;
        this.img = img;
    }

}
