/*
 * Mutable holder that pairs either a culture with a finished flag or an area, plus the last added
 * operation. Each constructor fills only its own fields, so an object built from an area has a
 * null cultura and finalizada false, while one built from a culture has a null areasHF.
 */
package br.com.lanvevo.adamahf.utils;

import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.Cultura;
import br.com.lanvevo.adamahf.domain.OperacaoAdicionada;

@SuppressWarnings("all")
public class FormaterAreaPorCultura {
    public Cultura cultura;
    public boolean finalizada;
    public AreasHF areasHF;
    /*Guarda a ultima operacaoAdicionada*/
    public OperacaoAdicionada lastOperacao;

    public FormaterAreaPorCultura() {}

    public FormaterAreaPorCultura(Cultura cultura, boolean finalizada) {
        this.cultura = cultura;
        this.finalizada = finalizada;
    }

    public FormaterAreaPorCultura(AreasHF areasHF) {
        this.areasHF = areasHF;
    }
}
