/*
 * Keeps OperacaoAdicionada rows in step with the web service, in offline-first mode. Each
 * operation refers to an area by idArea. Rows read from the service carry the area's server id,
 * and save() converts it to the local area id. Sending uses server ids for the moment, then puts
 * the local ones back. A refresh empties the whole table instead of only flagged rows.
 */
package br.com.lanvevo.adamahf.domain.sync;

import br.com.lanvevo.adamahf.domain.AdamaHFServiceFelipe;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.OperacaoAdicionada;
import br.lanvevo.sync.SyncHelper;
import br.lanvevo.sync.SyncMode;
import br.lanvevo.sync.SyncUpdate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OperacaoAdicionadaSync implements SyncHelper<OperacaoAdicionada> {

    @Override
    public SyncUpdate hasUpdate() throws Exception {
        return SyncUpdate.NO();
    }

    @Override
    public Class<OperacaoAdicionada> getDomainClass() {
        return OperacaoAdicionada.class;
    }

    @Override
    public List<OperacaoAdicionada> getListFromWS(Map<String, Object> params) throws Exception {
        // Rows come back unchanged. Their idArea is mapped to a local id only later, in save().
        List<OperacaoAdicionada> list = AdamaHFServiceFelipe.getOperacaosAdicionadaWS();
        return list;
    }

    @Override
    public List<OperacaoAdicionada> getListFromDB(Map<String, Object> params) throws Exception {
        List<OperacaoAdicionada> list = AdamaHFServiceFelipe.getOperacaosAdicionadaDB();
        return list;
    }

    @Override
    public void save(List<OperacaoAdicionada> list, Map<String, Object> params) throws Exception {
        for (OperacaoAdicionada opa : list) {
            AreasHF area = null;
            // When no local area has that server id, idArea is saved unchanged. Example: idArea 57
            // from the service and a local area with idServer 57 and id 3 give idArea 3.
            if (opa.idArea != null) {
                area = AdamaHFServiceFelipe.findAreaByIdServer(opa.idArea);
            }
            if (area != null) {
                opa.idArea = area.getId();
            }
            opa.save();
        }
    }

    @Override
    public SyncMode getSyncMode() {
        return SyncMode.OFFLINE_FIRST;
    }

    @Override
    public void deleteAllBeforeRefresh(Map<String, Object> params) throws Exception {
        // Every row is deleted, with no to_delete filter.
        OperacaoAdicionada.deleteAll(OperacaoAdicionada.class);
    }

    @Override
    public List<Long> postDeleteWs(List<OperacaoAdicionada> list, Map<String, Object> params) throws Exception {
        List<Long> ids = new ArrayList<>();
        for (OperacaoAdicionada c : list) {
            // Only a confirmed server delete adds the local id to the result. A failed one leaves
            // it out.
            boolean ok = AdamaHFServiceFelipe.deleteOperacaoAdicionadaWS(c.idServer);
            if (ok) {
                ids.add(c.getId());
            }
        }
        return ids;
    }

    @Override
    public List<Long> postSaveWs(List<OperacaoAdicionada> list, Map<String, Object> params) throws Exception {
        List<Long> ids = new ArrayList<>();
        for (OperacaoAdicionada a : list) {
            // Sending swaps the local area id for the area's server id, so it is kept here.
            Long idArea = a.idArea;
            OperacaoAdicionada opa = AdamaHFServiceFelipe.saveOperacaoAdicionadaWS(a);
            if (opa != null) {
                // The returned copy carries the server id. It takes back the local id and the local
                // area id, so save() overwrites the existing row.
                opa.setId(a.getId());
                opa.idArea = idArea;
                opa.save();
                // Ids are collected only for operations the service accepted.
                ids.add(opa.getId());
            }
        }
        return ids;
    }

    @Override
    public void setUpdated(SyncUpdate syncUpdate) throws Exception {
        SyncUpdate.NO();
    }
}
