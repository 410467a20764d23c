/*
 * Keeps AreasHF rows in step between the local database and the web service, in offline-first
 * mode. Server lists are matched to local rows by idServer, so saving them updates rows already
 * stored. Local changes go out through postSaveWs and postDeleteWs, and each returns the local ids
 * it handled.
 */
package br.com.lanvevo.adamahf.domain.sync;

import br.com.lanvevo.adamahf.domain.AdamaHFServiceFelipe;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.Cultura;
import br.com.lanvevo.adamahf.domain.OperacaoAdicionada;
import br.lanvevo.sync.SyncHelper;
import br.lanvevo.sync.SyncMode;
import br.lanvevo.sync.SyncUpdate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AreaHfSync implements SyncHelper<AreasHF> {

    /**
     * Returns SyncUpdate.NO() whatever the state of either side.
     */
    @Override
    public SyncUpdate hasUpdate() throws Exception {
        return SyncUpdate.NO();
    }

    @Override
    public Class<AreasHF> getDomainClass() {
        return AreasHF.class;
    }

    @Override
    public List<AreasHF> getListFromWS(Map<String, Object> params) throws Exception {

        /*
         * Merge WS X BD -> atualizar id BD
         */
        List<AreasHF> wsList = AdamaHFServiceFelipe.getAreasWS();

        List<AreasHF> dbList = AreasHF.findAll(AreasHF.class);
        // Each server area takes the local id of the stored row with the same idServer, so a later
        // save() updates that row. If several rows match, the last one in dbList wins. An area
        // with no match keeps the id the service gave it.
        for (AreasHF aWs : wsList) {
            Long idServer = aWs.getIdServer();
            for (AreasHF aBd : dbList) {
                // Rows without an idServer are skipped, so they are never merged with a server
                // area.
                if (aBd.getIdServer() != null && aBd.getIdServer().equals(idServer)) {
                    aWs.setId(aBd.getId());
                }
            }
        }
        return wsList;
    }

    @Override
    public List<AreasHF> getListFromDB(Map<String, Object> params) throws Exception {
        List<AreasHF> list = AdamaHFServiceFelipe.getAreasBD();
        return list;
    }

    @Override
    public void save(List<AreasHF> list, Map<String, Object> params) throws Exception {
        for (AreasHF a : list) {
            a.save();
        }
    }

    @Override
    public SyncMode getSyncMode() {
        return SyncMode.OFFLINE_FIRST;
    }

    @Override
    public void deleteAllBeforeRefresh(Map<String, Object> params) throws Exception {
        // Only rows flagged with to_delete = 1 are removed before a refresh.
        AreasHF.deleteAll(AreasHF.class, "to_delete = ?", "1");
    }

    @Override
    public List<Long> postDeleteWs(List<AreasHF> list, Map<String, Object> params) throws Exception {
        List<Long> ids = new ArrayList<>();
        for (AreasHF c : list) {
            boolean ok = true;
            // An area with no idServer has nothing to delete remotely, so ok stays true and only
            // the local cleanup below runs.
            if (c.idServer != null) {
                ok = AdamaHFServiceFelipe.deleteAreaHfWS(c.idServer);
            }
            if (ok) {
                ids.add(c.getId());
                // The area's operations are removed by its local id, since
                // OperacaoAdicionadaSync.save stores local area ids in id_area.
                OperacaoAdicionada.deleteAll(OperacaoAdicionada.class, "id_area = ?", String.valueOf(c.id));
            }
        }
        return ids;
    }

    @Override
    public List<Long> postSaveWs(List<AreasHF> list, Map<String, Object> params) throws Exception {
        List<Long> ids = new ArrayList<>();
        for (AreasHF a : list) {
            // The local culture id is swapped for the culture's server id before sending. A server
            // id of -9, or none yet (a culture created offline), leaves the local id in place.
            Cultura cultura = Cultura.find(Cultura.class, "id = " + a.idCultura);
            if (cultura != null) {
                if (cultura.getIdServer() != null && cultura.getIdServer() != -9l) {
                    a.idCultura = cultura.getIdServer();
                }
            }

            AreasHF areasHF = AdamaHFServiceFelipe.saveAreaHfWS(a);
            // A null reply skips the area, so its id is not returned and its row is not saved
            // again.
            if (areasHF != null) {
                // The returned copy takes the local id, so save() overwrites the existing row
                // instead of adding one.
                areasHF.setId(a.getId());
                areasHF.save();

                ids.add(areasHF.getId());
            }
        }
        return ids;
    }

    @Override
    public void setUpdated(SyncUpdate syncUpdate) throws Exception {
        SyncUpdate.NO();
    }
}
