/*
 * Sorts quotation entries into four category lists: frutas, legumes, verduras and diversos.
 */
package br.com.lanvevo.adamahf.domain.vo;

import br.com.lanvevo.adamahf.domain.CotacaoCeagesp;

import java.util.ArrayList;
import java.util.List;

public class CotacaoVO {

    /**
     * Each list starts empty, so a default instance reports isEmpty() as true.
     */
    public List<CotacaoCeagesp> frutas = new ArrayList<>();
    public List<CotacaoCeagesp> legumes = new ArrayList<>();
    public List<CotacaoCeagesp> verduras = new ArrayList<>();
    public List<CotacaoCeagesp> diversos = new ArrayList<>();

    public CotacaoVO() {
    }

    public CotacaoVO(List<CotacaoCeagesp> frutas, List<CotacaoCeagesp> legumes, List<CotacaoCeagesp> verduras, List<CotacaoCeagesp> diversos) {
        // The lists are stored as given, and a null one makes isEmpty() throw
        // NullPointerException.
        this.frutas = frutas;
        this.legumes = legumes;
        this.verduras = verduras;
        this.diversos = diversos;
    }

    public boolean isEmpty() {
        return frutas.isEmpty() && legumes.isEmpty() && verduras.isEmpty() && diversos.isEmpty();
    }
}
