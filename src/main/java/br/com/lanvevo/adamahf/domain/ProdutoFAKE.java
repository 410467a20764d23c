/*
 * Plain holder for one product name, set by the constructor or directly.
 */
package br.com.lanvevo.adamahf.domain;

public class ProdutoFAKE {

    public String nome;

    public ProdutoFAKE() {

    }

    public ProdutoFAKE(String nome){
        this.nome = nome;
    }
}
